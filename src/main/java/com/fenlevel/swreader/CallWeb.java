/*
 * Hosts a WebView for browsing online novel pages and adding books from them to the local shelf.
 * callWeb packs type, url, keyword, title and hint into extras; onCreate reads them, builds the
 * start URL from the type, configures the WebView callbacks and wires the toolbar buttons. Page
 * script calls setBookInfo through the JS bridge, which stages an E_BOOK in the shared ebook field
 * and posts a message. mHandler turns the messages -1 to -6 into UI changes on the main thread.
 * The toshelf button then inserts the staged ebook for type 3, or otherwise fetches details on a
 * background thread for the bookId parsed from the last clicked URL.
 */
package com.fenlevel.swreader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.AdInfo;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.easou.pojo.Cover;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class CallWeb extends ParentActivity {
	WebView webview;
	ProgressDialog progress;
	Button browser_back;
	Button browser_forward;
	Button browser_refresh;
	Button toshelf;
	private static final String JS_INTERFACE = "jsInterface";
	TextView hint;
	LinearLayout LayoutBottom;

	/**
	 * Set from the gid= parameter of the last clicked detail-page URL and read by the background
	 * add-to-shelf thread; null when that URL had no gid.
	 */
	String bookId;
	/**
	 * 1, 2 and 5 select search URLs, 3 selects the second site with JS-driven shelf adding, and 4
	 * enables APK download handling.
	 */
	int type;
	/**
	 * Makes the first-load work in onProgressChanged happen once: clearing history, closing the
	 * dialog and scheduling the hint to hide.
	 */
	boolean ifFirst = true;
	String bookTitle = "";
	String sUrl = "";
	String keyWord = "";
	String title = "";
	String hintinfo = "";
	/**
	 * Staged by setBookInfo on the bridge thread and consumed by the type 3 branch of the toshelf
	 * button.
	 */
	E_BOOK ebook = null;

	public static void callWeb(ParentActivity c, int type, String url,String keyword,String title,String hintinfo) {
		// 新建Intent对象
		Intent intent = new Intent();
		// Bundle用于向新启动的Activity传递参数
		Bundle myBundelForName = new Bundle();
		myBundelForName.putInt("type", type);
		myBundelForName.putString("url", url);
		myBundelForName.putString("keyword", keyword);
		myBundelForName.putString("title", title);
		myBundelForName.putString("hintinfo", hintinfo);
		intent.putExtras(myBundelForName);
		// 目标类CallWeb
		intent.setClass(c, CallWeb.class);
		// 启动新的Activity
		c.startActivity(intent);
	}
	

	/**
	 * Parses the SDK level string; on level 8 or above it enables wide viewport, overview mode and
	 * a hardware-accelerated window, and any exception is ignored.
	 */
	@TargetApi(8)
	private void addPlugin() {
		try {
			int version = Integer.valueOf(Build.VERSION.SDK);
			webview.setVisibility(View.VISIBLE);
			if (version >= 8) {
				// (plugins are gone from WebView since Android 4.3; setPluginsEnabled/setPluginState no longer exist)

				webview.getSettings().setUseWideViewPort(true);
				webview.getSettings().setLoadWithOverviewMode(true);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.easou);

		try {
			Button button = (Button) findViewById(R.id.back);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception ee) {
		}

		try {
			Button home_return = (Button) findViewById(R.id.home_return);
			home_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            Intent intent = new Intent();
		            intent.setClass(CallWeb.this, MainShelfActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 注意本行的FLAG设置
		            startActivity(intent);
				}
			});
		} catch (Exception ee) {
		}

		// If the extras are missing, type stays 0 and sUrl keeps its empty default; only keyWord
		// is reset here.
		try {
			Intent intent = getIntent();
			Bundle myBundle = intent.getExtras();
			type = myBundle.getInt("type");
			sUrl = myBundle.getString("url");
			keyWord = myBundle.getString("keyword");
			title = myBundle.getString("title");
			hintinfo = myBundle.getString("hintinfo");
		} catch (Exception ee) {
			keyWord = "";
		}

		try {
			// Types 2 and 5 append the keyword URL-encoded as UTF-8, so "a b" becomes "a+b"; type
			// 1 leaves the key empty. For other types, a given URL containing the second site's
			// host after position 0 is switched to type 3.
			if (type == 1) {
				sUrl = "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=2&cid=YOUR_EASOU_CID&key=";
				title = "宜搜在线小说";
			} else if (type == 2) {
				sUrl = "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=2&cid=YOUR_EASOU_CID&key=" + URLEncoder.encode(keyWord, "UTF-8");
				title = "宜搜在线小说";
			} else if (type == 5) {
				sUrl = "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=201&cid=YOUR_EASOU_CID&key=" + URLEncoder.encode(keyWord, "UTF-8");
				title = "宜搜在线小说";
			} else if (type == 3) {
				if (wwpublic.ss(keyWord).equalsIgnoreCase(" ")) {
					sUrl = "http://andreader.shupeng.com";
				} else {
					sUrl = "http://andreader.shupeng.com/#/search/" + keyWord;
				}
				title = "书朋精品小说";
			}else{
				if (sUrl.indexOf("andreader.shupeng.com")>0){
					type = 3;
				}
			}
		}catch (Exception e){
			
		}

		hint = (TextView) findViewById(R.id.hint);
		LayoutBottom = (LinearLayout) findViewById(R.id.LayoutBottom);
		webview = (WebView) findViewById(R.id.webview);
		browser_back = (Button) findViewById(R.id.browser_back);
		browser_forward = (Button) findViewById(R.id.browser_forward);
		browser_refresh = (Button) findViewById(R.id.browser_refresh);
		toshelf = (Button) findViewById(R.id.toshelf);
		
		// The hint stays visible only when wwpublic.ss does not map hintinfo to a single space;
		// the -1 message hides it later.
		if (wwpublic.ss(hintinfo).equalsIgnoreCase(" ")){
			hint.setVisibility(View.GONE);
		}else{
			hint.setText(hintinfo);
		}

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		settings.setAllowFileAccess(false); // the pages it opens are remote: none needs file: URLs
		webview.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE);
		
		try {
			addPlugin();
		} catch (Exception e) {
		}

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int prog) {
				// The first time any page reaches 100%, the history is cleared so Back cannot
				// return to a blank start, and the loading dialog is dismissed.
				if (prog == 100 && ifFirst) {
					webview.clearHistory();
					ifFirst = false;
					if (progress != null) {
						try {
							progress.dismiss();
						} catch (Exception e) {
						}
					}
					if (hint.getVisibility()==View.VISIBLE){
						// Sleeps 10 seconds off the UI thread, then posts -1 so the handler hides
						// the hint on the main thread.
						new Thread() {
							public void run() {
								try {
									Thread.sleep(10 * 1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								SrvProxy.sendMsg(mHandler, -1);
							}
						}.start();
					}
				}
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 所有链接跳转会走此方法
				int iPos = url.indexOf("/novel.m?");
				if (iPos < 0) {
					iPos = url.indexOf("/novelTouch.m?");
				}
				if (iPos > 0) {
					toshelf.setVisibility(View.VISIBLE);

					try {
						bookId = null;
						iPos = url.indexOf("gid=", iPos);
						if (iPos >= 0) {
							int iPos2 = url.indexOf('&', iPos);
							if (iPos2 < 0) {
								iPos2 = url.length();
							}
							bookId = url.substring(iPos + "gid=".length(), iPos2);
						}
					} catch (Exception e) {
					}
				} else {
					// For type 3, visibility is left to the JS bridge messages and onPageFinished.
					if (type != 3) {
						toshelf.setVisibility(View.GONE);
					}
				}
				// Loads the link in this same WebView; returning true stops the default handling.
				view.loadUrl(url);
				return true; // return true表示本页面加载url
			}

			public void onPageFinished(WebView view, String url) {
				// On type 3, any page outside the "#/read/" path hides the add button.
				if (url.indexOf("shupeng.com/#/read/") < 0) {
					if (type == 3) {
						toshelf.setVisibility(View.GONE);
					}
				}
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					// The ad is picked by myAdOrder modulo the list size (order 5 with 3 ads gives
					// index 2). Only ads with two_after_click 1 or 2 and sts 1 or 3 are moved to
					// sts 2 with downfrom 2 before the download starts; an empty list throws and
					// is swallowed.
					if (type == 4 && url.toLowerCase().indexOf(".apk") >= 0) {
						AdInfo ad = myApp.adList.get(myApp.myAdOrder % myApp.adList.size());
						if (ad.getTwo_after_click() == 1 || ad.getTwo_after_click() == 2) {
							if (ad.getSts() == 1 || ad.getSts() == 3) {
								ad.setSts(2);
								ad.setDownfrom(2);
								myApp.startAdDownload();
								Toast.makeText(CallWeb.this, "正在下载...", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});

		webview.loadUrl(sUrl);
		// The dialog is opened after loadUrl starts and is closed by the first 100% progress
		// callback.
		progress = Android.runningDlg(this, "底部栏目按菜单键可以隐含/显示");

		browser_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoBack()) {
					toshelf.setVisibility(View.GONE);
					webview.goBack();
				}
			}
		});

		browser_forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoForward()) {
					webview.goForward();
				}
			}
		});
		
		browser_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps i down while history still reaches it; after i++ it is the oldest
				// reachable offset (two pages back gives -2). It jumps there and clears history,
				// and does nothing when already at the first page (i is 0).
				int i =-1;
				while(webview.canGoBackOrForward(i)){
					i--;
				}
				i++;
				if (i<0){
					toshelf.setVisibility(View.GONE);
					webview.goBackOrForward(i);				
					webview.clearHistory();
				}				
			}
		});

		toshelf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the ebook staged by setBookInfo: it takes a new book code, clears any old
				// folder and cover for that code, downloads the cover from the image host plus the
				// thumb kept in READY1, then moves that URL to READY2 and blanks READY1 before
				// inserting.
				if (type == 3) {
					toshelf.setVisibility(View.GONE);
					ebook.getNextBookCode("BOOK");
					String pic_filename = "/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE() + ".jia";
					// 先删除文件夹及旧文件
					wwpublic.delDirAndFile(new File("/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/"));
					File fileNew = new File(pic_filename);
					if (fileNew.exists()) {
						fileNew.delete();
					}
					String sHttp = "http://a.cdn123.net/img/b/" + ebook.getREADY1();
					SrvProxy.getURLSrc(sHttp, pic_filename);
					ebook.setREADY1("");
					ebook.setREADY2(sHttp);
					ebook.insert();
					Toast.makeText(CallWeb.this, "书籍已经添加到书架", Toast.LENGTH_SHORT).show();
				} else {
					// Network and database work runs off the UI thread, and the result is reported
					// only through mHandler: -5 for success, -6 for failure.
					new Thread() {
						public void run() {
							try {
								// 1.获取小说详细信息
								Cover cover = Cover.getBookDetail(bookId);

								// 2.下载封面
								String pic_filename = "/sdcard/fenlevel/andreader/easoutmp.jia";
								File file = new File(pic_filename);
								file.delete();
								if (cover != null && cover.isSuccess()) {
									String sHttp = cover.getImgUrl();
									if (!wwpublic.ss(sHttp).equalsIgnoreCase(" ") && !sHttp.endsWith("qita.jpg")) {
										SrvProxy.getURLSrc(sHttp, pic_filename);
									}
								}

								// 3.保存信息及封面
								if (cover == null || !cover.isSuccess()) {
									SrvProxy.sendMsg(mHandler, -6);
									return;
								}

								// Books are de-duplicated by nid stored in FILENAME with
								// IF_CHAPTER '6'; an already-present book inserts nothing but
								// still reports -5.
								String bookCode = myApp.dbAdapter.queryOneReturn("select BOOK_CODE from E_BOOK where FILENAME='" + cover.getNid() + "' and IF_CHAPTER='6'");
								if (wwpublic.ss(bookCode).equalsIgnoreCase(" ")) {
									E_BOOK ebook = new E_BOOK(CallWeb.this);
									ebook.getNextBookCode("BOOK");
									bookCode = ebook.getBOOK_CODE();
									ebook.setBOOK_NAME(cover.getName());
									ebook.setAUTHOR(cover.getAuthor());
									if ("1".equalsIgnoreCase(cover.getStatus())) {
										ebook.setBOOK_STS("连载");
									} else {
										ebook.setBOOK_STS("完成");
									}
									ebook.setBOOK_INFO(cover.getDesc());
									ebook.setFILENAME(cover.getNid() + "");
									ebook.setDOWNURL(cover.getGid() + "");
									// getLastTime is multiplied by 1000L, treating it as seconds
									// and turning it into milliseconds for Date; the long literal
									// keeps the product from overflowing int.
									ebook.setUPDATE_DATE(date.ConvDateTime(new Date(cover.getLastTime()*1000L)));
									ebook.setDOWN_TIME(date.GetLocalTime());
									ebook.setREAD_COUNT(cover.getChapterCount() + "");
									ebook.setREAD_POS("1");// 开始为第1章
									ebook.setSTART_POS("0");
									ebook.setEND_POS("0");
									ebook.setSTS("A");
									ebook.setIF_CHAPTER("6");
									ebook.setREADY1(cover.getLastChapterName());
									ebook.insert();

									// 先删除文件夹及旧文件
									wwpublic.delDirAndFile(new File("/sdcard/fenlevel/andreader/book/" + ebook.getBOOK_CODE() + "/"));
									File fileNew = new File("/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE() + ".jia");
									if (fileNew.exists()) {
										fileNew.delete();
									}
									// The cover downloaded to the shared temp file is moved into
									// the pic folder under the new book code, creating that folder
									// first if needed.
									File file1 = new File(pic_filename);
									if (file1.exists() && file1.length() > 0) {
										File filePath = new File("/sdcard/fenlevel/andreader/pic/");
										if (!filePath.exists()) {
											filePath.mkdir();
										}
										fileNew = new File("/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE() + ".jia");
										file1.renameTo(fileNew);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								SrvProxy.sendMsg(mHandler, -6);
								return;
							}
							SrvProxy.sendMsg(mHandler, -5);
						}
					}.start();
				}
			}
		});
	}

	class JavaScriptInterface {
		/**
		 * Called by page script on the WebView bridge thread, so UI changes go through mHandler.
		 * It expects {"id":..., "book":{"id","name","author","intro","thumb"}}. A book already
		 * stored under this id with IF_CHAPTER '7' gets FILENAME and LAST_TIME updated and the
		 * button hidden (-3). Otherwise an unsaved E_BOOK is staged and the button shown (-2). It
		 * returns the input JSON unchanged.
		 */
		public String setBookInfo(String json) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject bookJo = jo.getJSONObject("book");
				int id = bookJo.getInt("id");

				// 1.看书是否已经下载
				String bookCode = myApp.dbAdapter.queryOneReturn("select BOOK_CODE from E_BOOK where DOWNURL='" + id + "' and IF_CHAPTER='7'");
				if (wwpublic.ss(bookCode).equalsIgnoreCase(" ")) {

					// 2.如果未下载，则生成图书信息
					ebook = new E_BOOK(CallWeb.this);
					ebook.setBOOK_NAME(bookJo.getString("name"));
					ebook.setAUTHOR(bookJo.getString("author"));
					ebook.setBOOK_INFO(bookJo.getString("intro"));
					ebook.setFILENAME(jo.getString("id") + "");
					ebook.setDOWNURL(id + "");
					ebook.setDOWN_TIME(date.GetLocalTime());
					ebook.setREAD_COUNT("1");
					ebook.setREAD_POS("1");// 开始为第1章
					ebook.setSTART_POS("0");
					ebook.setEND_POS("0");
					ebook.setSTS("A");
					ebook.setIF_CHAPTER("7");// 自定义类型
					ebook.setREADY1(bookJo.getString("thumb"));
					SrvProxy.sendMsg(mHandler, -2);
				} else {
					ebook = new E_BOOK(CallWeb.this, "BOOK_CODE='" + bookCode + "'");
					ebook.setFILENAME(jo.getString("id") + "");
					ebook.setLAST_TIME(date.GetLocalTime());
					ebook.update();
					SrvProxy.sendMsg(mHandler, -3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	/**
	 * Runs on the main thread, so the background threads and the JS bridge post codes here instead
	 * of touching views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				hint.setVisibility(View.GONE);
			} else if (msg.what == -2) {// 可以添加到书架了
				toshelf.setVisibility(View.VISIBLE);
			} else if (msg.what == -3) {// 已经添加到书架的书籍不能再添加
				toshelf.setVisibility(View.GONE);
			} else if (msg.what == -5) {
				Toast.makeText(CallWeb.this, "书籍已经添加到书架", Toast.LENGTH_SHORT).show();
			} else if (msg.what == -6) {
				Toast.makeText(CallWeb.this, "书籍添加到书架失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Back with WebView history goes back a page and returns false without calling super;
		// without history it reaches super, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				toshelf.setVisibility(View.GONE);
				webview.goBack();
				return bResult;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (LayoutBottom.getVisibility() == View.VISIBLE) {
				LayoutBottom.setVisibility(View.GONE);
			} else {
				LayoutBottom.setVisibility(View.VISIBLE);
			}
		}
		bResult = super.onKeyDown(keyCode, event);
		return bResult;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 12 that is not RESULT_OK closes this screen.
		if (requestCode == 12 && resultCode != RESULT_OK) {
			finish();
		}
	}
}
