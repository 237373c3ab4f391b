/*
 * Shows a search results web page built from a keyword and a channel, and turns taps on book pages
 * into either a detail screen or a shelf button. onCreate reads the keyword and channel from the
 * starting intent (or from the query of its data URI), picks a mode from remote config, wires the
 * buttons and both WebView clients, loads the first page, and starts two background threads: one
 * fetches hot words once, the other ticks every five seconds. Those threads only post message
 * codes to mHandler, which updates the hot-word labels, reloads, or shows shelf toasts on the main
 * thread. The fields nid and gid carry the book id from the URL interceptor to the shelf button's
 * worker thread.
 */
package com.fenlevel.swreader.easou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MainShelfActivity;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.easou.pojo.Cover;
import com.fenlevel.swreader.easou.pojo.CoverByGid;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class EaSouWebActivity extends ParentActivity {

	WebView webview;
	String [] searchEasouKey=null;
	TextView hot1,hot2;
	Button toshelf;
	TextView toshelf_fill;
	LinearLayout LayoutBottom;
	String nid,gid;
	ImageView imageGuide;
	ProgressDialog progress;

	
	/**
	 * Index into searchEasouKey shared by both hot labels; each message shows the word at iOrder
	 * on hot1, adds one, and shows the next word on hot2, so with 3 words successive messages show
	 * (0,1), (1,2), (2,0).
	 */
	int iOrder=0;
	/**
	 * True from loadUrl until that page reaches 100% progress; it also limits the error retry to
	 * the first page.
	 */
	boolean ifFirst=true;
	int firstErrorRetries=0; // a failing first page of channel 2 is reloaded once, not forever
	String keyWord="";
	/**
	 * Only channel "2" selects the second URL set in loadUrl; any other value uses the "11" URLs.
	 * Mode "1" opens a detail screen for book links; any other mode shows the shelf button
	 * instead.
	 */
	String channel="11",easouMode="1";
	/**
	 * Ticker loop condition; it is cleared when the shelf bar is shown or the activity is
	 * destroyed.
	 */
	boolean ifRun=true;
	/**
	 * Each startTicker call bumps this, so an older ticker thread sees a mismatch and exits, after
	 * at most one more tick, leaving a single loop posting. It is volatile so the background
	 * threads see the new value.
	 */
	volatile int tickerGen=0;
	
	
	
	/**
	 * Passes keyword and channel as extras, which onCreate reads back under the same keys.
	 */
	public static void callWeb(ParentActivity callmain, String channel,String keyword){
		Intent new_activity = new Intent();

		Bundle myBundelForName = new Bundle();
		myBundelForName.putString("keyword",  keyword);
		myBundelForName.putString("channel",  channel);
		new_activity.putExtras(myBundelForName);
		new_activity.setClass(callmain, EaSouWebActivity.class);
		callmain.startActivity(new_activity);	
    }
	
	/**
	 * Until the hot words arrive searchEasouKey is null; the lookup then throws, and the catch
	 * leaves the label unchanged.
	 */
	private void setHot(TextView hot){
		try{
			if (iOrder>=searchEasouKey.length){
				iOrder=0;
			}
			hot.setText(Html.fromHtml("<a href=''>"+searchEasouKey[iOrder]+"</a>"));
		}catch (Exception e) {
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void addPlugin() {
		try{
			// Build.VERSION.SDK holds the API level as a string, and 8 matches the FROYO target
			// above.
			int version = Integer.valueOf(Build.VERSION.SDK);
	        webview.setVisibility(View.VISIBLE);
	        if (version >= 8) {
	        	// (plugins are gone from WebView since Android 4.3; setPluginsEnabled/setPluginState no longer exist)
				
				webview.getSettings().setUseWideViewPort(true);
				webview.getSettings().setLoadWithOverviewMode(true);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	        }
		}catch(Exception e){
			
		}
		
		 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easou_web);
		try{
			Button button = (Button) findViewById(R.id.back);
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					EaSouWebActivity.this.finish();
				}
			});
		}catch(Exception e){}		
		
		try{
			Button mborrow = (Button) findViewById(R.id.home_return);
			mborrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 	Intent intent=new Intent();
			    		intent.setClass(EaSouWebActivity.this, MainShelfActivity.class);			 
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            startActivity(intent);
				}
			});
		}catch(Exception e){}
				
		// With no extras myBundle is null, the call throws, and the defaults (empty keyword,
		// channel "11") apply.
		try{
			Intent intent = getIntent();
			Bundle myBundle = intent.getExtras();
			keyWord=myBundle.getString("keyword");
			channel=myBundle.getString("channel");
		}catch(Exception e){
			keyWord="";
			channel="11";
		}
		if (wwpublic.ss(channel).equalsIgnoreCase(" ")){
			channel="11";
		}
		// When no keyword came in the extras, the query of the intent's data URI is used;
		// EasouAlarmReceiver's notification passes its hot word this way.
		if (wwpublic.ss(keyWord).equalsIgnoreCase(" ")){        
	        try{  
	        	Intent intent=getIntent();      
		        Uri uri=intent.getData();        
		        keyWord=uri.getQuery();
	        }catch(Exception e){
	        	e.printStackTrace();
	        }        
		}
		
		if (!SrvProxy.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
		}
		try{
			// Any value other than "2", including a failed lookup, gives mode "1".
			easouMode=MobclickAgent.getConfigParams(this, "easou_mode");
			if (!wwpublic.ss(easouMode).equalsIgnoreCase("2")){
				easouMode="1";
			}
		}catch (Exception e) {
			easouMode="1";
		}
		
		
		imageGuide=(ImageView) findViewById(R.id.imageGuide);
		imageGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imageGuide.setVisibility(View.GONE);
			}
		});		
		
		hot1=(TextView)findViewById(R.id.hot1);
		hot2=(TextView)findViewById(R.id.hot2);
		toshelf=(Button)findViewById(R.id.toshelf);
		toshelf_fill=(TextView)findViewById(R.id.toshelf_fill);
		// Tapping a hot word searches it on channel "11", whatever channel the activity started
		// with.
		hot1.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				try{
					String key=((TextView)v).getText().toString();
					channel="11";
					loadUrl(key);
				}catch(Exception e){
					
				}
			}
		});
		hot2.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				try{
					String key=((TextView)v).getText().toString();
					channel="11";
					loadUrl(key);
				}catch(Exception e){
					
				}
			}
		});
		LayoutBottom=(LinearLayout)findViewById(R.id.LayoutBottom);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setBuiltInZoomControls(true); 
		webview.getSettings().setSupportZoom(true);  
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.addJavascriptInterface(this, "calljs");

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		try{
			addPlugin();
		}catch(Exception e){}
		
		toshelf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The book lookup runs off the main thread, and its outcome is posted as -5 or -6
				// so the toast is shown on the main thread. When wwpublic.ss(nid) gives a single
				// space, the lookup goes by gid instead.
				new Thread(){
					public void run(){
						try{
							Cover cover=null;
							if (wwpublic.ss(nid).equalsIgnoreCase(" ")){
								cover=CoverByGid.getBookDetailByGid(gid);
							}else{
								cover=Cover.getBookDetail(nid);
							}
							if (cover!=null && cover.isSuccess()){
								EasouDetailActivity.addToShelf(cover,EaSouWebActivity.this,"");
								SrvProxy.sendMsg(mHandler, -5);
							}else{
								SrvProxy.sendMsg(mHandler, -6);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}.start();
			}
		});		
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int i) {
				// Because loadUrl sets ifFirst again, this runs once per search: it clears history
				// so Back cannot return to an earlier search, and it closes that search's progress
				// dialog.
				if (i == 100) {
					if (ifFirst){
						webview.clearHistory();
						ifFirst=false;
						if (progress!=null){
							try{
								progress.dismiss();
							}catch(Exception e){}
						}
					}
				}
			}
		});
			webview.setWebViewClient(new WebViewClient() {
		
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true below means the WebView never loads a link on its own; every
					// navigation goes through view.loadUrl here or is replaced by a detail screen.
					int iPos=-1;
					boolean ifBook=false;
					// book pages carry the book id as nid= or gid= in the query
					iPos=url.indexOf("/novel.m?");
					if (iPos<0){
						iPos=url.indexOf("/novelTouch.m?");
					}
					if (iPos<0){
						iPos=url.indexOf("/show.m?");
					}
					// A match at index 0 is not counted; the marker must follow a host. The id is
					// the text after nid= up to the next '&' or the end, so
					// ".../novel.m?nid=123&p=1" gives nid "123" and an empty gid.
					if (iPos>0){
						try{
							iPos=url.indexOf("nid=", iPos);
							if (iPos>0){
								int iPos2=url.indexOf('&', iPos);
								String bookId="";
								if (iPos2>iPos)
									bookId=url.substring(iPos+"nid=".length(), iPos2);
								else
									bookId=url.substring(iPos+"nid=".length());
								ifBook=true;
								nid=bookId;
								gid="";
								
								if (easouMode.equalsIgnoreCase("1")){
									Intent new_activity = new Intent();
					
									Bundle myBundelForName = new Bundle();
									myBundelForName.putString("nid",  bookId);
									// The detail screen receives the same id as both nid and gid.
									myBundelForName.putString("gid",  bookId);
									new_activity.putExtras(myBundelForName);
									new_activity.setClass(EaSouWebActivity.this, EasouDetailActivity.class);
									startActivity(new_activity);		
								}
							}else{
								// iPos is negative here, and indexOf treats that as 0, so gid= is
								// searched from the start of the URL.
								iPos=url.indexOf("gid=", iPos);
								if (iPos>0){
									int iPos2=url.indexOf('&', iPos);
									String bookId="";
									if (iPos2>iPos)
										bookId=url.substring(iPos+"gid=".length(), iPos2);
									else
										bookId=url.substring(iPos+"gid=".length());
									ifBook=true;
									nid="";
									gid=bookId;
									
									if (easouMode.equalsIgnoreCase("1")){
										Intent new_activity = new Intent();
						
										Bundle myBundelForName = new Bundle();
										myBundelForName.putString("nid",  "");
										myBundelForName.putString("gid",  bookId);
										new_activity.putExtras(myBundelForName);
										new_activity.setClass(EaSouWebActivity.this, EasouDetailActivity.class);
										startActivity(new_activity);		
									}	
								}							
							}
						}catch (Exception e) {
							
						}
						
					}
					// In mode "1", book links only open the detail screen and the page stays put.
					// In the other mode every link loads, and the shelf bar is shown only on book
					// pages.
					if (easouMode.equalsIgnoreCase("1")){
						if (!ifBook){
							view.loadUrl(url);
						}
					}else{
						if (ifBook){
							toSheldEnable(true);
						}else{
							toSheldEnable(false); 
						}
						view.loadUrl(url);
					}
					return true;
				}
		
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
		
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// On channel "2", the first error while the first page loads stops it and
					// posts -3, which reloads the same keyword. firstErrorRetries is never reset,
					// so this happens once per activity; later errors get the default handling.
					if (ifFirst && "2".equalsIgnoreCase(channel) && firstErrorRetries++ < 1){
						view.stopLoading();
						view.clearView();
						SrvProxy.sendMsg(mHandler, -3);
					}else{
						super.onReceivedError(view, errorCode, description, failingUrl);
					}
				}
		
			});
		// The hot-word fetch runs in the background; message -1 fills both labels once it returns.
		loadUrl(keyWord);
		new Thread(){			
			public void run() {
				try {
					searchEasouKey=EasouChannelActivity.getEasouHot(EaSouWebActivity.this, false);
					SrvProxy.sendMsg(mHandler, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		startTicker();


	}
	/**
	 * Showing the shelf bar clears ifRun so the ticker exits. Hiding it restarts the ticker only
	 * if it had stopped, so repeated false calls start no extra threads.
	 */
	private void toSheldEnable(boolean bValue) {
		if (bValue){
			toshelf.setVisibility(View.VISIBLE);
			toshelf_fill.setVisibility(View.VISIBLE);
			hot1.setVisibility(View.GONE);
			hot2.setVisibility(View.GONE);
			ifRun=false;
		}else{
			toshelf.setVisibility(View.GONE);
			toshelf_fill.setVisibility(View.GONE);
			hot1.setVisibility(View.VISIBLE);
			hot2.setVisibility(View.VISIBLE);
			if (!ifRun){
				ifRun=true;
				startTicker();
			}
		}
	}

	/**
	 * Sleeps five seconds before each -2 post and checks ifRun and its generation before every
	 * sleep.
	 */
	private void startTicker(){
		final int gen=++tickerGen;
		new Thread(){
			public void run() {
				try {
					while (ifRun && gen==tickerGen){
						Thread.sleep(5000);
						SrvProxy.sendMsg(mHandler, -2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * When wwpublic.ss(key) gives a single space, the URL without a keyword is used; otherwise the
	 * key is URL-encoded as UTF-8. Any open progress dialog is replaced by a new one, which
	 * onProgressChanged closes at 100%. If anything throws, nothing further happens.
	 */
	public void loadUrl(String key){
		try{
			String sUrl="";
			if ("2".equalsIgnoreCase(channel)){
				if (wwpublic.ss(key).equalsIgnoreCase(" ")){
					sUrl="http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=206&cid=bbcn3572_48775_D_1";
				}else{
					sUrl="http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=206&wver=t&cid=bbcn3572_48775_D_1&&wver=t&key="+URLEncoder.encode(key,"UTF-8");
				}
			}else{
				if (wwpublic.ss(key).equalsIgnoreCase(" ")){
					sUrl="http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&wver=t&cid=bip1065_10363_001&key=";
				}else{
					sUrl="http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&wver=t&cid=bip1065_10363_001&key="+URLEncoder.encode(key,"UTF-8");
				}
			}
			ifFirst=true;
			webview.loadUrl(sUrl);
			if (progress!=null){
				try{
					progress.dismiss();
				}catch(Exception e){}
			}
			progress=Android.runningDlg(this, "底部栏目按菜单键可以隐含/显示");
		}catch(Exception e){}
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With WebView history, Back steps back, hides the shelf bar and returns false without
		// calling super, so the activity stays open; with no history, super handles Back. Menu
		// toggles the bottom bar and still falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		     if(webview.canGoBack()){ 
		    	 toSheldEnable(false); 
		    	 webview.goBack();
				 return false;
		     }
		}else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (LayoutBottom.getVisibility() ==View.VISIBLE){
				LayoutBottom.setVisibility(View.GONE);
			}else{
				LayoutBottom.setVisibility(View.VISIBLE);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Message codes: -1 hot words loaded, -2 ticker, -3 retry the first page, -5 and -6 shelf add
	 * succeeded or failed. Created with the activity on the main thread, the handler runs these on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == -1) {
				setHot(hot1);
				iOrder++;
				setHot(hot2);
			}else if (msg.what == -2) {
				try{
					setHot(hot1);
					iOrder++;
					setHot(hot2);
				}catch(Exception e){}
			}else if (msg.what == -3) {
				loadUrl(keyWord);
			}else if (msg.what == -5) {
				Toast.makeText(EaSouWebActivity.this, "书籍已经添加到书架", Toast.LENGTH_SHORT).show();
			}else if (msg.what == -6) {
				Toast.makeText(EaSouWebActivity.this, "书籍添加到书架失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The ticker thread sees ifRun false after its current sleep and exits.
		ifRun=false;
		if (progress!=null){
			try{
				progress.dismiss();
			}catch(Exception e){}
		}
		super.onDestroy();
	}
	
}
