/*
 * Runs a book-store screen with five tabs (hot, topic, rank, category, search) kept in a
 * ViewFlipper. Child 0 of the flipper is a shared, paged result list backed by downList. List
 * fetches run on worker threads and report back by sending a negative code to mHandler, which
 * refreshes adapters, footers and titles on the UI thread; non-negative codes are row indices
 * whose cover image has just been saved. Result fetches pass through beforeGetList, which sets
 * ifDownloading, and only the -2 branch clears it, so guarded clicks do nothing while a fetch
 * runs. The fields currButton, currPage, currTag and ifSearch together decide which fetch the
 * paging footer repeats.
 */
package com.fenlevel.swreader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IInputDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.easou.EasouChannelActivity;
import com.fenlevel.swreader.pojo.PC_CODE;
import com.fenlevel.swreader.shupeng.Book;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DownloadActivity extends ParentActivity {
	
	public static int[] colorList = new int[] {
		R.color.purple,
		R.color.darkblue,
		R.color.blueviolet,
		R.color.crimson,
		R.color.deeppink, R.color.darkgreen, 
		R.color.orangered, 
		R.color.royalblue
	};
	LinearLayout rankLayout, searchLayout, searchkeyLayout;
	ViewFlipper flipper;
	Gallery rank_top_image;
	ListView gridview;
	ListView hot_list, topic_list, rank_list, classfy_list;
	private TextView downHint;
	private Button hot, topic, rank, classfy, find;
	Button query1, query2, query3, search;
	DownloadImageAdapter apt_rank_top_list;
	DownloadListAdapter downList;
	DownloadListAdapter apt_hot_list;
	DownloadTopicListAdapter apt_topic_list;
	DownloadRankListAdapter apt_rank_list;
	DownloadCatListAdapter apt_classfy_list;
	ProgressDialog progress;
	EditText searchedit;
	View footview;
	TextView footviewTopic;
	/**
	 * Records whether footview is attached to gridview, so the -2 branch adds or removes it only
	 * once; ifFootTopic does the same for footviewTopic on topic_list.
	 */
	boolean ifFoot = false;
	boolean ifFootTopic = false;
	/**
	 * Set by beforeGetList and cleared only by the -2 handler branch, so it stays true from the
	 * start of a result fetch until its list is shown.
	 */
	private boolean ifDownloading = false;
	/**
	 * Selected tab, which is also the flipper child shown for it: 1 hot, 2 topic, 3 rank, 4
	 * category, 5 search; the -2 branch switches to child 0 for results.
	 */
	private int currButton = 1;
	/**
	 * 1-based page of the result list; the -2 branch assumes 20 rows per page when it scrolls to
	 * the newest page.
	 */
	private int currPage = 1;
	/**
	 * Id string that the topic, rank and category fetches send: a board id, a toplist id or a
	 * category tag.
	 */
	private String currTag = "";
	/**
	 * When true, the paging buttons repeat the search fetch instead of the tab's own fetch, and
	 * the back key returns from the results.
	 */
	private boolean ifSearch = false;
	TextView countHint;
	Button morePage;
	Button goPage;	
	/**
	 * Keeps the gallery ticker thread looping; onDestroy clears it, so the thread ends within
	 * about a second.
	 */
	boolean ifRun = true;
	/**
	 * Stops downHotelpic from starting a second download loop while one is still running.
	 */
	private boolean downpicrunning = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.download);
		setTitle(R.string.title_download);
		
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		search = (Button) findViewById(R.id.search);
		searchedit = (EditText) findViewById(R.id.searchedit);
		rankLayout = (LinearLayout) findViewById(R.id.rankLayout);
		searchkeyLayout= (LinearLayout) findViewById(R.id.searchkeyLayout);
		
		query1 = (Button) findViewById(R.id.query1);
		query2 = (Button) findViewById(R.id.query2);
		query3 = (Button) findViewById(R.id.query3);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		gridview = (ListView) findViewById(R.id.gridview);
		
	    rank_top_image = (Gallery) findViewById(R.id.rank_top_image);
		hot_list = (ListView) findViewById(R.id.hot_list);
		topic_list = (ListView) findViewById(R.id.topic_list);
		rank_list = (ListView) findViewById(R.id.rank_list);
		classfy_list = (ListView) findViewById(R.id.classfy_list);
		downHint = (TextView) findViewById(R.id.downhint);
		  
		hot = (Button) findViewById(R.id.hot);
		topic = (Button) findViewById(R.id.topic);
		rank = (Button) findViewById(R.id.rank);
		classfy = (Button) findViewById(R.id.classfy);
		find = (Button) findViewById(R.id.find);
		
		downList = new DownloadListAdapter(this);
		apt_rank_top_list = new DownloadImageAdapter(this,80,100);
		apt_hot_list = new DownloadListAdapter(this);
		apt_topic_list = new DownloadTopicListAdapter(this);
		apt_rank_list = new DownloadRankListAdapter(this);
		apt_classfy_list =new DownloadCatListAdapter(this);		
		// Each tab adapter gets its getLocal call and is attached now; pageInit later refreshes
		// them from the network through mHandler.
		apt_rank_top_list.getLocal();
		this.rank_top_image.setAdapter(this.apt_rank_top_list);
		// The gallery starts at position 100, the same position the -9 tick wraps back to; item
		// clicks reduce positions modulo the book count.
		this.rank_top_image.setSelection(100);
		apt_hot_list.getLocalForHot();
		this.hot_list.setAdapter(this.apt_hot_list);
		
		apt_topic_list.getLocal();
		this.topic_list.setAdapter(this.apt_topic_list);
		apt_rank_list.getLocal();
		this.rank_list.setAdapter(this.apt_rank_list);
		apt_classfy_list.getLocal();
		this.classfy_list.setAdapter(this.apt_classfy_list);

		this.currButton = 1;
		flipper.setDisplayedChild(this.currButton);

		hot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					currButton = 1;
					ifSearch = false;
					setTitle(" 书城" + "-" + "最热");
					disableButton();
					hot.setBackgroundResource(R.drawable.button_press);
					flipper.setDisplayedChild(currButton);
				}
			}
		});
		// Opens the detail screen for a hot-list row; positions past bookListForShupeng, such as a
		// footer, are ignored.
		this.hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (checkCanShow(DownloadActivity.this)) {
					if (apt_hot_list != null
							&& apt_hot_list.bookListForShupeng != null) {
						if (position < apt_hot_list.bookListForShupeng.size()) {
							Book book = apt_hot_list.bookListForShupeng
									.get(position);
							// A row whose id is -999 is not a book: it calls getChannel and opens
							// MyAppActivity instead.
							if (book.getId() == -999) {								
									getChannel();
									Intent intent = new Intent();
									intent.setClass(DownloadActivity.this,
											MyAppActivity.class);
									startActivity(intent);							
							} else  {                                
								// Per-book cover cache path, the same one downHotelpic and the -3
								// thread write, keyed by the book id.
								String filename = "/sdcard/fenlevel/andreader/tmppic/book_"
										+ book.getId() + "_pic" + ".jia";
								// The book is handed over through myApp before showBookDetail,
								// which refuses to open when getBookTmp is null.
								myApp.setBookTmp(book);
								showBookDetail(filename,false);
							}
						}
					}
				}
			}
		});
		topic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					currButton = 2;
					setTitle(" 书城" + "-" + "专题");
					disableButton();
					topic.setBackgroundResource(R.drawable.button_press);
					flipper.setDisplayedChild(currButton);
				}
				
			}
		});
		// Loads the books of the tapped topic from page 1. Any exception, such as a position
		// outside boardlist, is swallowed.
		this.topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (ifDownloading == false) {
					currPage = 1;
					ifSearch = false;
					try{
					currTag = apt_topic_list.boardlist.get(position).getId()
							+ "";
					DownloadActivity.this.setTitle(" 书城-专题-"
							+ apt_topic_list.boardlist.get(position).getName());
					BookTopForShupeng();
					}catch(Exception e){
						
					}
				}
			}
		});
		footviewTopic = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		footviewTopic.setText("更多...");
		footviewTopic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (checkCanShow(DownloadActivity.this)) {
					if (ifDownloading == false) {
						// The topic adapter keeps its own page counter, separate from currPage;
						// the -4 branch compares it with pageCount to decide on the footer.
						apt_topic_list.currPage = apt_topic_list.currPage + 1;
						new Thread() { // the fetch runs off the UI thread; -4 shows the page
							public void run() {
								getTopicList();
							}
						}.start();
					}
				}
			}
		});
		rank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					currButton = 3;
					setTitle(" 书城" + "-" + "排行");
					disableButton();
					rank.setBackgroundResource(R.drawable.button_press);
					flipper.setDisplayedChild(currButton);
				}
			}
		});
		// A rank row holds up to three toplists. The first becomes currTag and is fetched at once,
		// and each one is shown as one of the buttons query1 to query3.
		this.rank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (checkCanShow(DownloadActivity.this)) {
					if (ifDownloading == false) {
						try {
							currPage = 1;
							ifSearch = false;
							// An empty toplist makes get(0) throw here. The catch swallows it
							// after currPage and ifSearch have already been reset.
							currTag = apt_rank_list.resultlist.get(position)
									.getToplist().get(0).getId()
									+ "";
							DownloadActivity.this.setTitle(" 书城-排行-"
									+ apt_rank_list.resultlist.get(position)
											.getName());
							
							rankLayout.setVisibility(View.VISIBLE);

							query1.setVisibility(View.GONE);
							query2.setVisibility(View.GONE);
							query3.setVisibility(View.GONE);
							if (apt_rank_list.resultlist.get(position)
									.getToplist().size() >= 1) {
								query1.setBackgroundResource(R.drawable.button_pot_press);
								query2.setBackgroundResource(R.drawable.main_pot_button);
								query3.setBackgroundResource(R.drawable.main_pot_button);
								query1.setVisibility(View.VISIBLE);
								query1.setText(apt_rank_list.resultlist.get(
										position).getToplist().get(0).getName());
								// The toplist id is stored as the button tag so the query click
								// handlers can read it back as currTag.
								query1.setTag(apt_rank_list.resultlist.get(
										position).getToplist().get(0).getId()
										+ "");
								TopForShupeng();
							}
							if (apt_rank_list.resultlist.get(position)
									.getToplist().size() >= 2) {
								query2.setVisibility(View.VISIBLE);
								query2.setText(apt_rank_list.resultlist.get(
										position).getToplist().get(1).getName());
								query2.setTag(apt_rank_list.resultlist.get(
										position).getToplist().get(1).getId()
										+ "");
							}
							if (apt_rank_list.resultlist.get(position)
									.getToplist().size() >= 3) {
								query3.setVisibility(View.VISIBLE);
								query3.setText(apt_rank_list.resultlist.get(
										position).getToplist().get(2).getName());
								query3.setTag(apt_rank_list.resultlist.get(
										position).getToplist().get(2).getId()
										+ "");
							}
						} catch (Exception e) {

						}
					}
				}
			}
		});
		// The three query buttons differ only in which one is drawn as pressed; each restarts its
		// toplist at page 1.
		query1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					query1.setBackgroundResource(R.drawable.button_pot_press);
					query2.setBackgroundResource(R.drawable.main_pot_button);
					query3.setBackgroundResource(R.drawable.main_pot_button);
					currPage = 1;
					currTag = (String) view.getTag();
					TopForShupeng();
				}
			}
		});
		query2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					query1.setBackgroundResource(R.drawable.main_pot_button);
					query2.setBackgroundResource(R.drawable.button_pot_press);
					query3.setBackgroundResource(R.drawable.main_pot_button);
					currPage = 1;
					currTag = (String) view.getTag();
					TopForShupeng();
				}
			}
		});
		query3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					query1.setBackgroundResource(R.drawable.main_pot_button);
					query2.setBackgroundResource(R.drawable.main_pot_button);
					query3.setBackgroundResource(R.drawable.button_pot_press);
					currPage = 1;
					currTag = (String) view.getTag();
					TopForShupeng();
				}
			}
		});

		
		// Gallery positions can exceed the book count, so the modulo maps them back: with 8 books,
		// position 100 gives index 4.
		rank_top_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (checkCanShow(DownloadActivity.this)) {
					if (apt_rank_top_list != null
							&& apt_rank_top_list.bookListForShupeng != null) {
						int index = position
								% apt_rank_top_list.bookListForShupeng.size();
						Book book = apt_rank_top_list.bookListForShupeng
								.get(index);
						String filename = "/sdcard/fenlevel/andreader/tmppic/book_"
								+ book.getId() + "_pic" + ".jia";
						myApp.setBookTmp(book);
						showBookDetail(filename,false);						
					}
				}
			}
		});
		
		rank_top_image.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Resizes the visible gallery children around the selected one. ClassCastException
				// or any other error is swallowed.
				if (view != null) {
					try {
						ImageView imageview ;
						imageview = (ImageView) view;
						view.setLayoutParams(new Gallery.LayoutParams(
								apt_rank_top_list.getW(), apt_rank_top_list.getH()));
						// Index of the selected view among the gallery's current children, not its
						// adapter position.
						int iLocal = 0;
						
						for (int i = 0; i < parent.getChildCount(); i++) {
							ImageView local_imageview = (ImageView) parent
									.getChildAt(i);							
							if (local_imageview == imageview) {
								iLocal = i;
							}							
						}
						// Shrink the neighbours of the selected image by their distance from it
						for (int i = 0; i < parent.getChildCount(); i++) {
							ImageView local_imageview = (ImageView) parent
									.getChildAt(i);
							// With getW() of 80, neighbours one step away become 64 wide, two
							// steps 48, and all others 40; the selected view keeps full size.
							if (iLocal == (i - 1) || i == (iLocal - 1)) {
								local_imageview.setLayoutParams(new Gallery.LayoutParams(
										(int)(apt_rank_top_list.getW() * 0.8), (int)(apt_rank_top_list.getH() * 0.8)));
								local_imageview.setScaleType(ImageView.ScaleType.FIT_XY);
							} else if ((iLocal == (i - 2)) || i == (iLocal - 2)) {
								local_imageview.setLayoutParams(new Gallery.LayoutParams(
										(int)(apt_rank_top_list.getW() * 0.6), (int)(apt_rank_top_list.getH() * 0.6)));
								local_imageview.setScaleType(ImageView.ScaleType.FIT_XY);
							} else if (iLocal == i) {

							} else {
								local_imageview.setLayoutParams(new Gallery.LayoutParams(
										(int)(apt_rank_top_list.getW() * 0.5), (int)(apt_rank_top_list.getH() * 0.5)));
								local_imageview.setScaleType(ImageView.ScaleType.FIT_XY);
							}
						}
					} catch (Exception e) {

					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		classfy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					currButton = 4;
					setTitle(" 书城" + "-" + "分类");
					disableButton();
					classfy.setBackgroundResource(R.drawable.button_press);
					flipper.setDisplayedChild(currButton);
				}
			}
		});
		
		// A "searchkey" extra opens the search tab and runs the search at once. With no extras,
		// getExtras is null, the exception is caught, and SearchKey stays empty.
		String SearchKey = "";
		try {
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			SearchKey = bundle.getString("searchkey");
		} catch (Exception e) {
		}
		if (!wwpublic.ss(SearchKey).equalsIgnoreCase(" ")) {
			currButton = 5;
			setTitle(" 书城" + "-" + "搜书");
			disableButton();
			find.setBackgroundResource(R.drawable.button_press);
			searchLayout.setVisibility(View.VISIBLE);
			flipper.setDisplayedChild(currButton);
			searchedit.setText(SearchKey);
			currPage = 1;
			ifSearch = true;
			getShupengSearchList(searchedit.getText().toString().trim());
		}
		// Stores the typed word as MYSEARCHWORD and passes it to CallWeb.callWeb with mode 2,
		// without using ifDownloading or the local result list.
		Button search_easou = (Button) findViewById(R.id.search_easou);
		search_easou.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View view) {
				PC_CODE.setMylike(DownloadActivity.this, "MYSEARCHWORD", searchedit.getText().toString().trim());
				CallWeb.callWeb(DownloadActivity.this, 2, "", searchedit.getText().toString().trim(), "", "");
			}
		 });

		
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					currButton = 5;
					setTitle(" 书城" + "-" + "搜书");
					disableButton();
					find.setBackgroundResource(R.drawable.button_press);
					searchLayout.setVisibility(View.VISIBLE);
					flipper.setDisplayedChild(currButton);
				}
			}
		});
		
		// Starts a new search from page 1 and saves the word as MYSEARCHWORD, which pageInit later
		// reads back through getMySearchWord.
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					currPage = 1;
					ifSearch = true;
					PC_CODE.setMylike(DownloadActivity.this, "MYSEARCHWORD",searchedit.getText().toString().trim());
					getShupengSearchList(searchedit.getText().toString().trim());
				}
			}
		});
		// Result rows open the detail screen with ifdetail false; the bounds check skips taps on
		// the footer row.
		this.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (downList != null && downList.bookListForShupeng != null) {
					if (pos < downList.bookListForShupeng.size()) {
						Book book = downList.bookListForShupeng.get(pos);
						boolean ifdetail = false;

						String filename = "/sdcard/fenlevel/andreader/tmppic/book_"
								+ book.getId() + "_pic" + ".jia";
						myApp.setBookTmp( book);
						showBookDetail(filename,ifdetail);
					}
				}
			}
		});
		
		// Paging footer for the result list. It holds the count text and the next-page and
		// go-to-page buttons, and the -2 branch attaches or detaches it.
		this.footview = LayoutInflater.from(this).inflate(R.layout.list_footer2,
				null);
		countHint = (TextView) footview.findViewById(R.id.countHint);
		morePage = (Button) footview.findViewById(R.id.morePage);
		goPage = (Button) footview.findViewById(R.id.goPage);
		// Moves one page forward by repeating the current kind of fetch; with currButton 5 and no
		// search active, it runs the category fetch.
		morePage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					currPage = currPage + 1;
					if (ifSearch == true) {
						getShupengSearchList(searchedit.getText().toString()
								.trim());
					} else if (currButton == 2) {
						BookTopForShupeng();
					} else if (currButton == 3) {
						TopForShupeng();
					} else if (currButton == 4) {
						getClassicList();
					} else if (currButton == 5) {
						getClassicList();
					}
					// If ifDownloading is still false, no fetch started (no network, or the hot
					// tab with no search), so the page step is undone. A fetch that did start can
					// only clear the flag later on this same UI thread, inside the -2 branch.
					if (ifDownloading == false) {
						currPage = currPage - 1;
					}
				}
			}
		});

		// Asks for a page number and jumps there with the same fetch choice as morePage.
		goPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ifDownloading == false) {
					IInputDlgCallback bookedit = new IInputDlgCallback() {
						public void onSureClick(String sv) {
							try {
								int ipage = Integer.parseInt(sv.trim());
								// Only pages after the current one and up to pageCount are
								// accepted: on page 2 of 5, the values 3 to 5 pass. Non-numeric
								// input falls into the catch. The duration 1 is Toast.LENGTH_LONG.
								if (ipage <= currPage) {
									Toast
											.makeText(DownloadActivity.this,
													"输入页需大于当前页数", 1).show();
								} else if (ipage > downList.pageCount) {
									Toast
											.makeText(DownloadActivity.this,
													"输入页需小于总页数", 1).show();
								} else {
									currPage = ipage;
									if (ifSearch == true) {
										getShupengSearchList(searchedit
														.getText().toString()
														.trim());
									} else if (currButton == 2) {
										BookTopForShupeng();
									} else if (currButton == 3) {
										TopForShupeng();
									} else if (currButton == 4) {
										getClassicList();
									} else if (currButton == 5) {
										getClassicList();
									}
								}
							} catch (Exception e) {
								Toast.makeText(DownloadActivity.this, "非法页",
										1).show();
							}
						}
					};
					Android.InputDlg(DownloadActivity.this, "请输入跳转页:",
							(currPage + 1) + "", bookedit);
				}
			}
		});
		// Starts the network loads for all tabs; the ticker below only sends -9, which acts just
		// while currButton is 3.
		pageInit();
		// Every 5 seconds, advance the ranking gallery
		new Thread() {
			public void run() {
				// status starts at 1 and reaches 5 after four sleeps, so the first tick comes
				// after about 4 seconds and the next ones every 5.
				int status = 1;
				try {
					while (ifRun == true) {
						Thread.sleep(1000);
						status = status + 1;
						if ((status % 5) == 0) {
							SrvProxy.sendMsg(mHandler, -9);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		// When the LICENSE_SHUPENG setting is still "0" (also the default when it is missing), the
		// license text is shown through UserLicenseActivity.
		String tag = "LICENSE_SHUPENG";
		String sdtUserVarv = PC_SYS_CONFIG.getConfValue(myApp,tag, "0");
		if(sdtUserVarv.equalsIgnoreCase("0")) {
			UserLicenseActivity.callUserLicense(this, "license_shupeng.txt", "版权声明", tag);		
		}
		
		setAdShow();
				
	}

	/**
	 * Returns false when the book name contains, or the author equals (ignoring case), any
	 * ';'-separated entry of the MobclickAgent "checkversion" parameter. If any step throws, for
	 * example on a null parameter, the result stays true.
	 */
	public static boolean checkLicence(Context context, String bookName, String author) {
		boolean bRet = true;
		try {
			
			String[] unckeck = null;
			unckeck = MobclickAgent.getConfigParams(context,
							"checkversion").split(";");
			for(int i=0; i<unckeck.length;i++) {
				if(bookName.indexOf(unckeck[i] + "") >= 0) {
					bRet = false;
					break;
				}
				if(author.equalsIgnoreCase(unckeck[i] + "")) {
					bRet = false;
					break;
				}
				
			}

		} catch (Exception e1) {
		}
		return bRet;
	}
	
	/**
	 * Opens DownDetailActivity for the book that the caller has already stored in myApp, and
	 * passes only ifdetail as an extra. If no book is stored, it shows a toast instead.
	 */
	private void showBookDetail(String filename,boolean ifdetail) {
		if( myApp.getBookTmp() != null) {
			// 删除临时文件
			File fileOld = new File("/sdcard/fenlevel/andreader/tmp.jia");
			if (fileOld.exists()) {
				fileOld.delete();
			}
			Intent intent = new Intent(); 
			Bundle myBundelForName = new Bundle(); //新建Bundle
			myBundelForName.putBoolean("ifdetail", ifdetail);
		    intent.putExtras(myBundelForName);
			intent.setClass(DownloadActivity.this, DownDetailActivity.class);			
			startActivity(intent);
		
		}
		else {
			Toast.makeText(DownloadActivity.this, "空指针异常，无法下载!", Toast.LENGTH_SHORT).show();
			
		}
	}

	/**
	 * Resets all five tab buttons to unpressed and hides the search and rank bars. Each tab
	 * handler calls this and then presses its own button.
	 */
	private void disableButton() {
		searchLayout.setVisibility(View.GONE);
		rankLayout.setVisibility(View.GONE);
		hot.setBackgroundResource(R.drawable.main_button);
		topic.setBackgroundResource(R.drawable.main_button);
		rank.setBackgroundResource(R.drawable.main_button);
		classfy.setBackgroundResource(R.drawable.main_button);
		find.setBackgroundResource(R.drawable.main_button);
	}

	/**
	 * True when Wi-Fi or any other network is connected; otherwise it shows a toast and returns
	 * false. checkCanShow is the same check with a browsing message.
	 */
	public static boolean checkCanDownBook(ParentActivity context)
	{
		boolean bRet=true;

		if (SrvProxy.isWifiConnected(context)==true){
		}
		else if (SrvProxy.isNetworkConnected(context)==true){
		}
		else {
		 	Toast.makeText(context, "非联网状态，无法下载书籍！", Toast.LENGTH_SHORT).show();
		 	bRet=false;
		}

		return bRet;
	}


	public static boolean checkCanShow(ParentActivity context) {
		boolean bRet = true;

		if (SrvProxy.isWifiConnected(context)) {
		} else if (SrvProxy.isNetworkConnected(context)) {
		} else {
			Toast.makeText(context, "非联网状态，无法浏览书籍！", Toast.LENGTH_SHORT).show();
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Gate for the result fetches. It fails on no network or while a fetch is running. Otherwise
	 * it sets ifDownloading and shows the hint and a progress dialog, which the -2 branch
	 * dismisses.
	 */
	private boolean beforeGetList() {
		boolean bRet = true;
		if (checkCanShow(this) == false) {
			bRet = false;
		} else if (ifDownloading == true) {
			bRet = false;
		} else {
			ifDownloading = true;
			downHint.setVisibility(View.VISIBLE);
			downHint.setText("正在取得可下载列表，请稍候...");
			progress = Android.runningDlg(DownloadActivity.this, SysHint);
		}
		return bRet;
	}

	/**
	 * Runs a search on a worker thread for page currPage and then sends -2. The page number
	 * reaches the adapter through downList.pageIndex.
	 */
	private void getShupengSearchList(final String ss) {
		if (wwpublic.ss(ss).equalsIgnoreCase(" ")) {
			Toast.makeText(this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
		} else {
			if (beforeGetList() == true) {
				new Thread() {
					public void run() {
						// The worker reads the text field, not ss, so callers that search for a
						// different word must put it into searchedit first, as searchkeyClick
						// does.
						EditText edit = (EditText) findViewById(R.id.searchedit);
						downList.pageIndex = currPage;
						downList.getShupengSearchList(edit.getText()
								.toString());
						SrvProxy.sendMsg(mHandler,  -2);
					}
				}.start();
			}
		}
	}

	/**
	 * Fetches page currPage of the topic board currTag into downList and then sends -2 to show it.
	 */
	private void BookTopForShupeng() {
		if (beforeGetList()) {
			new Thread() {
				public void run() {
					downList.pageIndex = currPage;
					downList.BookTopForShupeng(currTag);
					SrvProxy.sendMsg(mHandler,  -2);
				}
			}.start();
		}
	}
	private void TopForShupeng() {
		if (beforeGetList()) {
			new Thread() {
				  public void run() {
				    // Only a fresh page 1 load saves currTag as the user's MYTOP preference;
				    // paging through the same toplist does not save it again.
				    if (currPage == 1) 
				     {
				     PC_CODE.setMylike(DownloadActivity.this, "MYTOP", currTag);
				     }
				    downList.pageIndex = currPage;
					downList.TopForShupeng(currTag);
					SrvProxy.sendMsg(mHandler,  -2);
				}
			}.start();
		}
	}
	
	
	/**
	 * Fetches page currPage of category currTag. morePage and goPage also use it for the search
	 * tab when no search is active.
	 */
	public void getClassicList() {
		if (beforeGetList()) {
			new Thread() {
				public void run() {
					downList.pageIndex = currPage;
					downList.BookNetForShupeng(currTag);
					SrvProxy.sendMsg(mHandler, -2);
				}
			}.start();
		}
	}

	/**
	 * On Back, a title longer than 8 characters or an active search counts as a sub-view: the
	 * tab's own flipper child and title come back, and false is returned without calling
	 * super.onKeyDown. Otherwise the parent class handles the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				String ss = this.getMyTitle().toString();
				if (ss.length() > 8 || ifSearch == true) {
					ifSearch = false;
					flipper.setDisplayedChild(currButton);
					rankLayout.setVisibility(View.GONE);
					if (currButton == 1) {
						setTitle(" 书城-最热");
						return false;
					}
					if (currButton == 2) {
						setTitle(" 书城-专题");
						return false;
					}
					if (currButton == 3) {
						setTitle(" 书城-排行");
						return false;
					}
					if (currButton == 4) {
						setTitle(" 书城-分类");
						return false;
					}
					if (currButton == 5) {
						setTitle(" 书城-搜书");
						searchLayout.setVisibility(View.VISIBLE);
						return false;
					}
				}
			}
			bRet = super.onKeyDown(keyCode, event);
		} catch (Exception e) {

		}
		return bRet;
	}

	protected void onDestroy() {
		ifRun = false;
		super.onDestroy();
	}

	/**
	 * Downloads the cover of each row in downList that has no cached file yet, or only an empty
	 * one. After each successful save it sends that row index to mHandler, which redraws the list
	 * if the row is visible.
	 */
	private void downHotelpic() {
		new Thread() {
			public void run() {
				try {
					if (downpicrunning == false) {
						downpicrunning = true;
						for (int i = 0; i < downList.getCount(); i++) {
							String urlDown = "http://a.cdn123.net/img/m/"
									+ downList.bookListForShupeng.get(i)
											.getThumb();
							String filename = "/sdcard/fenlevel/andreader/tmppic/book_"
									+ downList.bookListForShupeng.get(i)
											.getId() + "_pic" + ".jia";
							
							if ("".equalsIgnoreCase(urlDown.trim()) == false) {
								File file = new File(filename);
								// A missing or zero-length file is fetched again, so a download
								// that failed earlier is retried on the next list load.
								if (file.exists() == false
										|| file.length() <= 0) {
									file.deleteOnExit();
									SrvProxy.getURLSrc(urlDown, filename);
									File fileNew = new File(filename);
									if (fileNew.exists()
											&& fileNew.length() > 0)
										SrvProxy.sendMsg(mHandler, i);
								}
							}
						}
						downpicrunning = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					downpicrunning = false;
				}
			}
		}.start();
	}

	/**
	 * Blocks on the topic fetch and must run off the UI thread. Both callers, pageInit and the
	 * topic footer, run it on a worker thread.
	 */
	private void getTopicList() {
		apt_topic_list.getDataList();
		SrvProxy.sendMsg(mHandler,  -4);
	}

	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Result fetch finished: shows the list or an empty notice, updates the footer and
			// count, clears ifDownloading, and scrolls to the start of the current page.
			if (msg.what == -2) {
				try {
					progress.dismiss();
				} catch (Exception e) {
				}
				downList.updateList();
				if (downList.getCount() == 0) {
					downHint.setText("没有可下载的书籍!");
					Toast.makeText(DownloadActivity.this, "没有可下载的书籍!", Toast.LENGTH_SHORT)
							.show();
				} else {
					downHint.setVisibility(View.GONE);
					
					try {
						// The footer stays only while more pages remain: on page 3 of 3, it is
						// removed.
						if (currPage < downList.pageCount) {
							if (ifFoot == false) {
								gridview.addFooterView(footview);
								ifFoot = true;
							}
						} else {
							if (ifFoot == true) {
								gridview.removeFooterView(footview);
								ifFoot = false;
							}
						}

					countHint.setText(downList.getCount() + "本"
							+ "/总" + downList.bookCount + "本");
					flipper.setDisplayedChild(0);
					
					if (DownloadListAdapter.ifShowpic==true) {
					downHotelpic();
					}
					} catch (Exception e) {
					}
								}
				ifDownloading = false;
				gridview.setAdapter(downList);
				try {
					// Scrolls to row (currPage-1)*20, for example row 40 on page 3. If fewer rows
					// were loaded than that, it scrolls to 20 rows before the end.
					if (downList.getCount() < ((currPage - 1) * 20)) {
						gridview.setSelection((downList.getCount() - 20));
					} else {
						gridview.setSelection(((currPage - 1) * 20));
					}
				} catch (Exception e) {
					gridview.setSelection(((currPage - 1) * 20));
				}				
				

			} else if (msg.what == -3) {
				// Hot list loaded: the adapter is refreshed, and a thread caches missing covers,
				// then sends -7 so the rows redraw with them.
				apt_hot_list.updateHot();
				hot_list.setAdapter(apt_hot_list);
				new Thread() {
					public void run() {
						try {
							for (int i = 0; i < apt_hot_list.getCount(); i++) {
								String urlDown = "http://a.cdn123.net/img/m/"
										+ apt_hot_list.bookListForShupeng.get(i).getThumb();
								if ("".equalsIgnoreCase(urlDown.trim()) == false) {
									String filename = "/sdcard/fenlevel/andreader/tmppic/book_"
											+ apt_hot_list.bookListForShupeng
													.get(i).getId() + "_pic"
											+ ".jia";
									
										File file = new File(filename);
										if (file.exists() == false
												|| file.length() <= 0) {
											file.deleteOnExit();
											SrvProxy.getURLSrc(urlDown, filename);
										}
									
							}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						SrvProxy.sendMsg(mHandler,-7);
					}
				}.start();
			} else if (msg.what == -4) {
				// ifDownloading is left alone here, because getTopicList never sets it.
				apt_topic_list.updateTopicList();
				try {
					// Same footer rule as the result list, using the topic adapter's own currPage
					// and pageCount.
					if (apt_topic_list.currPage < apt_topic_list.pageCount) {
						if (ifFootTopic == false) {
							topic_list.addFooterView(footviewTopic);
							ifFootTopic = true;
						}
					} else {
						if (ifFootTopic == true) {
							topic_list.removeFooterView(footviewTopic);
							ifFootTopic = false;
						}
					}
				} catch (Exception e) {
				}

				topic_list.setAdapter(apt_topic_list);				
				// Scrolls to the first row of the newest topic page, 20 rows per page. The thread
				// below then caches board covers and sends -8.
				topic_list.setSelection(((apt_topic_list.currPage - 1) * 20));
								
				new Thread() {
					public void run() {
						try {
							for (int i = 0; i < apt_topic_list.getCount(); i++) {
								String urlDown = "http://a.cdn123.net/img/m/"
										+ apt_topic_list.boardlist.get(i).getThumb();
								if ("".equalsIgnoreCase(urlDown.trim()) == false) {
									String filename = "/sdcard/fenlevel/andreader/tmppic/board_"
										+ apt_topic_list.boardlist.get(i).getId() + "_pic"
											+ ".jia";
									
										File file = new File(filename);
										if (file.exists() == false
												|| file.length() <= 0) {
											file.deleteOnExit();
											
											SrvProxy.getURLSrc(urlDown, filename);
										}
									}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						SrvProxy.sendMsg(mHandler,-8);
					}
				}.start();
			} else if(msg.what == -5) {
				// Rank data ready: the gallery is refilled and put back at position 100, and the
				// rank list is reordered and attached again.
				apt_rank_top_list.setImage();
				rank_top_image.setAdapter(apt_rank_top_list);
				rank_top_image.setSelection(100);
											
				apt_rank_list.orderList();		
				rank_list.setAdapter(apt_rank_list);
			} else if(msg.what == -6) {
				apt_classfy_list.updateCat();
				classfy_list.setAdapter(apt_classfy_list);
			} else if(msg.what == -7) {		
				// 更新热点列表的缓冲pic
				apt_hot_list.notifyDataSetChanged(); 
			} else if(msg.what == -8) {
				// 更新专题列表的缓冲pic
				apt_topic_list.notifyDataSetChanged(); 
			} else if(msg.what == -9) {
				try {

					// Auto-advance happens only on the rank tab: it steps one item, or returns to
					// position 100 when the next step would reach getCount.
					if (currButton != 1) {
						if (currButton == 3) {
							if (rank_top_image.getSelectedItemPosition() + 1 == apt_rank_top_list
									.getCount()) {
								rank_top_image.setSelection(100);
							} else {
								rank_top_image
										.setSelection(rank_top_image
												.getSelectedItemPosition() + 1);
							}
						}
					}
				} catch (Exception e) {

				}
				
				
			}else if(msg.what == -10) {	
				// Adds buttons for the saved search words (searchKey, filled by pageInit) to
				// searchkeyLayout, with searchkeyClick as their listener.
				EasouChannelActivity.addSearchKey(DownloadActivity.this, searchkeyClick, searchkeyLayout, searchKey, 3, "1", 30, 10);				

			} else if ((msg.what >= gridview.getFirstVisiblePosition())
					&& msg.what <= gridview.getLastVisiblePosition()) { 
				// Non-negative codes are row indices from downHotelpic, so the list redraws only
				// when the row with the new cover is on screen.
				downList.notifyDataSetChanged(); 
				}
			}
	};

	/**
	 * Loads every tab in order on one worker thread: search words (-10), hot (-3), topics (-4),
	 * rank (-5), categories (-6). Each code is sent as soon as its data is in, and an exception
	 * stops the remaining steps.
	 */
	private void pageInit() {
		if (checkCanShow(DownloadActivity.this) == true) {
			new Thread() {
				public void run() {
					try { 
						searchKey = PC_CODE.getMySearchWord(DownloadActivity.this);
						SrvProxy.sendMsg(mHandler,  -10);
						apt_hot_list.getShupengHotList();
						SrvProxy.sendMsg(mHandler,  -3);
						getTopicList();
						apt_rank_list.getDataList();
						apt_rank_top_list.TopForShupeng();
						SrvProxy.sendMsg(mHandler,  -5);
						apt_classfy_list.getDataList();
						SrvProxy.sendMsg(mHandler,  -6);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	/**
	 * The gallery is hidden in landscape and shown again in portrait; the orientation is read from
	 * the current resources, not from newConfig.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		  int orientation = this.getResources().getConfiguration().orientation;
		  if (orientation==Configuration.ORIENTATION_LANDSCAPE)
		  {
			  rank_top_image.setVisibility(View.GONE);
		  }
		  else if (orientation==Configuration.ORIENTATION_PORTRAIT)
		  {
			  rank_top_image.setVisibility(View.VISIBLE);
		  }
		  
		  super.onConfigurationChanged(newConfig);
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result for request 12 that is not RESULT_OK closes this screen; every other result is
		// ignored.
		if (requestCode == 12) {
			if (resultCode != RESULT_OK) {
				finish();
				return;
			}
		}
		return;
	}

	/**
	 * Listener for category items: the view's tag is the category id, and its text, which needs
	 * the view to be a TextView, goes into the title.
	 */
	public View.OnClickListener classicClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (ifDownloading == false) {
				currPage = 1;
				ifSearch = false;
				currTag = (String) v.getTag();
				setTitle(" 书城-分类-" + ((TextView) v).getText().toString());
				getClassicList();
			}
		}
	};
	
	/**
	 * Saved search words read in pageInit and used by the -10 branch to build the key buttons.
	 */
	String [] searchKey=null;
	 public View.OnClickListener searchkeyClick = new View.OnClickListener() {
	  public void onClick(View v) {
	   if (ifDownloading == false) 
	   {
	    currPage = 1;
	    ifSearch = true;
	    String ss = ((TextView) v).getText().toString().trim();
	    // The text is put into searchedit before the search because the worker thread reads the
	    // field, not the argument.
	    searchedit.setText(ss);
	    getShupengSearchList(ss);
	   }
	  }
	 };

}
