/*
 * Shows a book's chapters from the local E_CHAPTER table, 40 per page, and lets the user change
 * pages, check for new chapters and queue chapter downloads. onCreate loads the E_BOOK by code,
 * works out the starting page from the saved read position and calls getList. getList fills a
 * fresh ChapterListAdapter from the database; for an online book whose page is short, it fetches
 * that page on a background thread, then posts -2 to mHandler, which reloads with getList(false)
 * so no second fetch starts. Tapping a row either opens DetailActivity or returns the chosen
 * position to the caller, depending on comefrom, and the popup queues the following chapters
 * through myApp.startDownload.
 */
package com.fenlevel.swreader.easou;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.CodeSpinner;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.DetailActivity;
import com.fenlevel.swreader.DownviewActivity;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.andreader.CallApi;
import com.fenlevel.swreader.easou.pojo.EasouChapterList;
import com.fenlevel.swreader.pojo.Chapter;
import com.fenlevel.swreader.pojo.ChapterList;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_CHAPTER;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasouChapterActivity extends ParentActivity  {
	
	LinearLayout LayoutChapter;
	Button prechapter,nextchapter,check_update,download_manage,download_chapter;
	SeekBar  seekchapter;
	
	String bookCode = "";
	/**
	 * Stays "1" when the intent carries no extras; a leading '1' makes row taps open
	 * DetailActivity instead of returning a result.
	 */
	String comefrom  = "1";
	/**
	 * Saved reading position parsed from READ_POS; it picks the highlighted row, the first page
	 * shown and the chapter after which downloads start.
	 */
	int chapterpos = 0;
	/**
	 * Remote book id passed to every download call: DOWNURL for book type 8, FILENAME for other
	 * types.
	 */
	String nid;
	String curChapterName = "";
	
	
	long filesize = -1;

	/**
	 * 1-based page of 40 chapters; allPage is the page count derived from READ_COUNT.
	 */
	int pageIndex = 1;
	int  allPage = 1;
	
	E_BOOK ebook;
	
	/**
	 * Written by the update-check thread and shown as a toast when the handler receives -3.
	 */
	String msg = "";
	boolean ifDownloading = false;
	TextView chapterhint;
	ListView gridview;
	ChapterListAdapter chapterListAdp;
	ProgressDialog progress;
	private ProgressBar m_ProgressBar;

	// -1, -2 and -3 signal finished background work; any other value is a download progress
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 reloads the list from the database only and hides the progress bar.
			if (msg.what == -1) {
				getList(false);
				try {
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
				gridview.setAdapter(chapterListAdp);
				ifDownloading = false;
			} else if (msg.what == -3) {
				try {
					progress.dismiss();
				} catch (Exception e) {
				}
				// -3 follows the update check and shows the message its thread stored in the msg
				// field.
				Toast.makeText(EasouChapterActivity.this, EasouChapterActivity.this.msg, Toast.LENGTH_SHORT).show();
			} else {
				// Any other code is taken as the progress bar's value.
				m_ProgressBar.setProgress(msg.what);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.easou_chapter);
	        setTitle(R.string.title_chapter);
	        
	        // If the extras are missing, the exception is caught and bookCode and comefrom keep
	        // their defaults.
	        try
	        {
	            Intent intent = this.getIntent(); 
		    	Bundle myBundle = intent.getExtras();
		    	bookCode  = myBundle.getString("bookcode");
		    	comefrom  = myBundle.getString("comefrom");
	        }catch (Exception e) {
	        	e.printStackTrace();
			}
	        
	        
	        ebook = new E_BOOK(myApp,"BOOK_CODE="+sqlString(bookCode));
	        
	        if(ebook.getBookType() == 8)
	        {
	        	nid = ebook.getDOWNURL();
	        }
	        else
	        	nid = ebook.getFILENAME();
	        
	        try
	        {
	        	// Example: READ_POS 85 gives ceil(85/40.0) = 3, and page 3 holds chapters 81–120.
	        	// A position of 0 gives 0, raised to page 1 by Math.max. A value that is not a
	        	// number leaves both defaults.
	        	chapterpos = Integer.parseInt(ebook.getREAD_POS());
	        	pageIndex = Math.max(1, (int)Math.ceil(chapterpos/40.0));
	        }catch (Exception e) {
	        }
	        
	        
	        
	        LayoutChapter = (LinearLayout)this.findViewById(R.id.LayoutChapter);
	        prechapter = (Button)this.findViewById(R.id.prechapter);
	        nextchapter = (Button)this.findViewById(R.id.nextchapter);
	        check_update = (Button)this.findViewById(R.id.check_update);
	        download_manage = (Button)this.findViewById(R.id.download_manage);
	        download_chapter = (Button)this.findViewById(R.id.download_chapter);
	        
	        seekchapter = (SeekBar)this.findViewById(R.id.seekchapter);
	        chapterhint = (TextView)this.findViewById(R.id.chapterhint);
	        
	        
	        try
	        {
	        	// parseDouble makes the division floating point, so 85 chapters give ceil(2.125) =
	        	// 3 pages. Unparsable counts leave allPage at 1.
	        	allPage = (int)Math.ceil(Double.parseDouble(ebook.getREAD_COUNT())/40);
	        }catch (Exception e) {
			}
	        
	        chapterhint.setText(pageIndex+"/"+allPage+"页");
	
	        // The seek bar is 0-based, so page p sits at progress p-1.
	        seekchapter.setMax(allPage-1);
	        seekchapter.setProgress(pageIndex-1);
	        
	        m_ProgressBar = (ProgressBar)findViewById(R.id.ProgressBar01);
	        m_ProgressBar.setIndeterminate(false);
	        
	        gridview = (ListView)this.findViewById(R.id.gridview);
	        
	        seekchapter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				// While dragging, only the hint follows the thumb; the list is reloaded once the
				// drag stops.
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1,
						boolean arg2) {
					chapterhint.setText((arg1+1)+"/"+allPage+"页");
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
					pageIndex = arg0.getProgress()+1;
					chapterhint.setText(pageIndex+"/"+allPage+"页");
					getList(true);
				}
	        });
	        
	        prechapter.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Moves one page back only above page 1; the seek bar, hint and list are kept
					// in step.
					if(pageIndex>1){
						pageIndex--;
						seekchapter.setProgress(pageIndex-1);
						chapterhint.setText(pageIndex+"/"+allPage+"页");
						getList(true);
					}
				}
			});
	        
	        nextchapter.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Moves one page forward only below allPage.
					if(pageIndex<allPage){
						pageIndex++;
						seekchapter.setProgress(pageIndex-1);
						chapterhint.setText(pageIndex+"/"+allPage+"页");
						getList(true);
					}
				}
			});
	        
	        check_update.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A book whose BOOK_STS equals this status value gets a toast and no check.
					// Otherwise the check runs off the UI thread, and its result reaches the UI
					// through handler code -3.
					if ("完成".equalsIgnoreCase(ebook.getBOOK_STS())) {
						
						Toast.makeText(EasouChapterActivity.this, "书籍已完成", Toast.LENGTH_SHORT).show();
						
					} else {
					progress = Android.runningDlg(
							EasouChapterActivity.this, SysHint);
					new Thread() {
						public void run() {
							try {
								int ii = E_BOOK.bookCheckUpdate(ebook);

								msg = "";
								if (ii > 0) {
									msg = "更新了" + ii + "个章节";
								} else {
									msg = "没有最新的更新章节";
								}
							} catch (Exception e) {

								msg = "更新章节异常";
								e.printStackTrace();
							}
							SrvProxy.sendMsg(mHandler, -3);
						};
					}.start();
					}
				}});
	        
	        download_chapter.setOnClickListener(new Button.OnClickListener(){
			    	@Override
			    	public void onClick(View v) {
			    		
			    		// A second tap closes the popup; otherwise getPopupWindow builds a new
			    		// one, so its hint text reflects the current chapter.
			    		if (popupWindow != null && popupWindow.isShowing()) {
	    					popupWindow.dismiss();
	    				} else {
	    					getPopupWindow();

	    					int[] location = new int[2];
	    					download_chapter.getLocationOnScreen(location);
	    					// Showing a window while the activity is finishing would fail, because
	    					// its window token is going away.
	    					if (!isFinishing()) {
		    				  popupWindow.showAtLocation(download_chapter, Gravity.BOTTOM | Gravity.RIGHT, 0,
	    								download_chapter.getHeight());
	    					}
	    				}
			    	}});
	        
	        download_manage.setOnClickListener(new Button.OnClickListener(){
		    	@Override
		    	public void onClick(View v) {
		    		
		    		Intent intent = new Intent();
		            intent.setClass(EasouChapterActivity.this, DownviewActivity.class);
		            startActivity(intent);
		    	}});
	        
	        getList(true);
	        
	
	    }
	
	/**
	 * Binds the current page to a new adapter and scrolls to the reading position. With ifCheck
	 * set, an online book whose page has fewer than 40 rows starts a background fetch and returns
	 * before binding; the handler then calls getList(false) to show the stored rows.
	 */
	private void getList(boolean ifCheck) {
		ifDownloading = true;
		chapterListAdp = new ChapterListAdapter();
		chapterListAdp.getDataList(bookCode);
		
		if (ebook.isIfOnline() && ifCheck) {
			if (chapterListAdp.getCount()<40) {
					boolean ifAll = false;
					if(pageIndex==allPage){
						try {
							// On the last page a short page can be complete. Example: page 3 of 3,
							// READ_COUNT 85, 5 rows gives 2*40+5 = 85 ≥ 85, so nothing is fetched;
							// with 4 rows, 84 < 85 triggers a fetch.
							if(((pageIndex-1)*40+chapterListAdp.getCount())>=Integer.parseInt(ebook.getREAD_COUNT())){
								ifAll = true;
							}
						} catch (NumberFormatException e) {
						}
					}
					
					if(!ifAll){
						progress = Android.runningDlg(EasouChapterActivity.this, SysHint);
						new Thread() {
							public void run() {
								try {
									if (ebook.getBookType() == 8) {
										
										// Requests exactly the current page, with psize 40 to
										// match the local page size.
										String result = CallApi.callApiByPost(1, "chapterlist", "book_id="+ebook.getDOWNURL() + "&p="+pageIndex+"&psize=40");
										Gson gson = new Gson();
										ChapterList chapterlist = gson.fromJson(result, ChapterList.class);
										if (chapterlist != null && chapterlist.getCode() == 0) {
											for (Chapter chapter : chapterlist.getResult()) {

												String ss = myApp.dbAdapter
														.queryOneReturn("select CHAPTER_NUM from E_CHAPTER where BOOK_CODE="
																+ sqlString(ebook.getBOOK_CODE())
																+ " and CHAPTER_NUM="
																+ chapter.getId());
												// A chapter is inserted only when wwpublic.ss of the
												// lookup result equals a single space, so chapter
												// numbers already stored are not added twice. The
												// chapter price goes into READ_POS, which getView
												// shows as the price for type 8.
												if (wwpublic.ss(ss).equalsIgnoreCase(
														" ")) {
													E_CHAPTER eChapter = new E_CHAPTER(
															myApp);
													eChapter.setBOOK_CODE(ebook.getBOOK_CODE());
													eChapter.setCHAPTER_NUM(chapter.getId()+"");
													eChapter.setCHAPTER_NAME(chapter.getName());
													eChapter.setREAD_POS(chapter.getPrice()+"");
													eChapter.insert();
												}
											}
											// READ_COUNT only grows here; a non-numeric stored
											// count throws and is caught below.
											if (chapterlist.getChapter_count() > Integer.parseInt(ebook.getREAD_COUNT())) {
												ebook.setREAD_COUNT(
														chapterlist.getChapter_count()
																+ "");
												ebook.update("BOOK_CODE="
														+ sqlString(bookCode));
											}
										}

									} else {
										EasouChapterList.getChapterList(ebook,pageIndex,40);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Sent even after a failure, so the handler always dismisses the
								// running dialog.
								SrvProxy.sendMsg(mHandler, -2);
							};
						}.start();

						return;
					}

			}
		}
		
		gridview.setAdapter(chapterListAdp);
		
		int iPos = 0;
		try
		{
			
			// Finds the row whose CHAPTER_NUM equals chapterpos and keeps its name for the
			// download popup.
			for (int i = 0; i < chapterListAdp.getCount(); i++) {
	        	E_CHAPTER chapter = chapterListAdp.chapterList.get(i);
	        	if(chapterpos == Integer.parseInt(chapter.getCHAPTER_NUM()))
	        	{
	        		iPos = i;
	        		curChapterName = chapter.getCHAPTER_NAME();
	        		break;
	        	}
	        }
			// Selects one row earlier so the previous chapter shows above the current one.
			// Example: a match at index 5 selects 4; index 0 stays 0.
			if(iPos>0)
				iPos --;
			gridview.setSelection(iPos);
		}catch (Exception e) {
			
			e.printStackTrace();
		}
		
		ifDownloading = false;
	}
	/**
	 * String.valueOf turns null into the text "null"; sqlEscapeString wraps the value in single
	 * quotes and doubles any quotes inside it.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public PopupWindow popupWindow;
	private void getPopupWindow() {
		initPopuptWindow();
	}

	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupchapterdownload, null, false);

		// Focusable popup; a background drawable is set because on older Android versions a
		// PopupWindow without one ignores outside touches and the back key.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		final TextView curr_charpter_hint = (TextView) popupWindow_view.findViewById(R.id.curr_charpter_hint);
		final TextView view = (TextView) popupWindow_view.findViewById(R.id.show_hint);
		final CodeSpinner chapter_selected = (CodeSpinner) popupWindow_view.findViewById(R.id.chapter_selected);
		
		// Preselects the option whose code is "40" chapters.
		chapter_selected.setCode("40");
		try {
			// Remaining chapters are READ_COUNT minus chapterpos, e.g. 85 - 20 = 65; a non-numeric
			// count drops that part.
			curr_charpter_hint.setText("当前章节："+curChapterName+"，后续有"+(Integer.parseInt(ebook.getREAD_COUNT())-chapterpos)+"个章节。");
		} catch (NumberFormatException e) {
			curr_charpter_hint.setText("当前章节："+curChapterName+"。");
		}
		
		Button begin_download = (Button) popupWindow_view.findViewById(R.id.begin_download);
		begin_download.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				String sHint = "是否确认下载当前章节的后续"+chapter_selected.getName()+"？";
				
				if(ebook.getBookType() == 8)
				{
					try {
						// For type 8, FILENAME is parsed as the number of free chapters.
						int freeChapter = Integer.parseInt(ebook.getFILENAME());
						int iCount = Integer.parseInt(chapter_selected.getCode());
						
						// Paid chapters in the range are the ones past the free count. Example:
						// position 20, 40 chapters, 30 free gives 30 paid; position 50 gives 60,
						// capped at 40.
						int iPrice = chapterpos + iCount-freeChapter;
						
						if(iPrice>iCount)
							iPrice = iCount;
						
						if(iPrice>0)
							sHint+= "\n包含 "+iPrice+" 章的付费章节！！";
						
					}
					catch (Exception e) {
					}
				};
				
				if(!SrvProxy.isWifiConnected(EasouChapterActivity.this))
				{
					sHint+= "\n您当前使用流量下载！！";
				}
				
				Android.QMsgDlg(EasouChapterActivity.this, sHint,new IQMsgDlgCallback()
				{
					public void onSureClick()
					{
						try
						{
							int iAll = Integer.parseInt(ebook.getREAD_COUNT());
							int iCount = Integer.parseInt(chapter_selected.getCode());
							// Queues chapters chapterpos+1 up to whichever comes first: READ_COUNT
							// or chapterpos+iCount. Example: position 20, count 40, 50 chapters
							// queues 21–50.
							for (int i = chapterpos+1; i <= iAll && i<=(chapterpos+iCount); i++) {
								if(ebook.getBookType() == 8)
								{	
									int freeChapter = Integer.parseInt(ebook.getFILENAME());
									if(i>freeChapter)
									{
										// The last argument is 1 for chapters past the free count,
										// 0 for free ones and -99 for books that are not type 8.
										myApp.startDownload(ebook.getBOOK_CODE(), nid, i, 1);
									}
									else
									{
										myApp.startDownload(ebook.getBOOK_CODE(), nid, i, 0);
									}
								}

								else
									myApp.startDownload(ebook.getBOOK_CODE(), nid, i, -99);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						
						
						// Redrawing the rows makes their status text show the newly queued
						// chapters.
						if(chapterListAdp!=null)
						{
							chapterListAdp.notifyDataSetChanged();
							Toast.makeText(EasouChapterActivity.this, "已启动下载章节，您可以在下载管理查看下载进度。", Toast.LENGTH_SHORT).show();
						}
						
						popupWindow.dismiss();
					}});
			}});

		Button cancel = (Button) popupWindow_view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	///////////////////////数据库
    class ChapterListAdapter extends BaseAdapter
    {
    	public List<E_CHAPTER>chapterList = new ArrayList<E_CHAPTER>();
    	/**
    	 * Reloads chapterList for bookcode. Offline books get every chapter; online books get only
    	 * the current page, numbers in (startChp, endChp], e.g. page 2 gives 41–80. CAST sorts
    	 * "10" after "9". Any error, including OutOfMemoryError, is swallowed and leaves the rows
    	 * read so far.
    	 */
    	public void getDataList(String bookcode)
	    {
	    	try
	    	{
	    		chapterList.clear();
	    		String sSql="SELECT * FROM E_CHAPTER "+
			    "where BOOK_CODE="+sqlString(bookcode)+" "+
			    "order by CAST(CHAPTER_NUM AS INTEGER)";
	    		
	    		if(ebook.isIfOnline())
	    		{
	    			int startChp = (pageIndex-1)*40;
			    	int endChp = startChp+40;
			    	
			    	sSql="SELECT * FROM E_CHAPTER "+
			    	        "where BOOK_CODE="+sqlString(bookcode)+
			    	        " AND CAST(CHAPTER_NUM AS INTEGER)>"+startChp+" AND CAST(CHAPTER_NUM AS INTEGER)<="+endChp+" "+
			    	        "order by CAST(CHAPTER_NUM AS INTEGER)";
	    		}

		       	 Cursor cur = myApp.dbAdapter.rawQuery(sSql);
			       	 if (cur != null) {
				        if (cur.moveToFirst()) {
				            do {
			       	    	
			       	    	E_CHAPTER eMark  = new E_CHAPTER(myApp,cur);
		           	 		chapterList.add(eMark);
			       	    	
				            } while (cur.moveToNext()); 
				        }
				        cur.close();
			       	 }
	    	}catch (Exception | OutOfMemoryError e) {
				
			}
	    }

    	@Override
    	public int getCount() {
    		return chapterList.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		// Returns the position itself rather than the chapter; callers read chapterList
    		// directly.
    		return position;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Rows are recycled, so views are looked up once and kept in the ViewHolder tag.
    		final ViewHolder holder;
    		if (convertView == null) {
    			convertView = LayoutInflater.from(EasouChapterActivity.this).inflate(R.layout.easou_adapterchapter, null);
    			holder = new ViewHolder();
    			holder.text = (TextView) convertView.findViewById(R.id.bookname);
    			holder.hint = (TextView) convertView.findViewById(R.id.hint);
    			holder.downloadagain = (TextView) convertView.findViewById(R.id.downloadagain);
    			holder.sign_chapter = (ImageView) convertView.findViewById(R.id.sign_chapter);
    			holder.price = (TextView) convertView.findViewById(R.id.price);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}

    		try 
    		{
    			final E_CHAPTER chapter = chapterList.get(position);

    			// Highlight is reset first because a recycled row may still carry the marker from
    			// another chapter.
    			holder.sign_chapter.setVisibility(View.GONE);
    			holder.text.setTextColor(Color.BLACK);
    			if(chapterpos == Integer.parseInt(chapter.getCHAPTER_NUM()))
    			{
    				holder.sign_chapter.setVisibility(View.VISIBLE);
    				holder.text.setTextColor(Color.RED);
    			}
    			
    			// A chapter file on disk counts as downloaded before the download queue is
    			// consulted.
    			String fileName = "/sdcard/fenlevel/andreader/book/"+ chapter.getBOOK_CODE() + "/" + chapter.getCHAPTER_NUM() + ".txt";
    			holder.downloadagain.setVisibility(View.GONE);
    			
    			File book_file = new File(fileName);
    			if (book_file.exists()) {
    				holder.hint.setText("已下载");
    				holder.downloadagain.setVisibility(View.VISIBLE);
    				
    			} else {
    				try {
    					
    					// Status char from the download queue: '1' waiting, '2' downloading, '3'
    					// done, '7' paused, '8' insufficient balance, '9' failed, anything else
    					// not downloaded.
    					char c = myApp.ifEasouDownloading(chapter.getBOOK_CODE(),
    							nid, Integer
    							.parseInt(chapter.getCHAPTER_NUM()));
    					
    					if (c == '1') {
    						holder.hint.setText("待下载");
    					} else if (c == '2') {
    						holder.hint.setText("正在下载");
    					} else if (c == '3') {
    						holder.hint.setText("已下载");
    						holder.downloadagain.setVisibility(View.VISIBLE);
    					}  else if (c == '7') {
    						holder.hint.setText("暂停");
    					} else if (c == '8') {
    						holder.hint.setText("余额不足");
    					} else if (c == '9') {
    						holder.hint.setText("下载失败");
    					} else {
    						holder.hint.setText("未下载");
    					}
    					
    				} catch (Exception e) {
    				}
    			}

    			holder.text.setText(chapter.getCHAPTER_NAME());
    			
    			if(ebook.getBookType() == 8)
    			{
    				holder.price.setVisibility(View.VISIBLE);
    				int price = 0;
    				try
    				{
    					// READ_POS holds the price for type 8; a non-positive or unparsable value
    					// shows the free label.
    					price = Integer.parseInt(chapter.getREAD_POS());
    				}
    				catch (Exception e) {
    				}
    				if(price<=0)
    					holder.price.setText("免费");
    				else
    					holder.price.setText(price+"阅币");
    			}else
    			{
    				holder.price.setVisibility(View.GONE);
    			}

    			// Re-download deletes the file, resets the chapter with againEasouDownload, then
    			// queues it with the same paid/free rule as the popup.
    			holder.downloadagain.setOnClickListener(new View.OnClickListener() {

    				public void onClick(View v) {

    					String fileName = "/sdcard/fenlevel/andreader/book/"
    							+ ebook.getBOOK_CODE() + "/" + chapter.getCHAPTER_NUM()
    							+ ".txt";
    					final File book_file = new File(fileName);
    					if (book_file.exists()) {
    						book_file.delete();
    					}
    					myApp.againEasouDownload(chapter.getBOOK_CODE(), nid,
    							Integer.parseInt(chapter.getCHAPTER_NUM()));


    					try {
    						int i = Integer.parseInt(chapter
    								.getCHAPTER_NUM());
    						
    						if(ebook.getBookType() == 8)
    						{	
    							int freeChapter = Integer.parseInt(ebook.getFILENAME());
    							if(i>freeChapter)
    							{
    								myApp.startDownload(ebook.getBOOK_CODE(), nid, i, 1);
    							}
    							else
    							{
    								myApp.startDownload(ebook.getBOOK_CODE(), nid, i, 0);
    							}
    						}

    						else
    							myApp.startDownload(ebook.getBOOK_CODE(), nid, i, -99);

    					} catch (Exception e) {
    					}
    					
    					chapterListAdp.notifyDataSetChanged();
    				}
    			});

    			convertView.setOnClickListener(new View.OnClickListener() {

    				public void onClick(View v) {

    					// Only the first character of comefrom is tested. '1' opens the reader
    					// with readtype "4"; anything else returns the position to the calling
    					// activity.
    					if(comefrom.charAt(0)=='1')
    					{
    						Intent intent = new Intent();
    						Bundle myBundelForName = new Bundle(); 
    						myBundelForName.putString("bookcode", chapter.getBOOK_CODE());
    						myBundelForName.putString("readtype", "4");
    						
    						if(ebook.isIfOnline())
    						{
    							// Online books identify a chapter by CHAPTER_NUM, offline ones by
    							// READ_POS.
    							myBundelForName.putString("seq", chapter.getCHAPTER_NUM());
    						}
    						else
    							myBundelForName.putString("seq", chapter.getREAD_POS());

    						intent.putExtras(myBundelForName);
    						intent.setClass(EasouChapterActivity.this, DetailActivity.class);
    						startActivity(intent);
    						finish();
    					}
    					else
    					{

    						Intent backIntent = new Intent();
    						Bundle myBundelForName = new Bundle(); 
    						if(ebook.isIfOnline())
    						{
    							myBundelForName.putString("readpos", chapter.getCHAPTER_NUM());
    						}
    						else
    							myBundelForName.putString("readpos", chapter.getREAD_POS());

    						backIntent.putExtras(myBundelForName);
    						setResult(RESULT_OK, backIntent);
    						finish();
    					}
    				}
    			});
    		} catch (Exception e) 
    		{

    		}
    		return convertView;
    	}
    	
    }
    /**
     * Caches a row's views between getView calls.
     */
    static class ViewHolder {
		TextView text,hint,downloadagain,price;
		ImageView sign_chapter;
	}
}
