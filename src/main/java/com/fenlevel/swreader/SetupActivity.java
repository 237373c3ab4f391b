/*
 * Settings screen for the reader: it loads stored options into checkboxes, radio groups and a
 * theme spinner, and writes them back only when OK is pressed. Other buttons create launcher
 * shortcuts, reset settings, clear the picture cache, back up and restore six database tables as a
 * JSON file, and import, download or delete custom themes. Imported themes come from a RAR or ZIP
 * archive whose config.ini and four images are extracted into a per-theme folder and then
 * registered as a THEME row in PC_CODE. The theme spinner lists those rows, so every import and
 * delete reloads it. Deletion confirms through this activity's own onSureClick.
 */
package com.fenlevel.swreader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.AntZip;
import com.fenlevel.pub.CodeRadio;
import com.fenlevel.pub.CodeSpinner;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.Unrar;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.pojo.Backup;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_BOOKCOMMENT;
import com.fenlevel.swreader.pojo.E_BOOKMARK;
import com.fenlevel.swreader.pojo.E_CHAPTER;
import com.fenlevel.swreader.pojo.PC_CODE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetupActivity extends ParentActivity implements IQMsgDlgCallback{
	/**
	 * Theme download dialog, built at the end of onCreate and shown by the download button; it is
	 * only read on click, after onCreate has finished.
	 */
	AlertDialog.Builder builder1;
	/**
	 * Display names of downloadable themes; the entry at index i pairs with themedown[i].
	 */
	String[] arrayDistrict;
	/**
	 * Archive file names parallel to arrayDistrict, so the dialog's selected index picks both the
	 * name and the file to fetch.
	 */
	String[] themedown;

	
	/**
	 * Copies stored settings into the widgets, using the default given with each key. A checkbox
	 * is ticked only when the value is "1" in any letter case, so any other value unticks it.
	 * Called from onCreate and again after a reset, when the deleted keys fall back to these
	 * defaults.
	 */
	private void setConfig() {
		String ss;
		// The only checkbox whose default is "0" (off); the other three default to on.
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"IF_SHOWREADED", "0");
		CheckBox c = (CheckBox) findViewById(R.id.ifshowreaded);
		if("1".equalsIgnoreCase(ss))
			c.setChecked(true);
		else
			c.setChecked(false);
		
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"IF_AUTOUPDATEBOOK", "1");
		c = (CheckBox) findViewById(R.id.ifautoupdatebook);
		if("1".equalsIgnoreCase(ss))
			c.setChecked(true);
		else
			c.setChecked(false);	
		
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"IF_SMARTFLOW", "1");
		c = (CheckBox) findViewById(R.id.ifsmartflow);
		if("1".equalsIgnoreCase(ss))
			c.setChecked(true);
		else
			c.setChecked(false);		
		
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"AND_IF_SEND_READING", "1");
		c = (CheckBox) findViewById(R.id.and_send_reading);
		if("1".equalsIgnoreCase(ss))
			c.setChecked(true);
		else
			c.setChecked(false);
		
		// The radio groups and the spinner take the stored code as is, so the codes saved by the
		// OK handler must match their item codes.
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"BOOKLIST_SORTBY", "3");
		CodeRadio csp = (CodeRadio) findViewById(R.id.listsort);
		csp.setCode(ss);	
		
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"BOOKLIST_SHELFTYPE", "1");
		csp = (CodeRadio) findViewById(R.id.shelftype);
		csp.setCode(ss);
		
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"SHOW_PIC", "1");
		csp = (CodeRadio) findViewById(R.id.showpic);
		csp.setCode(ss);	
		
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"PIC_CLEAR", "1");
		csp = (CodeRadio) findViewById(R.id.pic_clear);
		csp.setCode(ss);			
		
		ss=PC_SYS_CONFIG.getConfValue(this.myApp,"THEME_SELECTED", "1");
		CodeSpinner cs = (CodeSpinner) findViewById(R.id.theme_selected);
		cs.setCode(ss);	
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mainsetup);
		this.setTitle(R.string.title_setup);
		
		// Must run after setContentView, since it looks up views from that layout.
		this.setConfig();

		Button button = (Button) findViewById(R.id.ButtonOk);
		button.setOnClickListener(new View.OnClickListener() {
			// Saves every widget back, checkboxes as "1" or "0" and the others as their selected
			// codes, then returns RESULT_OK with an empty intent so the caller knows settings may
			// have changed.
			public void onClick(View v) {
				CheckBox c = (CheckBox) findViewById(R.id.ifshowreaded);
				if(c.isChecked())
					PC_SYS_CONFIG.setConfValue(myApp,"IF_SHOWREADED", "1");
				else
					PC_SYS_CONFIG.setConfValue(myApp,"IF_SHOWREADED", "0");
				
				c = (CheckBox) findViewById(R.id.ifautoupdatebook);
				if(c.isChecked())
					PC_SYS_CONFIG.setConfValue(myApp,"IF_AUTOUPDATEBOOK", "1");
				else
					PC_SYS_CONFIG.setConfValue(myApp,"IF_AUTOUPDATEBOOK", "0");
				
				c = (CheckBox) findViewById(R.id.ifsmartflow);
				if(c.isChecked())
					PC_SYS_CONFIG.setConfValue(myApp,"IF_SMARTFLOW", "1");
				else
					PC_SYS_CONFIG.setConfValue(myApp,"IF_SMARTFLOW", "0");					
				
				c = (CheckBox) findViewById(R.id.and_send_reading);
				if(c.isChecked())
					PC_SYS_CONFIG.setConfValue(myApp,"AND_IF_SEND_READING", "1");
				else
					PC_SYS_CONFIG.setConfValue(myApp,"AND_IF_SEND_READING", "0");		
				
				CodeRadio csp = (CodeRadio) findViewById(R.id.listsort);
				PC_SYS_CONFIG.setConfValue(myApp,"BOOKLIST_SORTBY", csp.getCode());	
				
				CodeRadio csp1 = (CodeRadio) findViewById(R.id.shelftype);
				PC_SYS_CONFIG.setConfValue(myApp,"BOOKLIST_SHELFTYPE", csp1.getCode());	
				
				CodeRadio csp2 = (CodeRadio) findViewById(R.id.showpic);
				PC_SYS_CONFIG.setConfValue(myApp,"SHOW_PIC", csp2.getCode());				
				
				CodeRadio csp3 = (CodeRadio) findViewById(R.id.pic_clear);
				PC_SYS_CONFIG.setConfValue(myApp,"PIC_CLEAR", csp3.getCode());		
				
				CodeSpinner cs=(CodeSpinner) findViewById(R.id.theme_selected);
				PC_SYS_CONFIG.setConfValue(myApp,"THEME_SELECTED", cs.getCode());		
				
				Intent backIntent = new Intent();
				setResult(RESULT_OK, backIntent);
				finish();
			}
		});

		Button button1 = (Button) findViewById(R.id.ButtonBack);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without saving; any widget changes are discarded and the result stays at
				// the platform default of RESULT_CANCELED.
				finish();
			}
		});		

		Button button2 = (Button) findViewById(R.id.ButtonShortcut);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addShortcut(SetupActivity.this);
			}
		});
		
		Button button3 = (Button) findViewById(R.id.diy_theme);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the file picker limited to rar and zip files; its RESULT_OK reply,
				// carrying the chosen path under "file", is handled by onActivityResult.
				Intent intent = new Intent();
				Bundle myBundelForName = new Bundle();
				myBundelForName.putString("fileEnds", "rar;zip");
				myBundelForName.putString("fileHint", "把DIY(自定义)界面打包成rar或者zip文件放到sdcard，请选择文件进行导入，详见帮助");
				intent.putExtras(myBundelForName);
				intent.setClass(SetupActivity.this, LocalFileActivity.class);

				SetupActivity.this.startActivityForResult(intent, 0);
			}
		});			
		
		Button button4 = (Button) findViewById(R.id.diy_help);
		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserAboutActivity.callUserAbout(SetupActivity.this, "divhelp.txt", "DIY界面使用帮助");
			}
		});		
		
		Button button5 = (Button) findViewById(R.id.diy_delete);
		button5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				CodeSpinner cs=(CodeSpinner) findViewById(R.id.theme_selected);
				String code=cs.getCode();
				// 1、2、3为系统界面
				if("1".equalsIgnoreCase(code)||"2".equalsIgnoreCase(code)||"3".equalsIgnoreCase(code)){
					Toast.makeText(SetupActivity.this, "系统界面不允许删除", Toast.LENGTH_SHORT).show();
					return;
				}else{
					String name=cs.getName();
					Android.QMsgDlg(SetupActivity.this, "是否确认删除自定义界面"+name+"？", SetupActivity.this);
				}
			}
		});			
		
		Button button6 = (Button) findViewById(R.id.diy_download);
		button6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Showing a dialog while the activity is finishing would attach it to a window
				// that is going away, so the click is ignored then.
				if (!isFinishing()) {
					builder1.show();
				}				
			}
		});				
		

		String sdiyTheme="蓝色;远山;iPhone报刊杂志;魅力灰";
		String sdown="1.apk;2.apk;3.apk;4.apk";		

		// Both lists must keep the same count and order, or a choice would fetch the wrong archive
		// or index past themedown.
		arrayDistrict=sdiyTheme.split(";");
		themedown=sdown.split(";");

	 	builder1 = new AlertDialog.Builder(this)
						.setTitle("请选择界面主题:")
						.setItems(arrayDistrict,new DialogInterface.OnClickListener(){
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								// Copied into finals so the thread and the UI runnable can use
								// them after onClick returns.
								final String ss=arrayDistrict[which];
								final String sdown="http://downloads.example/app/"+themedown[which];
								
								new Thread(){ // downloads off the UI thread, then imports on it
								public void run(){
								File file = new File("/sdcard/fenlevel/andreader/"+ss+".rar");
								// Removing any earlier copy first means the exists check below
								// reflects only this download.
								file.delete();		
								// The network call runs on the worker thread; the file is always
								// saved with a .rar name, so loadDiyTheme will treat it as RAR.
								SrvProxy.getURLSrc(sdown, "/sdcard/fenlevel/andreader/"+ss+".rar");			
								// Import updates the spinner and shows toasts, so it is posted
								// back to the UI thread.
								runOnUiThread(new Runnable(){ public void run(){
								File file1 = new File("/sdcard/fenlevel/andreader/"+ss+".rar");
								if(file1.exists()){
									loadDiyTheme("/sdcard/fenlevel/andreader/"+ss+".rar");
								}else{
									Toast.makeText(SetupActivity.this, "主题下载失败，请检查网络", Toast.LENGTH_SHORT).show();
								}
								}});
								}
								}.start();
							}catch(Exception e){
							
							}
						}
					});	

		Button button7 = (Button) findViewById(R.id.ButtonRemoveAd);
		button7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, DetailSetupActivity.class);

				SetupActivity.this.startActivity(intent);
			}
		});
		
		Button button8 = (Button) findViewById(R.id.reset_setup);
		button8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Android.QMsgDlg(SetupActivity.this, "还原设置将把所有设置（包括阅读设置）恢复到缺省状态，是否确认？", new IQMsgDlgCallback(){

					@Override
					public void onSureClick() {
						// Removes every config row except the eight listed keys, so those values
						// survive the reset while all other keys, reading settings included,
						// revert to their defaults.
						myApp.dbAdapter.delete("PC_SYS_CONFIG", "CODE not in ('IF_REMOVEAD','APP_START_TIME','APP_LOGIN_USERID','APP_LOGIN_PETNAME','APP_LOGIN_PASSWD','APP_LOGIN_ACCU','APP_LOGIN_USERACCU','APP_LOGIN_MEMLEVEL')");
						// Reload the widgets so they show the defaults now in effect.
						setConfig();
						Toast.makeText(SetupActivity.this, "已还原设置", Toast.LENGTH_SHORT).show();
					}});


			}
		});			
		
		Button button9 = (Button) findViewById(R.id.clear_cache);
		button9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Android.QMsgDlg(SetupActivity.this, "是否确认清除缓存？", new IQMsgDlgCallback(){

					@Override
					public void onSureClick() {
						// Deletes the temporary picture folder under the app's sdcard directory.
						wwpublic.delDirAndFile(new File("/sdcard/fenlevel/andreader/tmppic/"));
						Toast.makeText(SetupActivity.this, "已清除缓存", Toast.LENGTH_SHORT).show();
					}});
			}
		});				
		
		Button button10 = (Button) findViewById(R.id.backup);
		button10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Android.QMsgDlg(SetupActivity.this, "原有备份文件将被覆盖，是否确认备份？", new IQMsgDlgCallback(){

					@Override
					public void onSureClick() {
						// Reads six tables row by row into the Backup lists; a null cursor or an
						// empty table leaves its list empty. Any exception shows a failure dialog
						// and returns before the success message.
						try{
							Backup backup=new Backup();
							Cursor cur = myApp.dbAdapter.rawQuery("select * from PC_SYS_CONFIG");	
							if(cur!=null){
								if(cur.moveToFirst()){
									do{
										// Rows read here are built with a null context; restore
										// supplies one before inserting.
										PC_SYS_CONFIG config=new PC_SYS_CONFIG(null,cur);
										backup.getConfigList().add(config);
									}while(cur.moveToNext());
								}
								cur.close();
							}
							
							cur = myApp.dbAdapter.rawQuery("select * from E_BOOK");	
							if(cur!=null){
								if(cur.moveToFirst()){
									do{
										E_BOOK config=new E_BOOK(null,cur);
										backup.getEbookList().add(config);
									}while(cur.moveToNext());
								}
								cur.close();
							}
							
							cur = myApp.dbAdapter.rawQuery("select * from E_BOOKCOMMENT");	
							if(cur!=null){
								if(cur.moveToFirst()){
									do{
										E_BOOKCOMMENT config=new E_BOOKCOMMENT(null,cur);
										backup.getCommentList().add(config);
									}while(cur.moveToNext());
								}
								cur.close();
							}
							
							cur = myApp.dbAdapter.rawQuery("select * from E_BOOKMARK");	
							if(cur!=null){
								if(cur.moveToFirst()){
									do{
										E_BOOKMARK config=new E_BOOKMARK(null,cur);
										backup.getBookmarkList().add(config);
									}while(cur.moveToNext());
								}
								cur.close();
							}	
							
							cur = myApp.dbAdapter.rawQuery("select * from E_CHAPTER");	
							if(cur!=null){
								if(cur.moveToFirst()){
									do{
										E_CHAPTER config=new E_CHAPTER(null,cur);
										backup.getChapterList().add(config);
									}while(cur.moveToNext());
								}
								cur.close();
							}	

							cur = myApp.dbAdapter.rawQuery("select * from PC_CODE");	
							if(cur!=null){
								if(cur.moveToFirst()){
									do{
										PC_CODE config=new PC_CODE(null,cur);
										backup.getPccodeList().add(config);
									}while(cur.moveToNext());
								}
								cur.close();
							}								
							
							// Serialises all lists in one JSON text written as GBK bytes,
							// replacing any earlier backup file.
							Gson gson = new Gson();
							String ss = gson.toJson(backup);
							wwpublic.delDirAndFile(new File("/sdcard/fenlevel/andreader/backup.txt"));
							FileOutputStream out=new FileOutputStream("/sdcard/fenlevel/andreader/backup.txt");
							try{
								out.write(ss.getBytes("GBK"));
								out.flush();
							}finally{
								out.close();
							}
							
						}catch(Exception e){
							e.printStackTrace();
							Android.EMsgDlg(SetupActivity.this, "备份失败");
							return;
						}
						Android.IMsgDlg(SetupActivity.this, "已备份,恢复时使用sdcard下的/fenlevel/andreader目录执行恢复，详见帮助");
					}});
			}
		});		
		
		Button button11 = (Button) findViewById(R.id.recovery);
		button11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File file = new File("/sdcard/fenlevel/andreader/backup.txt");
				// A missing or empty backup file shows an error and never asks for confirmation.
				if(file.exists()&&file.length()>0){
					Android.QMsgDlg(SetupActivity.this, "恢复将删除现有数据，是否确认？", new IQMsgDlgCallback(){

						@Override
						public void onSureClick() {
							String ss=AndPub.readSdcardTextFile("/sdcard/fenlevel/andreader/backup.txt").toString();
							
							Gson gson = new Gson();
							// Gson builds the Backup and its row objects from the JSON, so each
							// row gets a context set before insert.
							Backup backup=gson.fromJson(ss, Backup.class);
							
							// Each table is emptied and refilled inside one transaction; if any
							// delete or insert throws, rollback leaves all six tables as they were
							// and only a failure toast is shown.
							myApp.dbAdapter.beginTransaction();
							try{
								myApp.dbAdapter.delete("PC_SYS_CONFIG", "1=1");
								for (PC_SYS_CONFIG config:backup.getConfigList()) {
									config.setMContext(myApp);
									config.insert();
								}
								
								myApp.dbAdapter.delete("E_BOOK", "1=1");
								for(E_BOOK config:backup.getEbookList()) {
									config.setMContext(myApp);
									config.insert();
								}
								
								myApp.dbAdapter.delete("E_BOOKCOMMENT", "1=1");
								for(E_BOOKCOMMENT config:backup.getCommentList()) {
									config.setMContext(myApp);
									config.insert();
								}
								
								myApp.dbAdapter.delete("E_BOOKMARK", "1=1");
								for(E_BOOKMARK config:backup.getBookmarkList()) {
									config.setMContext(myApp);
									config.insert();
								}	
								
								myApp.dbAdapter.delete("E_CHAPTER", "1=1");
								for(E_CHAPTER config:backup.getChapterList()) {
									config.setMContext(myApp);
									config.insert();
								}	
								
								myApp.dbAdapter.delete("PC_CODE", "1=1");
								for(PC_CODE config:backup.getPccodeList()) {
									config.setMContext(myApp);
									config.insert();
								}	
								
								myApp.dbAdapter.commit();						
							}catch(Exception e){
								myApp.dbAdapter.rollback();
								Toast.makeText(SetupActivity.this, "恢复失败", Toast.LENGTH_SHORT).show();
								return;
							}

							Toast.makeText(SetupActivity.this, "已恢复", Toast.LENGTH_SHORT).show();
						}});
				}else{
					Android.EMsgDlg(SetupActivity.this, "备份文件不存在");
				}
			}
		});		
	}
	
	/**
	 * Asks the launcher, by broadcast, to add a home-screen shortcut named after the app that
	 * opens MainActivity. "duplicate" false asks the launcher not to add a second copy. The toast
	 * appears as soon as the broadcast is sent.
	 */
	public static void addShortcut(Context context) { 
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
		// 快捷方式名称 
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name)); 
		shortcut.putExtra("duplicate", false); // 不允许重复创建 
		Intent startScanIntent = new Intent(context, MainActivity.class); 
		// 快捷方式的动作 
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startScanIntent); 
		// 快捷方式的图标 
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon); 
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes); 
		context.sendBroadcast(shortcut); 
		Toast.makeText(context, "创建快捷方式完成", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shortcut for a given book. When wwpublic.ss of the name yields a single space the app name
	 * is used instead; likewise for the code, where a single space opens MainActivity and anything
	 * else opens DetailActivity with the book code and readtype "2". Any exception ends the method
	 * without the toast.
	 */
	public static void addShortcut(Context context,String bookname, String bookcode) { 
		try{
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
			// 快捷方式名称 
			if(wwpublic.ss(bookname).equalsIgnoreCase(" "))
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
			else
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, bookname);		
			shortcut.putExtra("duplicate", false); // 不允许重复创建 
			Intent startScanIntent = new Intent();
			if(wwpublic.ss(bookcode).equalsIgnoreCase(" "))
				startScanIntent.setClass(context, MainActivity.class);
			else{
				Bundle myBundelForName=new Bundle();
				myBundelForName.putString("bookcode", bookcode);
				myBundelForName.putString("readtype", "2");
				startScanIntent.putExtras(myBundelForName);
				startScanIntent.setClass(context, DetailActivity.class);				
			}			 
			// 快捷方式的动作 
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startScanIntent); 
			// 快捷方式的图标 
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon); 
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes); 
			context.sendBroadcast(shortcut); 
			Toast.makeText(context, "创建快捷方式完成", Toast.LENGTH_SHORT).show();
		}catch(Exception e){}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String fileName = data.getExtras().getString("file");
			loadDiyTheme(fileName);
		}
	}	
	
	
	/**
	 * Imports a theme archive. The code from getNextCode("THEME") names the folder the files are
	 * extracted into and becomes the new PC_CODE row's key. config.ini is optional and can
	 * override the theme name, four image names and shelf_bottom_off. The images are then
	 * extracted in the order shelf, title, background, bottom, and each must exist and be
	 * non-empty before the next is tried. The row is inserted only when all four succeed;
	 * otherwise a toast names the first missing image.
	 */
	private void loadDiyTheme(String fileName) {
		PC_CODE pc_code=new PC_CODE(this);
		pc_code.getNextCode("THEME");
		
		String title_pic="title.jpg";
		String bottom_pic="bottom.jpg";
		String shelf_pic="shelf.jpg";
		String bg_pic="bg.jpg";
		String shelf_bottom_off="10";
		// Default name used when config.ini gives no theme_name, built from the new code.
		String theme_name="自定义界面_"+pc_code.getCODE();
		File file=new File(fileName);
		if(file.exists()&&file.length()>0){
			boolean isRar=false;
			// The type is chosen from the last four characters: "blue.rar" gives ".rar", which
			// matches ".RAR" ignoring case, so isRar is true; "blue.zip" uses the ZIP extractor.
			if(".RAR".equalsIgnoreCase(fileName.substring(fileName.length()-4))){
				isRar=true;
			}
			
			String config = "/sdcard/fenlevel/andreader/theme/"+pc_code.getCODE()+"/config.ini";
			if(isRar){
				Unrar.decompressionOneFile(fileName, "config.ini", config);
			}else{			
				(new AntZip()).unZipOneFile(fileName, "config.ini", config);
			}
			
			File fileConfig=new File(config);
			if(fileConfig.exists()&&fileConfig.length()>0){
				String ss=AndPub.readSdcardTextFile(config).toString();
				// Newlines become ";" before splitting, so entries may be given one per line or
				// separated by semicolons on one line. A trailing carriage return is removed by
				// trim on the value, but a key with leading spaces is not matched.
				ss=wwpublic.replaceAll(ss, "\n", ";");
				
				String[] st=ss.split(";");
				String themeDir="/sdcard/fenlevel/andreader/theme/"+pc_code.getCODE()+"/";
				for(int i=0;i<st.length;i++){
					String stmp=st[i];
					if(stmp.startsWith("theme_name=")){
						theme_name=stmp.substring("theme_name=".length()).trim();
					}
					if(stmp.startsWith("shelf_pic=")){
						String v=stmp.substring("shelf_pic=".length()).trim();
						// An image name is accepted only if it resolves inside the theme folder:
						// "wood.jpg" is kept, while "../wood.jpg" resolves outside it and the
						// default "shelf.jpg" stays.
						if(isInsideDir(themeDir, themeDir+v))
							shelf_pic=v;
					}
					if(stmp.startsWith("title_pic=")){
						String v=stmp.substring("title_pic=".length()).trim();
						if(isInsideDir(themeDir, themeDir+v))
							title_pic=v;
					}
					if(stmp.startsWith("bottom_pic=")){
						String v=stmp.substring("bottom_pic=".length()).trim();
						if(isInsideDir(themeDir, themeDir+v))
							bottom_pic=v;
					}
					if(stmp.startsWith("bg_pic=")){
						String v=stmp.substring("bg_pic=".length()).trim();
						if(isInsideDir(themeDir, themeDir+v))
							bg_pic=v;
					}
					if(stmp.startsWith("shelf_bottom_off=")){
						shelf_bottom_off=stmp.substring("shelf_bottom_off=".length()).trim();
					}
				}			
			}else{
				Toast.makeText(SetupActivity.this, "config.ini配置文件不存在，使用缺省值", Toast.LENGTH_SHORT).show();
			}
			
			String spic="/sdcard/fenlevel/andreader/theme/"+pc_code.getCODE()+"/"+shelf_pic;
			if(isRar){
				Unrar.decompressionOneFile(fileName, shelf_pic, spic);
			}else{				
				(new AntZip()).unZipOneFile(fileName, shelf_pic, spic);
			}
			File file1=new File(spic);
			if(file1.exists()&&file1.length()>0){
				//标题背景图片
				spic="/sdcard/fenlevel/andreader/theme/"+pc_code.getCODE()+"/"+title_pic;
				if(isRar){
					Unrar.decompressionOneFile(fileName, title_pic, spic);
				}else{					
					(new AntZip()).unZipOneFile(fileName, title_pic, spic);
				}
				File file2=new File(spic);
				if(file2.exists()&&file2.length()>0){
					//背景图片
					spic="/sdcard/fenlevel/andreader/theme/"+pc_code.getCODE()+"/"+bg_pic;
					if(isRar){
						Unrar.decompressionOneFile(fileName, bg_pic, spic);
					}else{						
						(new AntZip()).unZipOneFile(fileName, bg_pic, spic);
					}
					File file3=new File(spic);
					if(file3.exists()&&file3.length()>0){
						//底部背景图片
						spic="/sdcard/fenlevel/andreader/theme/"+pc_code.getCODE()+"/"+bottom_pic;
						if(isRar){
							Unrar.decompressionOneFile(fileName, bottom_pic, spic);
						}else{							
							(new AntZip()).unZipOneFile(fileName, bottom_pic, spic);
						}
						File file4=new File(spic);
						if(file4.exists()&&file4.length()>0){
							// The row stores shelf_bottom_off in GRADE, the theme name in MEAN,
							// and the four image names in REMARK in the order
							// shelf;title;bg;bottom with a trailing ";".
							pc_code.setGRADE(shelf_bottom_off);
							pc_code.setMEAN(theme_name);
							pc_code.setSTS("A");
							pc_code.setREMARK(shelf_pic+";"+title_pic+";"+bg_pic+";"+bottom_pic+";");
							pc_code.insert();
							CodeSpinner cs=(CodeSpinner) findViewById(R.id.theme_selected);
							// The spinner's current choice is remembered and restored after its
							// list is reloaded with the new theme, so an import does not change
							// the user's unsaved selection.
							String codetmp=cs.getCode();
							cs.setListSQL("select CODE,MEAN from PC_CODE where CODE_TYPE='THEME' order by CODE");
							cs.setCode(codetmp);
							Toast.makeText(SetupActivity.this, "自定义界面导入成功，请选择", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(SetupActivity.this, "底部背景图片"+bottom_pic+"不存在，导入失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(SetupActivity.this, "背景图片"+bg_pic+"不存在，导入失败", Toast.LENGTH_SHORT).show();
					}	
				}else{
					Toast.makeText(SetupActivity.this, "标题背景图片"+title_pic+"不存在，导入失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(SetupActivity.this, "书架图片"+shelf_pic+"不存在，导入失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(SetupActivity.this, "文件"+fileName+"不存在，导入失败", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Compares canonical paths, which resolve "." and ".." segments, and needs the target to begin
	 * with the base plus a separator; the base folder itself and sibling folders such as
	 * "theme/12x" for base "theme/12" fail. If either path cannot be resolved the answer is false.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void onSureClick() {
		CodeSpinner cs=(CodeSpinner) findViewById(R.id.theme_selected);
		String code=cs.getCode();
		String name=cs.getName();
		myApp.dbAdapter.delete("PC_CODE", "CODE_TYPE='THEME' and CODE='"+cs.getCode()+"'");	
		cs.setListSQL("select CODE,MEAN from PC_CODE where CODE_TYPE='THEME' order by CODE");
		
		// If the deleted theme is not the saved one, the spinner goes back to the saved value. If
		// it was the saved one, THEME_SELECTED is stored as "1" at once, without waiting for OK,
		// so the saved setting never points at a deleted row.
		String ss=PC_SYS_CONFIG.getConfValue(this.myApp,"THEME_SELECTED", "1");
		if(!code.equalsIgnoreCase(ss))
			cs.setCode(ss);	
		else{
			PC_SYS_CONFIG.setConfValue(this.myApp,"THEME_SELECTED", "1");
			cs.setCode("1");
		}
		
		Toast.makeText(SetupActivity.this, "自定义界面"+name+"已经删除", Toast.LENGTH_SHORT).show();
	}
}
