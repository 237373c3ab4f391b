/*
 * Shows a book's chapters and lets the user page through, select, delete, download or rebuild
 * them, in one of two modes chosen by the book's online flag. For online books the list is read in
 * pages of 40 from the local E_CHAPTER table, and a page short of 40 rows is first filled from the
 * server on a worker thread. For local text files a confirm dialog starts a worker that deletes
 * the book's chapters and inserts one row per heading line found in the file, inside one database
 * transaction. Workers report through mHandler with negative codes when done and 0 to 99 for scan
 * progress, while ifDownloading marks a load or scan in progress.
 */
package com.fenlevel.swreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.andreader.CallApi;
import com.fenlevel.swreader.pojo.Chapter;
import com.fenlevel.swreader.pojo.ChapterList;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_CHAPTER;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Acts as its own IQMsgDlgCallback so the local-mode confirm dialog can start the scan through
 * onSureClick.
 */
public class ChapterActivity extends ParentActivity implements
		IQMsgDlgCallback {

	String bookCode = "";
	String comefrom = "1";
	/**
	 * Used to pick the first visible row: a chapter number from READ_POS for online books, a byte
	 * offset from START_POS for local books, 0 when parsing fails.
	 */
	int chapterpos = 0;
	long filesize = -1;
	int pageIndex = 1;// 服务器页索引从1开始
	/**
	 * Page count, ceil(READ_COUNT / 40); stays 1 for local books or when READ_COUNT does not
	 * parse.
	 */
	int allPage = 1;
	/**
	 * Result text of the update check, written by the worker and shown by the handler on code -3.
	 */
	String msg = "";
	/**
	 * Set while getList or genChapter works; genChapter does nothing while it is set, and after an
	 * online fetch it stays set until the handler gets -2.
	 */
	boolean ifDownloading = false;

	String headLabel = "第";
	/**
	 * Starts empty and is fixed by the first line checkIfChapter accepts; after that only this
	 * suffix is tried.
	 */
	String tailLabel = "";
	String[] headLabels = { "第" };
	String[] tailLabels = { "章", "回", "节", "卷", "集", "章节", "回合" };
	/**
	 * Characters allowed between prefix and suffix of a heading: space, tab, Arabic digits,
	 * Chinese numerals in plain and formal forms, and the letter O.
	 */
	String numbers = " 1234567890一二三四五六七八九十百千万零O壹贰叁肆伍陆柒捌玖拾佰仟萬\t";

	ListView gridview;
	Button genchapter;
	Button selectall;
	Button remove;
	Button prechapter;
	Button nextchapter;

	LinearLayout LayoutChapter;
	SeekBar seekchapter;
	TextView chapterhint;

	ChapterListAdapter chapterList;
	ProgressDialog progress;
	private ProgressBar m_ProgressBar;

	E_BOOK ebook;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainchapter);

		setTitle(R.string.title_chapter);

		// Without extras the exception is only logged and bookCode keeps its empty default.
		try {
			Intent intent = this.getIntent();
			Bundle myBundle = intent.getExtras();
			this.bookCode = myBundle.getString("bookcode");
			this.comefrom = myBundle.getString("comefrom");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ebook = new E_BOOK(myApp, "BOOK_CODE="
				+ DatabaseUtils.sqlEscapeString(bookCode));
		File file = new File(ebook.getFILENAME());
		if (file.exists())
			filesize = file.length();

		try {
			if (ebook.isIfOnline()) {
				chapterpos = Integer.parseInt(ebook.getREAD_POS());
				// Opens on the page holding the last read chapter: chapterpos 85 gives ceil(2.125)
				// = 3, while 0 gives 0 and is raised to 1.
				pageIndex = Math.max(1, (int) Math.ceil(chapterpos / 40.0));
			} else
				chapterpos = Integer.parseInt(ebook.getSTART_POS());
		} catch (Exception e) {
		}

		LayoutChapter = (LinearLayout) this.findViewById(R.id.LayoutChapter);
		prechapter = (Button) this.findViewById(R.id.prechapter);
		nextchapter = (Button) this.findViewById(R.id.nextchapter);
		genchapter = (Button) this.findViewById(R.id.genchapter);
		selectall = (Button) this.findViewById(R.id.selectall);
		remove = (Button) this.findViewById(R.id.remove);
		seekchapter = (SeekBar) this.findViewById(R.id.seekchapter);
		chapterhint = (TextView) this.findViewById(R.id.chapterhint);

		if (ebook.isIfOnline()) {
			LayoutChapter.setVisibility(View.VISIBLE);
			genchapter.setText("检查更新");
			remove.setText("下载章节");

			// READ_COUNT 95 gives ceil(2.375) = 3 pages and a seek bar maximum of 2.
			try {
				allPage = (int) Math.ceil(Double.parseDouble(ebook
						.getREAD_COUNT()) / 40.0);
			} catch (Exception e) {
			}
			chapterhint.setText(pageIndex + "/" + allPage + "页");
			seekchapter.setMax(allPage - 1);// 滚动条的刻度从0开始的
			seekchapter.setProgress(pageIndex - 1);
		}

		m_ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		m_ProgressBar.setIndeterminate(false);

		gridview = (ListView) findViewById(R.id.gridview);

		seekchapter
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Only the label follows the drag; the page is loaded once the touch ends.
						chapterhint.setText((progress + 1) + "/" + allPage
								+ "页");
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Turns the 0-based progress back into a 1-based page and reloads it with
						// the server check on.
						pageIndex = seekBar.getProgress() + 1;
						chapterhint.setText(pageIndex + "/" + allPage + "页");
						getList(true);
					}
				});
		prechapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Paging stops at page 1 and at allPage; each move keeps seek bar and label in
				// step before reloading.
				if (pageIndex > 1) {
					pageIndex--;
					seekchapter.setProgress(pageIndex - 1);
					chapterhint.setText(pageIndex + "/" + allPage + "页");
					getList(true);
				}
			}
		});
		nextchapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pageIndex < allPage) {
					pageIndex++;
					seekchapter.setProgress(pageIndex - 1);
					chapterhint.setText(pageIndex + "/" + allPage + "页");
					getList(true);
				}
			}
		});
		selectall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Selects only the rows of the page on screen.
					for (int i = 0; i < chapterList.chapterList.size(); i++) {
						E_CHAPTER chapter = chapterList.chapterList.get(i);
						chapter.setSelected(true);
					}
					chapterList.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		genchapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ebook.isIfOnline()) {
					// A book whose status is 完成 is reported as finished and not checked.
					if ("完成".equalsIgnoreCase(ebook.getBOOK_STS())) {
						Toast.makeText(ChapterActivity.this, "书籍已完成",
								Toast.LENGTH_SHORT).show();

					} else {
						progress = Android.runningDlg(ChapterActivity.this,
								SysHint);
						// bookCheckUpdate runs off the UI thread; the handler shows msg on code
						// -3.
						new Thread() {
							@Override
							public void run() {
								try {
									int ii = E_BOOK.bookCheckUpdate(ebook);
									msg = "";
									if (ii > 0)
										msg = "更新了" + ii + "个章节";
									else
										msg = "没有最新的更新章节";
								} catch (Exception e) {
									e.printStackTrace();
								}
								SrvProxy.sendMsg(mHandler, -3);
							}
						}.start();
					}
				} else {
					// Agreeing calls onSureClick, which starts genChapter.
					Android.QMsgDlg(ChapterActivity.this,
							"智能分章执行时间较长，并且原来章节记录将被删除，是否启动？",
							ChapterActivity.this);
				}
			}
		});

		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ebook.isIfOnline()) {
					Android.QMsgDlg(ChapterActivity.this, "是否确认下载所选的章节？",
							new IQMsgDlgCallback() {
								@Override
								public void onSureClick() {
									if (chapterList != null) {
										for (int i = 0; i < chapterList.chapterList
												.size(); i++) {
											E_CHAPTER chapter = chapterList.chapterList
													.get(i);
											if (chapter.isSelected()) {
												try {
													// READ_POS of online chapters holds the price stored
													// by getList; a row whose values do not parse is
													// skipped silently.
													myApp.startDownload(
															ebook.getBOOK_CODE(),
															ebook.getDOWNURL(),
															Integer.parseInt(chapter
																	.getCHAPTER_NUM()),
															Integer.parseInt(chapter
																	.getREAD_POS()));
												} catch (Exception e) {
												}
											}
										}
										// Only redraws the current rows, without reloading them
										// from the database.
										chapterList.notifyDataSetChanged();
										Toast.makeText(ChapterActivity.this,
												"已启动下载章节，再次点击可刷新",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					Android.QMsgDlg(ChapterActivity.this, "是否确认删除所选的章节？",
							new IQMsgDlgCallback() {
								@Override
								public void onSureClick() {
									if (chapterList != null) {
										for (int i = 0; i < chapterList.chapterList
												.size(); i++) {
											E_CHAPTER chapter = chapterList.chapterList
													.get(i);
											if (chapter.isSelected()) {
												// Deletes each selected row by book and chapter
												// number, then reloads the page.
												myApp.dbAdapter.delete(
														"E_CHAPTER",
														"BOOK_CODE="
																+ DatabaseUtils.sqlEscapeString(bookCode)
																+ " AND CHAPTER_NUM="
																+ DatabaseUtils.sqlEscapeString(chapter.getCHAPTER_NUM()));
											}
										}
										getList(true);
									}
								}
							});
				}
			}
		});

		getList(true);
	}

	/**
	 * Rebuilds the adapter for pageIndex from the database and shows it scrolled near chapterpos.
	 * With ifCheck set, an online page under 40 rows that is not the complete last page is fetched
	 * from the server instead; the handler then calls getList(false), so a page still short is not
	 * fetched again.
	 */
	private void getList(boolean ifCheck) {
		ifDownloading = true;
		chapterList = new ChapterListAdapter(this);
		chapterList.pageIndex = pageIndex;
		chapterList.getDataList(this.bookCode);

		if (ebook.isIfOnline() && ifCheck) {
			// With READ_COUNT 95, page 3 with 15 rows gives 2 * 40 + 15 = 95 and counts as
			// complete, while page 2 with 30 rows is fetched.
			if (chapterList.getCount() < 40) {
				boolean ifAll = false;
				try {
					if (pageIndex == allPage
							&& ((pageIndex - 1) * 40 + chapterList.getCount()) >= Integer
									.parseInt(ebook.getREAD_COUNT()))
						ifAll = true;
				} catch (NumberFormatException e) {
				}
				if (!ifAll) {
					progress = Android.runningDlg(ChapterActivity.this,
							SysHint);
					// Returning here leaves the adapter unattached and ifDownloading set until the
					// handler's -2 reload.
					new Thread() {
						@Override
						public void run() {
							try {
								// Requests page pageIndex of 40 entries, naming the book by its
								// DOWNURL; a null reply or a nonzero code adds nothing.
								String result = CallApi.callApiByPost(1,
										"chapterlist", "book_id="
												+ ebook.getDOWNURL() + "&p="
												+ pageIndex + "&psize=40");
								Gson gson = new Gson();
								ChapterList chapterlist = gson.fromJson(result,
										ChapterList.class);
								if (chapterlist != null
										&& chapterlist.getCode() == 0) {
									for (Chapter chapter : chapterlist
											.getResult()) {
										String ss = myApp.dbAdapter
												.queryOneReturn("select CHAPTER_NUM from E_CHAPTER where BOOK_CODE="
														+ DatabaseUtils.sqlEscapeString(ebook.getBOOK_CODE())
														+ " and CHAPTER_NUM="+ DatabaseUtils.sqlEscapeString(String.valueOf(chapter.getId())));
										// A new row is written only when the looked-up value,
										// passed through wwpublic.ss, equals a single space.
										if (wwpublic.ss(ss).equalsIgnoreCase(" ")) {
											E_CHAPTER eChapter = new E_CHAPTER(
													myApp);
											eChapter.setBOOK_CODE(ebook.getBOOK_CODE());
											eChapter.setCHAPTER_NUM(chapter
													.getId() + "");
											eChapter.setCHAPTER_NAME(chapter.getName());
											// The server price is kept in READ_POS, which the
											// download action later passes to startDownload.
											eChapter.setREAD_POS(chapter
													.getPrice() + "");
											eChapter.insert();
										}
									}
									// Raises READ_COUNT when the server reports more chapters, so
									// later completeness tests use the larger total.
									if (chapterlist.getChapter_count() > Integer.parseInt(ebook.getREAD_COUNT())) {
										ebook.setREAD_COUNT(chapterlist.getChapter_count()+ "");
										ebook.update("BOOK_CODE="+ DatabaseUtils.sqlEscapeString(bookCode));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Sent after failures too, so the dialog closes and the page is
							// reloaded.
							SrvProxy.sendMsg(mHandler, -2);
						}
					}.start();
					return;
				}
			}
		}

		gridview.setAdapter(chapterList);
		// Row to scroll to; stays 0 when nothing matches or a number fails to parse.
		int iPos = 0;
		try {
			for (int i = 0; i < chapterList.getCount(); i++) {
				E_CHAPTER chapter = chapterList.chapterList.get(i);
				if (ebook.isIfOnline()) {
					if (chapterpos == Integer.parseInt(chapter.getCHAPTER_NUM())) {
						iPos = i;
						break;
					}
				} else {
					// Takes the first row i with READ_POS(i) <= chapterpos < READ_POS(i+1), or the
					// last row once chapterpos reaches its start: offsets 0, 500, 900 with
					// chapterpos 620 choose row 1.
					if (chapterpos >= Integer.parseInt(chapter.getREAD_POS())) {
						if ((i + 1) >= chapterList.chapterList.size()) {
							iPos = i;
							break;
						} else {
							E_CHAPTER chapterNext = chapterList.chapterList
									.get(i + 1);
							if (chapterpos < Integer.parseInt(chapterNext
									.getREAD_POS())) {
								iPos = i;
								break;
							}
						}
					}
				}
			}
			if (iPos > 0)
				iPos--;// 自动向前走一行，可以看到前一行。ListView中第0行从0开始
			gridview.setSelection(iPos);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ifDownloading = false;
	}

	/**
	 * True when every character of sNum is in numbers; an empty string passes.
	 */
	private boolean checkIfNum(String sNum) {
		boolean bRet = true;

		for (int i = 0; i < sNum.length(); i++) {
			char c = sNum.charAt(i);
			int iPos = this.numbers.indexOf(c);
			if (iPos < 0) {
				bRet = false;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Returns where headLabel starts when sLine reads as a chapter heading, otherwise -1;
	 * genChapter takes the chapter name from that index.
	 */
	private int checkIfChapter(String sLine) {

		int iRet = sLine.indexOf(headLabel);
		if (iRet >= 0) {
			boolean ifFind = false;

			// Suffixes are tried in list order and the first that passes is kept.
			if ("".equalsIgnoreCase(tailLabel)) {
				for (int i = 0; i < tailLabels.length; i++) {
					int iPos = sLine.indexOf(tailLabels[i], headLabel.length()
							+ iRet);
					if (iPos > 0) {
						String ss = sLine.substring(headLabel.length() + iRet,
								iPos);
						if (checkIfNum(ss)) {
							// A heading at line start is accepted at once; elsewhere the suffix
							// must end the line or be followed by whitespace, or the prefix must
							// follow whitespace. "  第3回 风" gives iRet 2, suffix at 4, ss "3" and a
							// space after, so 2 is returned.
							if (iRet == 0)
								ifFind = true;
							else {
								if ((tailLabels[i].length() + iPos) == sLine
										.length()) {
									// 后面没有字符了，那就算是一章
									ifFind = true;
								} else {
									// 一般类似"第一章"前面和后面都会有空格
									char cc = sLine.charAt(tailLabels[i]
											.length() + iPos);
									if (!(cc == ' ' || cc == '\t' || cc == '\u3000')) {
										cc = sLine.charAt(iRet - 1);
										if (cc == ' ' || cc == '\t' || cc == '\u3000')
											ifFind = true;
									} else
										ifFind = true;
								}
							}
							if (ifFind) {
								tailLabel = tailLabels[i];
								break;
							}
						}
					}
				}
			} else {
				// With the suffix fixed only the numeric test applies, with no whitespace check.
				int iPos = sLine.indexOf(tailLabel, headLabel.length() + iRet);
				if (iPos > 0) {
					String ss = sLine.substring(headLabel.length() + iRet, iPos);
					if (checkIfNum(ss))
						ifFind = true;
				}
			}

			if (!ifFind)
				iRet = -1;
		}

		return iRet;
	}

	private void genChapter() {
		if (!ifDownloading) {
			ifDownloading = true;
			m_ProgressBar.setVisibility(View.VISIBLE);
			m_ProgressBar.setMax(100);
			m_ProgressBar.setProgress(0);
			progress = Android.runningDlg(ChapterActivity.this, SysHint);
			new Thread() {
				@Override
				public void run() {
					try {
						// Delete and inserts share one transaction, so a failed scan rolls back
						// and keeps the old chapters.
						myApp.dbAdapter.beginTransaction();
						myApp.dbAdapter.delete("E_CHAPTER", "BOOK_CODE="
								+ DatabaseUtils.sqlEscapeString(bookCode));

						int iSeq = 1;
						E_BOOK ebook = new E_BOOK(myApp, "BOOK_CODE="
								+ DatabaseUtils.sqlEscapeString(bookCode));

						// Missing file: undo the delete and send -1 so the UI resets.
						if (!new File(ebook.getFILENAME()).exists()) {
							myApp.dbAdapter.rollback();
							SrvProxy.sendMsg(mHandler, -1);
							return;
						}

						// Chapter 1 starts at offset 0 so text before the first heading stays
						// reachable.
						E_CHAPTER chapter = new E_CHAPTER(myApp);
						chapter.setBOOK_CODE(bookCode);
						chapter.setCHAPTER_NUM("1");
						chapter.setCHAPTER_NAME("开头");
						chapter.setREAD_POS("0");
						chapter.insert();

						try {
							FileInputStream in = new FileInputStream(
									ebook.getFILENAME());
							// 得到对应文件通道
							FileChannel channel = in.getChannel();
							// 映射整个文件到内存
							long fileSize = channel.size();
							MappedByteBuffer buffer = channel.map(
									FileChannel.MapMode.READ_ONLY, 0, fileSize);
							// 循环读取
							byte bb;
							// Holds the first 1000 bytes of a line; iPoint keeps counting past
							// that, so longer lines fail the length test.
							byte[] bBuff = new byte[1024];

							int iPoint = 0;
							for (int i = 0; i < fileSize; i++) {
								bb = buffer.get();
								if (bb == 10) {
									// Only lines of 5 to 999 bytes are tested. A CR before the
									// newline (CRLF files) is left out of the line.
									if (iPoint < 1000 && iPoint > 4) {
										int len = bBuff[iPoint - 1] == 13 ? iPoint - 1 : iPoint;
										byte[] bTmp = new byte[len];
										for (int j = 0; j < len; j++) {
											bTmp[j] = bBuff[j];
										}
										// Lines are decoded as GBK, so headings match only in
										// files using that encoding.
										String line = new String(bTmp, "GBK");
										int iPos = checkIfChapter(line);
										if (iPos >= 0) {
											iSeq++;
											chapter = new E_CHAPTER(myApp);
											chapter.setBOOK_CODE(bookCode);
											chapter.setCHAPTER_NUM(iSeq + "");
											chapter.setCHAPTER_NAME(line
													.substring(iPos));
											// i is the newline's offset and iPoint the line
											// length, so this is the line's first byte: a 12-byte
											// line ending at 212 starts at 200.
											long iTmp = (i - (long) iPoint);
											chapter.setREAD_POS(iTmp + "");
											chapter.insert();
										}
									}

									// 回车
									SrvProxy.sendMsg(mHandler, (int) (i * 100L / fileSize));
									iPoint = 0;
								} else {
									if (iPoint < 1000)
										bBuff[iPoint] = bb;
									iPoint++;
								}
							}
							channel.close();
							in.close();

						} catch (Exception e) {
							throw e;
						}

						myApp.dbAdapter.commit();
					} catch (Exception e) {
						myApp.dbAdapter.rollback();
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
					}
					SrvProxy.sendMsg(mHandler, -1);
				}
			}.start();
		}
	}

	/**
	 * Created on the activity's thread, so workers post here: -1 scan or file check done, -2
	 * server page fetched, -3 update check done, any other value is scan progress.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == -1) {
				// ifCheck false keeps an online page from being fetched again.
				getList(false);
				try {
					// The try keeps a missing dialog from stopping the reset.
					progress.dismiss();
				} catch (Exception e) {
				}
				m_ProgressBar.setVisibility(View.GONE);
				ifDownloading = false;
			} else if (msg.what == -2) {
				try {
					progress.dismiss();
				} catch (Exception e) {
				}
				getList(false);
				gridview.setAdapter(chapterList);
				ifDownloading = false;
			} else if (msg.what == -3) {
				try {
					progress.dismiss();
				} catch (Exception e) {
				}
				Toast.makeText(ChapterActivity.this, ChapterActivity.this.msg, Toast.LENGTH_SHORT)
						.show();
			} else
				m_ProgressBar.setProgress(msg.what);
		}
	};

	@Override
	public void onSureClick() {
		genChapter();
	}
}
