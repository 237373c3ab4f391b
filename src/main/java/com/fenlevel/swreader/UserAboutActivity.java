/*
 * Shows text sections on an info page with up to ten fixed title/text slots. callUserAbout starts
 * it with a "filename" extra and an optional "title" extra. When wwpublic.ss(filename) equals " ",
 * onCreate shows a notice taken from the MobclickAgent config parameter "notice_info". Otherwise
 * it reads the named asset as GBK text, where a line starting with "[" and containing "]" opens a
 * new section titled by the bracketed text. Each finished section goes to addNew, which fills the
 * next slot in order using the iCount counter.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevel.pub.wwpublic;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserAboutActivity extends ParentActivity {
	/**
	 * Stays "" when the intent carries no extras, since the exception in onCreate is caught before
	 * assignment.
	 */
	String filename="";
	/**
	 * Counts the sections shown so far, and selects which of the ten slots addNew fills next.
	 */
	int iCount=0;


	/**
	 * 启动关于页面
	 * @param caller
	 * @param filename
	 */
	public static void callUserAbout(ParentActivity  caller,String filename) {
		Intent intent = new Intent();
		Bundle myBundelForName = new Bundle();
		myBundelForName.putString("filename", filename);
		intent.putExtras(myBundelForName);
		intent.setClass(caller, UserAboutActivity.class);
		caller.startActivity(intent);
	}


	/**
	 * 启动关于页面（带标题）
	 * @param caller
	 * @param filename
	 * @param title
	 */
	public static void callUserAbout(ParentActivity caller,String filename,String title) {
		Intent intent = new Intent();
		Bundle myBundelForName = new Bundle();
		myBundelForName.putString("filename",filename);
		myBundelForName.putString("title", title);
		intent.putExtras(myBundelForName);
		intent.setClass(caller, UserAboutActivity.class);
		caller.startActivity(intent);
	}


	/**
	 * on Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_about);

		String maintitle="-关于-";
		try{
	    	Intent intent 		= getIntent();
	    	Bundle myBundle = intent.getExtras();
	    	// A missing extras bundle throws here; it is caught, and filename and maintitle keep
	    	// their defaults.
	    	filename = myBundle.getString("filename");
	    	// Kept as "-关于-" when no "title" extra was sent, as with the two-argument
	    	// callUserAbout.
	    	String sentTitle = myBundle.getString("title");
	    	if (sentTitle != null) maintitle = sentTitle;
		} catch(Exception e) {e.printStackTrace();}

		if (wwpublic.ss(filename).equalsIgnoreCase(" ")) {  //显示公告的内容
			try{
				setTitle("公告");
				String showNotice=MobclickAgent.getConfigParams(UserAboutActivity.this, "notice_info");
				// Example: "x;Hello;News" shows "Hello" under title "News". "x;Hello" shows
				// "Hello" under "公告". A value with no ";" throws on ss[1], and the catch shows
				// nothing.
				String[] ss = showNotice.split(";");
				String s=ss[0];
				String noteStr=ss[1]; //内容
				String title= "公告";
				if	(ss.length>=3) title= ss[2];

				addNew(title, noteStr);

			}catch (Exception e) {
			}
			
		}else{
			this.setTitle(maintitle);
			try {
				AssetManager am = getAssets();
				InputStream is = am.open(filename);
				String title="";
				String text="";
				// The asset is decoded as GBK, so it must be stored in that encoding for its
				// Chinese text to display correctly.
				InputStreamReader inputReader = new InputStreamReader(is,"GBK");
				BufferedReader bufReader = new BufferedReader(inputReader);
				while (true) {
					String line = bufReader.readLine();
					if (line == null) {
						break;
					} else {
						line= wwpublic.ss(line);
						// Example: the line "[Usage]" flushes the section collected so far and
						// starts a new one titled "Usage"; any other line is appended to text with
						// a newline.
						if (line.startsWith("[") && line.indexOf(']')>0){
							addNew(title, text);
							title=line.substring(1,line.indexOf(']'));
							text="";
						}else{
							text += line+"\n";
						}  
					}
				}
				// Flushes the last section, since no further header follows it.
				addNew(title, text);
				// The version line is added only when the title equals 关于 ignoring case; the
				// default "-关于-" does not match.
				if ("关于".equalsIgnoreCase(maintitle)) {
					try{
						String versionName;
					    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					    versionName= pi.versionName;
						addNew("当前软件版本号", versionName);
					}catch(Exception e){}
				}
				bufReader.close();
				inputReader.close();
				is.close();
			}catch (Exception e) {
			}
		}
	}

	/**
	 * 添加一个新的帮助内容
	 */
	private void addNew(String title, String text) {
		// A pair whose title and text both give " " from wwpublic.ss is skipped and does not use a
		// slot.
		if    (wwpublic.ss(title).equalsIgnoreCase(" ") 
				&& wwpublic.ss(text).equalsIgnoreCase(" ") ){
		}else{
			iCount++;
			LinearLayout  layout = null;
			TextView	tvtitle = null;
			TextView	tvtext  = null;
			if (iCount==1){
				layout =(LinearLayout) findViewById(R.id.layout1);
				tvtitle=(TextView) findViewById(R.id.title1);
				tvtext =(TextView) findViewById(R.id.text1);
			}else if (iCount==2){
				layout =(LinearLayout) findViewById(R.id.layout2);
				tvtitle=(TextView) findViewById(R.id.title2);
				tvtext =(TextView) findViewById(R.id.text2);
			}else if (iCount==3){
				layout =(LinearLayout) findViewById(R.id.layout3);
				tvtitle=(TextView) findViewById(R.id.title3);
				tvtext =(TextView) findViewById(R.id.text3);
			}else if (iCount==4){
				layout =(LinearLayout) findViewById(R.id.layout4);
				tvtitle=(TextView) findViewById(R.id.title4);
				tvtext =(TextView) findViewById(R.id.text4);
			}else if (iCount==5){
				layout =(LinearLayout) findViewById(R.id.layout5);
				tvtitle=(TextView) findViewById(R.id.title5);
				tvtext =(TextView) findViewById(R.id.text5);
			}else if (iCount==6){
				layout =(LinearLayout) findViewById(R.id.layout6);
				tvtitle=(TextView) findViewById(R.id.title6);
				tvtext =(TextView) findViewById(R.id.text6);
			}else if (iCount==7){
				layout =(LinearLayout) findViewById(R.id.layout7);
				tvtitle=(TextView) findViewById(R.id.title7);
				tvtext =(TextView) findViewById(R.id.text7);
			}else if (iCount==8){
				layout =(LinearLayout) findViewById(R.id.layout8);
				tvtitle=(TextView) findViewById(R.id.title8);
				tvtext =(TextView) findViewById(R.id.text8);
			}else if (iCount==9){
				layout =(LinearLayout) findViewById(R.id.layout9);
				tvtitle=(TextView) findViewById(R.id.title9);
				tvtext =(TextView) findViewById(R.id.text9);
			}else if (iCount==10){
				layout =(LinearLayout) findViewById(R.id.layout10);
				tvtitle=(TextView) findViewById(R.id.title10);
				tvtext =(TextView) findViewById(R.id.text10);
			}
			// Past the tenth section no branch matches and layout stays null; the caught exception
			// means that section is not shown.
			try{
				layout.setVisibility(View.VISIBLE);
				// A title that gives " " hides the title view and shows only the text.
				if (wwpublic.ss(title).equalsIgnoreCase(" ")) {
					tvtitle.setVisibility(View.GONE);
				}else{
					tvtitle.setText(title);	
				}
				tvtext.setText(text);
			}catch(Exception e){}
		
		}
	}
	
	
	
	
	
}
