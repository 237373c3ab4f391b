/*
 * Shows a search channel screen: a text field with five search buttons, plus rows of hot-word
 * links that open the web search activity through EaSouWebActivity.callWeb. onCreate starts
 * getHotKey2, which fills the four hot-word arrays on a background thread and then posts
 * MSG_DATA_HOT2_SET to mHandler; the handler turns each array into rows of clickable TextViews
 * with addSearchKey. getEasouHot keeps downloaded hot words in a file on the SD card for two days,
 * with the save time stored in PC_SYS_CONFIG. startPackage launches an app that is already
 * installed, or downloads its apk, opens the installer and polls until the package appears.
 */
package com.fenlevel.swreader.easou;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alipay.android.appDemo4.MobileSecurePayHelper;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.DbInterface;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.DownloadTopicListAdapter;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.pojo.PC_CODE;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

public class EasouChannelActivity extends ParentActivity {
	EditText searchedit;
	Button easou_book,easou_page,easou_news,easou_pic,easou_main;
	LinearLayout hot_word,hot_author,hot_pic,hot_news,hot_news_layout,easou_plus;
	/**
	 * The four hot-word arrays are written by the getHotKey2 thread and read only after it posts
	 * MSG_DATA_HOT2_SET, so a null array means that source failed or was skipped.
	 */
	String[] searchHotWord = null;
	String[] searchHotAuthor = null;
	String[] searchHotPic = null;
	String[] searchHotNews = null;
	String easou_plus_url = "";
	String easouFileName ="/sdcard/fenlevel/ad/app_27.apk";

 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.easou_channel);
		setTitle("宜搜频道");
		searchedit = (EditText) findViewById(R.id.searchedit);

	 easou_book = (Button) findViewById(R.id.easou_book);
	 easou_page = (Button) findViewById(R.id.easou_page);
	 easou_news = (Button) findViewById(R.id.easou_news);
	 easou_pic = (Button) findViewById(R.id.easou_pic);
	 easou_main = (Button) findViewById(R.id.easou_main);
	 
	 hot_word = (LinearLayout) findViewById(R.id.hot_word);
	 hot_author = (LinearLayout) findViewById(R.id.hot_author);
	 hot_pic = (LinearLayout) findViewById(R.id.hot_pic);
	 hot_news = (LinearLayout) findViewById(R.id.hot_news);
	 hot_news_layout = (LinearLayout) findViewById(R.id.hot_news_layout);
	 easou_plus = (LinearLayout) findViewById(R.id.easou_plus);
		// Loading starts before the listeners are set; the hot-word rows fill in later, when the
		// handler message arrives.
		getHotKey2();
		easou_book.setOnClickListener(searchkeyClick); 
		easou_page.setOnClickListener(searchkeyClick); 
		easou_news.setOnClickListener(searchkeyClick); 
		easou_pic.setOnClickListener(searchkeyClick); 
		easou_main.setOnClickListener(searchkeyClick); 

		// The extra-app entry stays visible only when the online config value starts with "http";
		// a failing lookup falls back to "".
		try{easou_plus_url = MobclickAgent.getConfigParams(this, "easou_plus_url");}catch(Exception e){easou_plus_url ="";}
		if(!wwpublic.ss(easou_plus_url).startsWith("http")){
			easou_plus.setVisibility(View.GONE);
		};
		easou_plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPackage(EasouChannelActivity.this, "com.easou.plus","easou_plus_url","宜搜+");}
		});
	}






	/**
	 * All four parameters are final because the handler, the dialog callback and the polling
	 * threads all capture them. The apk path is built from appName, so the same name always reuses
	 * the same downloaded file.
	 */
	public static void startPackage(final Context c,final String packageName,final String confParam,final String appName){
		final int MSG_WAIT= -1;
		final int MSG_SUCCESS= -2;
		final String fileName = "/sdcard/fenlevel/"+appName+".apk";
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what ==MSG_WAIT){
					File file;
					try{
						file = new File(fileName);
						// An empty or missing file does nothing. If getApkInfo cannot read the
						// package, the file is deleted so the next attempt downloads it again.
						if(file.exists()&& file.length()>0){ 
							PackageInfo apkInfo = null ;
							apkInfo = MobileSecurePayHelper.getApkInfo(c, fileName);
							if(apkInfo ==null){
								file.delete();
							}else{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setAction(android.content.Intent.ACTION_VIEW);
								// from Android 7 on a file URI may not leave the app: the app's file provider names the package
								intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
										: FileProvider.getUriForFile(c, c.getPackageName() + ".fileProvider", file), "application/vnd.android.package-archive");
								c.startActivity(intent);
							}
						}
					}catch(Exception e){}
				}else if(msg.what ==MSG_SUCCESS){
					PackageManager packageManager =c.getPackageManager();
					//获取要跳转的程序
					Intent intent = packageManager.getLaunchIntentForPackage(packageName);
					c.startActivity(intent);
					//如果是宜搜小说阅读，记录已下载标志
					if("com.easou.reader".equalsIgnoreCase(packageName)){
						PC_SYS_CONFIG.setConfValue(MyApplication.myApp, "IF_EASOU_DOWNLOAD", "1");
					}
				};
			}
		};

		String urlTmp = "";
		try{urlTmp = MobclickAgent.getConfigParams(c, confParam);}catch(Exception e){}

		// The URL is only tried when wwpublic.ss(urlTmp) is not a single space.
		if(!wwpublic.ss(urlTmp).equalsIgnoreCase(" ")){
			final String  url = urlTmp;
			
			//判断手机上是否存在该程序包，故意的捕获异常
			boolean ifExists =false;
			// A missing package makes getPackageInfo throw rather than return, so the catch leaves
			// ifExists false and the install dialog is shown.
			try { 
				if(c.getPackageManager().getPackageInfo(packageName, 0) ==null){
					ifExists =false;
				}else{
					ifExists =true;
				}
			} catch (Exception e) { }


			if(ifExists){
				//启动程序
				SrvProxy.sendMsg(mHandler, MSG_SUCCESS);
			}else{
				Android.QMsgDlg(c,"需要安装“" +appName+"”插件才能使用该功能，是否安装？" ,new IQMsgDlgCallback() {
					public void onSureClick() {
						File file = new File(fileName);
						// If an earlier download left a non-empty file, the installer opens at
						// once and no new download starts.
						if(file.exists()&& file.length()>0){
							SrvProxy.sendMsg(mHandler, MSG_WAIT);
							new Thread(){
								public void run(){
									// Polls once a second, up to 200 times (about 200 seconds),
									// for the package to be installed. On success it posts
									// MSG_SUCCESS so the app launches, then stops; an interrupted
									// sleep ends the polling.
									for(int i=0;i<200;i++){
										try{
											Thread.sleep(1000);
											try{
												if(c.getPackageManager().getPackageInfo(packageName, 0) !=null){
													SrvProxy.sendMsg(mHandler, MSG_SUCCESS);
													return;
												}}catch (Exception e) {}
										}catch(Exception e){
											e.printStackTrace();
											return ;
										}
									}
								}
							}.start();

						}else{
							Toast.makeText(c, "正在下载，请稍候...", Toast.LENGTH_LONG).show();
							new Thread(){
								public void run(){
									 try {
										 // The download runs before MSG_WAIT is posted, so the
										 // handler sees the finished file. A download exception
										 // skips both the installer and the polling.
										 SrvProxy.getURLSrc(url,fileName);
										 SrvProxy.sendMsg(mHandler, MSG_WAIT);
										 for(int i=0;i<200;i++){
													Thread.sleep(1000);
													try{
														if(c.getPackageManager().getPackageInfo(packageName, 0) !=null){
															SrvProxy.sendMsg(mHandler, MSG_SUCCESS);
															return;
														};}catch (Exception e) {}
										 }

									 } catch (Exception e) {
										 e.printStackTrace();
										 return ;
										}
									}
							}.start();
						}
					}});				
			}
		}
	}



	//读取宜搜热词，本地缓存两天内不重新下载
	public static String[] getEasouHot(DbInterface mContext,boolean ifForce){
		// Holds at most 20 words. Slots past the last parsed word stay null, so callers must
		// handle null entries.
		String[] searchKey = new String[20];
		String result = "0";
		boolean ifNeedNew =true;
		String filename = "/sdcard/fenlevel/andreader/smartflow/easouhotword.jia";
		File file = new File(filename);
		// The cache counts as fresh when it is less than 86400000*2 = 172,800,000 ms (two days)
		// old. That product still fits in an int. Its contents are read even when stale, so they
		// remain the result if the new download fails.
		if(file.exists()&& file.length()>0){
			String ss = PC_SYS_CONFIG.getConfValue(mContext,"SMARTFLOW_EASOUHOTWORD","0");
			long dstart = Long.parseLong(ss);
			java.util.Date date = new java.util.Date(); 
			long dnow =date.getTime();
			result = AndPub.readSdcardTextFile(filename).toString();
			if(dnow-dstart<86400000*2){ifNeedNew =false;}
		}
		if(ifNeedNew||ifForce){
			String resultTmp = "";
			resultTmp = SrvProxy.getURLStr("http://ad2.easou.com:8080/j10ad/hot3.jsp?cid=YOUR_EASOU_CID&size=150", "UTF-8");
			//为了避免出错，长度在10以上才保留文件
			if(wwpublic.ss(resultTmp).length()>10){
				result =resultTmp;
				DownloadTopicListAdapter.saveSmartFile(filename,result);
				PC_SYS_CONFIG.setConfValue(mContext,"SMARTFLOW_EASOUHOTWORD",new java.util.Date().getTime()+"");
			}
		}

		
        int iPos1, iPos2;
        iPos2 = 0;
        String ss;
        // Takes the text between each "<word>" and the "</word>" that follows it, continuing the
        // search from the last end tag. The loop stops at the first missing tag or after 20 words.
        for(int iCount=0; iCount<20; iCount++) {
        	iPos1 = result.indexOf("<word>", iPos2);
            if(iPos1<=0)
            	break;
             iPos2 = result.indexOf("</word>", iPos1);
            if(iPos2<=0)
            	break;
             ss = result.substring( iPos1+"<word>".length(),iPos2);
             searchKey[iCount] = ss;
        }

		return searchKey;
	}




	private void getHotKey2(){
		//读取热搜词
		new Thread(){
			public void run(){
		     try{
		      searchHotWord = PC_CODE.getMySearchWord(EasouChannelActivity.this);
		      searchHotAuthor = PC_CODE.getHotAuthor(EasouChannelActivity.this);
		      
		      String sHotPic =MobclickAgent.getConfigParams(EasouChannelActivity.this, "hotpic");
		      // The config value is split on ';'. Fewer than 5 parts replaces it with a built-in
		      // list.
		      searchHotPic = sHotPic.split(";");
		      if(searchHotPic.length<5){
		    	  searchHotPic = new String[]{ "美女图片","花季美女","唯美壁纸","日本美女","校园美女","香港小姐","透明睡衣","粉红丝带","西田麻衣","推他美女","刘亦菲图","性感高挑" };
		      }
		      
		      searchHotNews = getEasouHot(EasouChannelActivity.this,false);
		      
		     }catch(Exception e){e.printStackTrace();}
		  
		     // Sent even after an exception, so the handler always runs. Arrays that were not
		     // filled stay null and are skipped there.
		     SrvProxy.sendMsg(mHandler, MSG_DATA_HOT2_SET);
			}
		}.start();
	}

	/**
	 * Handled only by this activity's mHandler, so it does not mix with the separate handler
	 * inside startPackage.
	 */
	static final int MSG_DATA_HOT2_SET= -2;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			int what = msg.what;
			try{
				if(what ==MSG_DATA_HOT2_SET){
					// Only hot_word gets tag "2", which is the one tag passed on as a channel by
					// addsearchkeyClick. The tags "201", "4" and "11" all fall through to the
					// default search.
					if(searchHotAuthor != null) addSearchKey(EasouChannelActivity.this,addsearchkeyClick,hot_author,searchHotAuthor,3,"201",9,10);
					if(searchHotPic != null) addSearchKey(EasouChannelActivity.this,addsearchkeyClick,hot_pic,searchHotPic,3,"4",12,10);
					if(searchHotWord != null) addSearchKey(EasouChannelActivity.this,addsearchkeyClick,hot_word,searchHotWord,3,"2",12,10);

					// The news section is hidden when getEasouHot returned nothing usable in its
					// first slot.
					if(searchHotNews == null ||wwpublic.ss(searchHotNews[0]).equalsIgnoreCase(" ")){
						hot_news_layout.setVisibility(View.GONE);
					}else{
						addSearchKey(EasouChannelActivity.this,addsearchkeyClick,hot_news,searchHotNews,3,"11",10,10);
					}
				}

			}catch(Exception e){}
		}
	};


	/**
	 * Builds rows of perCount links inside searchkeyLayout after clearing it, capped at maxCount.
	 * For example, 10 words with maxCount 12 and perCount 3 gives count 10 and ceil(10/3.0) = 4
	 * rows, the last holding one link.
	 */
	public static void addSearchKey(Context context,OnClickListener addsearchkeyClick,LinearLayout searchkeyLayout,String[] searchKey,int perCount,String tag,int maxCount,int top){
		int count = maxCount;
		if(count >searchKey.length) count =searchKey.length;
		searchkeyLayout.removeAllViews();
		int lineCount =(int)Math.ceil(count/(double)perCount);
		for(int i=0;i<lineCount;i++){
			LinearLayout layout = new LinearLayout(context);
			for(int j=0;j<perCount;j++){
				int iPos = i*perCount+j;
				if (iPos <count) {
					// Stops filling the current row at an entry that compares equal to a single
					// space. Later rows are still built.
					if(wwpublic.ss(searchKey[iPos]).equalsIgnoreCase(" ")){break;}
					TextView tv = new TextView(context); 
					tv.setAutoLinkMask(0x0f);
					tv.setText(Html.fromHtml("<a href=''>" + searchKey[iPos] +"</a>"));
					tv.setTag(tag);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					tv.setBackgroundResource(R.drawable.text_button_pressed);
					tv.setGravity(Gravity.CENTER);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setOnClickListener(addsearchkeyClick);
					// Each link gets a random weight from 0 to 99, so the spare width in a row is
					// shared out unevenly between the links.
					LayoutParams paramText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);paramText.weight = new Random().nextInt(100);
					layout.addView(tv,paramText);
				} 
			}
			LayoutParams paramLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);final float scale = context.getResources().getDisplayMetrics().density;
			// top is given in dp and converted with the screen density. For example, 10 at density
			// 2.0 gives a 20 px top margin.
			paramLayout.setMargins(0, (int)(top*scale), 0, 0);
			searchkeyLayout.addView(layout,paramLayout);
		}

	}

	private View.OnClickListener searchkeyClick = new View.OnClickListener() {
		public void onClick(View v) {
		try{
			String ss = searchedit.getText().toString().trim();
			String channel = (String) ((Button) v).getTag();
			// The button's tag picks the mode: "0" opens the page with no channel and no text, "2"
			// passes the channel with the typed text, and any other tag passes only the text.
			if(channel.equalsIgnoreCase("0")){
				EaSouWebActivity.callWeb(EasouChannelActivity.this,"", "");
			}else  if(channel.equalsIgnoreCase("2")){
				EaSouWebActivity.callWeb(EasouChannelActivity.this,channel, ss);
			}else{
				EaSouWebActivity.callWeb(EasouChannelActivity.this,"", ss);
			}
			
		}catch(Exception e){};}};

		private View.OnClickListener addsearchkeyClick = new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// The link text, trimmed, becomes the search query. The tag set by
					// addSearchKey picks the mode as in searchkeyClick.
					String ss = ((TextView)v).getText().toString().trim();
					String channel = (String) ((TextView)v).getTag();
					
					if(channel.equalsIgnoreCase("0")){
						EaSouWebActivity.callWeb(EasouChannelActivity.this,"", "");
					}else  if(channel.equalsIgnoreCase("2")){
						EaSouWebActivity.callWeb(EasouChannelActivity.this,channel, ss);
					}else{
						EaSouWebActivity.callWeb(EasouChannelActivity.this,"", ss);
					}
					
				}catch(Exception e){}
			}};

}
