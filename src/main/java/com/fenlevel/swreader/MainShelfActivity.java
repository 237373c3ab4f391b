package com.fenlevel.swreader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenlevel.pub.AdInfo;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.AppUpdate;
import com.fenlevel.pub.DialogAddCheck;
import com.fenlevel.pub.IInputDlgCallback;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.MyAutoGallery;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.UpdateService;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.andreader.AndAllSearchActivity;
import com.fenlevel.swreader.andreader.AndBookPub;
import com.fenlevel.swreader.andreader.AndDetailActivity;
import com.fenlevel.swreader.andreader.AndDownloadListActivity;
import com.fenlevel.swreader.andreader.BookCommActivity;
import com.fenlevel.swreader.andreader.BookCommListAdapter;
import com.fenlevel.swreader.andreader.BookListAdapter2;
import com.fenlevel.swreader.andreader.CallApi;
import com.fenlevel.swreader.andreader.LoginActivity;
import com.fenlevel.swreader.andreader.UserCenterActivity;
import com.fenlevel.swreader.easou.EaSouWebActivity;
import com.fenlevel.swreader.easou.EasouChannelActivity;
import com.fenlevel.swreader.easou.EasouChapterActivity;
import com.fenlevel.swreader.easou.EasouDetailActivity;
import com.fenlevel.swreader.pojo.BookSimp;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.PC_CODE;
import com.fenlevel.swreader.shupeng.Book;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Most fields are views bound in initControl(); they stay null until that call, so no listener or
 * handler branch that touches them may run earlier.
 */
public class MainShelfActivity extends ParentActivity{
	/**
	 * Its children are ordered to match currButton: 0 shelf, 1 recommendations, 2 community, 3
	 * more, so setDisplayedChild(currButton) selects the page.
	 */
	ViewFlipper flipper;
	/**
	 * Full-screen guide overlay reused for every one-time guide; each guide swaps its image in and
	 * makes it visible, and a tap hides it again.
	 */
	ImageView imageGuide;
	LinearLayout LayoutTitle1;
	Button book_search;
	TextView title_class,user_center;
	LinearLayout title_class_layout;
	TextView username;
	ImageView img_vip;
	Button  listmode,fresh,setup;
	ListView gridview;
	ListView classfy_list;
	Button btn_easou_sc,btn_shupeng,btn_easou,btn_shupeng_good;
	ImageView tab1,tab2;
	LinearLayout book11,book12,book13;
	LinearLayout book21,book22,book23;
	LinearLayout book41;
	
	LinearLayout more_easou_channel,more_myapp,more_wifi,
	            more_local,more_mark_manage,more_book_manage,more_my_book,more_download_manage,more_check_update,more_suggest
		       ,more_star,more_share,more_help,more_about,more_setup1,more_setup2;
	
	MyAutoGallery hotbook_gallery;
	BookListAdapter2 hotbookList=null;
	BookCommListAdapter bookCommList=null;
	Button bookshelf,download,community,more;
	/**
	 * Index of the active bottom tab, kept equal to the flipper's displayed child; the guide tap
	 * handler only offers the shortcut prompt while it is 0.
	 */
	private int currButton=0;
	
	/**
	 * The book that the context-menu actions work on; onContextItemSelected does nothing of its
	 * own while this is null.
	 */
	public E_BOOK currSelectedBook=null;
	MainListAdapter bookList;
	/**
	 * Shelf layout mode, 1 or 2; getList() reloads it from BOOKLIST_SHELFTYPE each time, so the
	 * stored setting, not this field, is the lasting value.
	 */
	int shelftype=1;
	/**
	 * Set when the user leaves with the back key; onDestroy then ends the whole process rather
	 * than just this activity.
	 */
	boolean ifExit=false;
	LinearLayout hotbook_layout1,hotbook_layout2,hotbook_layout3,hotbook_layout4,hotbook_layout5,hotbook_layout6;
	FrameLayout hot_app_layout;
	ImageView book_image11,book_image12,book_image13,book_image21,book_image22,book_image23;
    TextView book_name11,book_name12,book_name13,book_name21,book_name22,book_name23;
	AppUpdate   appupdate;
	ProgressDialog progress;
	EditText searchedit;
	Button search;
	LinearLayout searchkeyLayout;
    
	/**
	 * Sub-flipper on the recommendations page, driven by the five sc_query buttons through their
	 * string tags.
	 */
	ViewFlipper sc_flipper;
	Button sc_query1,sc_query2,sc_query3,sc_query4,sc_query5;
	TextView sc_bank1,sc_bank2,sc_bank3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before initControl(), because every findViewById there looks
		// in it.
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.mainshelf);
		init();
		// initControl() must come before setMyTitle() and before any listener below, since all of
		// them use the bound view fields.
		initControl();
		setMyTitle();
		// A tap on any guide hides it; on the shelf tab it also offers to add a desktop shortcut,
		// but only on the first launch.
		imageGuide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imageGuide.setVisibility(View.GONE);
				if(currButton==0){
					   int iCount=0;
					   try{
						   // init() has already incremented APP_START_TIME by the time this runs,
						   // so the first launch reads 1 and passes the <=1 test; a missing or
						   // non-numeric value throws and skips the prompt.
						   String stt=PC_SYS_CONFIG.getConfValue(myApp,"APP_START_TIME",iCount+"");
						   if(Integer.parseInt(stt)<=1){
							   Android.QMsgDlg(MainShelfActivity.this, "是否添加快捷方式?",new IQMsgDlgCallback(){
									public void onSureClick() {
										try{ SetupActivity.addShortcut(MainShelfActivity.this);}catch(Exception e){}
									}
							   });
						   }
					   }catch(Exception e){}
				}
			}
		});

		// First-run shelf guide: the flag is written as "1" before the image is shown, so the
		// guide appears once even if showing it runs out of memory.
		try{
			   String ss=PC_SYS_CONFIG.getConfValue(myApp, "IF_GUIDE1", "0");
	    	   if("0".equalsIgnoreCase(ss)){
	    		    PC_SYS_CONFIG.setConfValue(myApp, "IF_GUIDE1", "1");
	    		    imageGuide.setImageResource(R.drawable.guider2);
	    		    imageGuide.setVisibility(View.VISIBLE);
	    	   }
		}catch(OutOfMemoryError e){
		
		}
    	// Registers the shelf list for the context menu whose items onContextItemSelected handles.
    	registerForContextMenu(gridview);
        gridview.setOnItemLongClickListener(new ListView.OnItemLongClickListener(){
	           public boolean onItemLongClick(AdapterView<?> parent,  
	                    View view, int position, long id) {
	        	     return  true;
	           }
       }
       );	
        // Flips the layout between 1 and 2 and saves it first, because getList() reads the mode
        // back from config rather than from the field.
        listmode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   	        if(shelftype==1){
		   	        	shelftype=2;
		   	        }else{
		   	        	shelftype=1;
		   	        }
		   	        PC_SYS_CONFIG.setConfValue(myApp, "BOOKLIST_SHELFTYPE",shelftype+"");
		   	        getList();
			}
		});

        // Toggles the category popup: an open popup is closed, otherwise a new one is built each
        // time and anchored under the category title.
        title_class_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				      // The popup field is null until the first build, so the null test must come
				      // first.
				      if(popupbookclassfyWindow!=null&&popupbookclassfyWindow.isShowing()){
                          popupbookclassfyWindow.dismiss();
                      }else{
                    	  getSeekPopupWindow();
                    	  if(!isFinishing())popupbookclassfyWindow.showAsDropDown(title_class);
                      }
			}
		});
        // The search button shows a pressed background while its popup is open; the popup's
        // dismiss listener puts the normal background back.
        book_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				book_search.setBackgroundResource(R.drawable.browser_back_bg);
				if(popupbooksearchWindow!=null&&popupbooksearchWindow.isShowing()){
					popupbooksearchWindow.dismiss();
                 }else{
               	     getBookSearchPopupWindow();
               	     if(!isFinishing())popupbooksearchWindow.showAsDropDown(book_search);
                 }
			}
		});
        // Each of the five page buttons carries its target page as a string tag, for example tag
        // "2" shows child 2 and highlights sc_query3; all are reset first so only one stays
        // highlighted.
        View.OnClickListener onScClick=new View.OnClickListener() {
			public void onClick(View v) {
     				try{
     					String ss=(String)v.getTag();
    					int i=Integer.parseInt(ss);
    					sc_flipper.setDisplayedChild(i);
    					sc_query1.setBackgroundResource(R.drawable.main_pot_button);
    					sc_query2.setBackgroundResource(R.drawable.main_pot_button);
    					sc_query3.setBackgroundResource(R.drawable.main_pot_button);
    					sc_query4.setBackgroundResource(R.drawable.main_pot_button);
    					sc_query5.setBackgroundResource(R.drawable.main_pot_button);
    					// Any index not 0 to 3 highlights the fifth button; a non-numeric tag
    					// throws in parseInt and is ignored with no change.
    					if(i==0)sc_query1.setBackgroundResource(R.drawable.button_pot_press);
    					else if(i==1)sc_query2.setBackgroundResource(R.drawable.button_pot_press);
    					else if(i==2)sc_query3.setBackgroundResource(R.drawable.button_pot_press);
    					else if(i==3)sc_query4.setBackgroundResource(R.drawable.button_pot_press);
    					else sc_query5.setBackgroundResource(R.drawable.button_pot_press);
     				
     				}catch(Exception e){}
			}
		};
		sc_query1.setOnClickListener(onScClick);
		sc_query2.setOnClickListener(onScClick);
		sc_query3.setOnClickListener(onScClick);
		sc_query4.setOnClickListener(onScClick);
		sc_query5.setOnClickListener(onScClick);
        // The gallery may report positions past the end of the list, so the position is folded
        // back into range, e.g. position 100 with 6 books opens book 100 % 6 = 4.
        hotbook_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          BookSimp book=hotbookList.bookList.get(position%hotbookList.bookList.size());
					      Intent intent=new Intent();
						  Bundle myBundelForName=new Bundle();
						  myBundelForName.putString("book_id",book.getId());
						  intent.putExtras(myBundelForName);   
						  intent.setClass(MainShelfActivity.this,AndDetailActivity.class);
						  startActivity(intent);
			}
         });
		// Ranking labels carry their banner code as the tag and their visible text as the title;
		// the list screen is opened with type "5".
		View.OnClickListener onRankClick=new View.OnClickListener() {
			public void onClick(View v) {
                try{
                	String ss=(String)v.getTag();
					Intent intent=new Intent();
					Bundle myBundelForName=new Bundle(); 
					myBundelForName.putString("type","5");  
					myBundelForName.putString("banner",ss);
					myBundelForName.putString("bannername",((TextView)v).getText().toString());
					intent.putExtras(myBundelForName);   
					intent.setClass(MainShelfActivity.this,AndDownloadListActivity.class);
					startActivity(intent);
                }catch(Exception e){}
			}
		};
		sc_bank1.setOnClickListener(onRankClick);
		sc_bank2.setOnClickListener(onRankClick);
		sc_bank3.setOnClickListener(onRankClick);

		// Keyword search opens the same list screen with type "7" and the keyword as banner; input
		// for which wwpublic.ss returns a single space is refused with a toast.
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ss=searchedit.getText().toString().trim();
				if(wwpublic.ss(ss).equalsIgnoreCase(" ")){
					 Toast.makeText(MainShelfActivity.this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent();
					Bundle myBundelForName=new Bundle(); 
					myBundelForName.putString("type","7");  
					myBundelForName.putString("banner",ss);
					myBundelForName.putString("bannername","搜索");
					intent.putExtras(myBundelForName);   
					intent.setClass(MainShelfActivity.this,AndDownloadListActivity.class);
					startActivity(intent);
				}
			}
		});
		btn_shupeng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  Intent intent=new Intent();
				  intent.setClass(MainShelfActivity.this,DownloadActivity.class);
				  startActivity(intent);		  
			}
		});
		btn_easou.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			      EaSouWebActivity.callWeb(MainShelfActivity.this, "2","");
			}
		});
		// For the "anzhi" channel the sixth hot-book block and the app block are hidden.
		if(getChannel().equalsIgnoreCase("anzhi")){
        	hotbook_layout6.setVisibility(View.GONE);
        	hot_app_layout.setVisibility(View.GONE);
        } 
        // Decides which of two buttons to show: the hint stays on only if a remote config URL
        // exists, the channel is not "anzhi", IF_EASOU_DOWNLOAD is not "1" and the named package
        // is not installed.
        boolean ifEasouHint=true;
        String urlTmp="";
		try{
			 // A failure to read the remote parameter leaves urlTmp as set above, so the check
			 // below turns the hint off.
			 urlTmp=MobclickAgent.getConfigParams(this, "easou_sc_url");  
		}catch(Exception e){}
		if(wwpublic.ss(urlTmp).equalsIgnoreCase(" "))ifEasouHint=false;
		if(getChannel().equalsIgnoreCase("anzhi"))ifEasouHint=false;
		String stt=PC_SYS_CONFIG.getConfValue(myApp,"IF_EASOU_DOWNLOAD","0");
   	    if("1".equalsIgnoreCase(stt))ifEasouHint=false;
		try{
			if(ifEasouHint){
				  // If the package is found, the flag is saved so later launches skip the lookup;
				  // a package that is not installed throws and is caught, leaving the hint on.
				  if(getPackageManager().getPackageInfo("com.easou.reader", 0) != null){
					   ifEasouHint=false;
					   PC_SYS_CONFIG.setConfValue(myApp,"IF_EASOU_DOWNLOAD","1");
				  }
			}
		}catch(Exception e){
			
		}
		// Exactly one of the two buttons stays visible: btn_easou_sc while the hint is on,
		// btn_shupeng_good otherwise.
		if(ifEasouHint){
			btn_shupeng_good.setVisibility(View.GONE);
		}else{
			btn_easou_sc.setVisibility(View.GONE);
		}
		btn_shupeng_good.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                  CallWeb.callWeb(MainShelfActivity.this, 3,"","","","");
			}
		});
		btn_easou_sc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EasouChannelActivity.startPackage(MainShelfActivity.this,"com.easou.reader","easou_sc_url","宜搜书城");
			}
		});
		// During the first launches (count below 3, counted after init's increment) the hot list
		// is loaded at once, without a progress dialog.
		int iCount=0;
		try{
			 String stddt=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_START_TIME",iCount+"");
			  iCount=Integer.parseInt(stddt);
		}catch(Exception e){}
		if(iCount<3){
			String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_HAVE_TO_SHELF", "0");
			// The brace-less nested if means loading happens only when APP_HAVE_TO_SHELF is "0"
			// and no adapter exists yet.
			if(wwpublic.ss(ss).equalsIgnoreCase("0"))
			if(hotbookList==null){
				    hotbookList=new BookListAdapter2(MainShelfActivity.this);
				    getBookHotList(false,false);
			}
		}
		// Opened with request code 1, so a RESULT_OK return goes through onActivityResult, which
		// reloads the theme.
		user_center.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  Intent intent=new Intent();
				  intent.setClass(MainShelfActivity.this, UserCenterActivity.class);
				  startActivityForResult(intent,1);
			}
		});
		// Refresh re-reads the user name and forces a reload of the community lists with a
		// progress dialog.
		fresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setUserNmae();
				getBookCommList(true,true);
			}
		});
		
		// Each recommended book slot holds its BookSimp as the tag (set in setRecommend); the
		// source code picks the screen: "1" detail by book_id, "2" download detail, "4" detail by
		// gid, others a web page.
		View.OnClickListener commClick=new View.OnClickListener() {
			public void onClick(View v) {
				   try{
					   BookSimp book=(BookSimp)v.getTag();
				       if("1".equalsIgnoreCase(book.getSource())){
							  Intent intent=new Intent();
							  Bundle myBundelForName=new Bundle();
							  myBundelForName.putString("book_id",book.getId());
							  intent.putExtras(myBundelForName);   
							  intent.setClass(MainShelfActivity.this,AndDetailActivity.class);
							  startActivity(intent);
				    	 }else if("2".equalsIgnoreCase(book.getSource())){
						   		  Book BookTmp = new Book();
						   		  // Source "2" ids must parse as a long; a bad id throws and the
						   		  // catch below drops the tap.
						   		  BookTmp.setId(Long.parseLong(book.getId()));
						   		  BookTmp.setAuthor(book.getAuthor());
						   		  BookTmp.setName(book.getName());
						   		  // The book is passed through the application object, not the
						   		  // intent, so DownDetailActivity gets it by reading it back from
						   		  // myApp.
						   		  myApp.setBookTmp(BookTmp);
						   		  Intent intent = new Intent();
						   		  intent.setClass(MainShelfActivity.this, DownDetailActivity.class);
						   		  startActivity(intent);
				    	 }else if("4".equalsIgnoreCase(book.getSource())){  
				    	      Intent intent=new Intent();
							  Bundle myBundelForName=new Bundle();
							  myBundelForName.putString("gid",book.getId());
							  intent.putExtras(myBundelForName);   
							  intent.setClass(MainShelfActivity.this,EasouDetailActivity.class);
							  startActivity(intent);
				    	 }else{
				    		 CallWeb.callWeb(MainShelfActivity.this, 0, "http://andreader.shupeng.com/#/book/"+book.getId(),"","","");							  
				    	 }
				   }catch(Exception e){}
			}
		};
		book11.setOnClickListener(commClick);
		book12.setOnClickListener(commClick);
		book13.setOnClickListener(commClick);
		book21.setOnClickListener(commClick);
		book22.setOnClickListener(commClick);
		book23.setOnClickListener(commClick);
		// The two section images open the same list screen, told apart by the int extra "type" (1
		// or 2).
		tab1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  Intent intent=new Intent();
	   	          Bundle myBundelForName=new Bundle();
	   			  myBundelForName.putInt("type",1);
	   			  intent.putExtras(myBundelForName);   
				  intent.setClass(MainShelfActivity.this,BookCommActivity.class);
				  startActivity(intent);
			}
		});
		tab2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  Intent intent=new Intent();
	   	          Bundle myBundelForName=new Bundle();
	   			  myBundelForName.putInt("type",2);
	   			  intent.putExtras(myBundelForName);   
				  intent.setClass(MainShelfActivity.this,BookCommActivity.class);
				  startActivity(intent);
			}
		});
        // Settings is started for a result so a theme change made there is applied on return
        // through onActivityResult.
        setup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   		   Intent intent=new Intent();
			  	   intent.setClass(MainShelfActivity.this,SetupActivity.class);
			       startActivityForResult(intent,1);
		    }
		});  
        more_setup1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   		   Intent intent=new Intent();
			  	   intent.setClass(MainShelfActivity.this,SetupActivity.class);
			       startActivityForResult(intent,1);
		    }
		});
        more_setup2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   		   Intent intent=new Intent();
			  	   intent.setClass(MainShelfActivity.this,DetailSetupActivity.class);
			       startActivity(intent);
		    }
		});
        more_easou_channel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   		   Intent intent=new Intent();
			  	   intent.setClass(MainShelfActivity.this,EasouChannelActivity.class);
			       startActivity(intent);
		    }
		});
        // The "anzhi" channel hides this entry, and if it is shown there anyway the click opens
        // the about text instead of the app list.
        if(getChannel().equalsIgnoreCase("anzhi")){
        	more_myapp.setVisibility(View.GONE);
        }
        more_myapp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			   if(getChannel().equalsIgnoreCase("anzhi")){
			          UserAboutActivity.callUserAbout(MainShelfActivity.this,"about.txt","关于");
			   }else{
		   		   Intent intent=new Intent();
			  	   intent.setClass(MainShelfActivity.this,MyAppActivity.class);
			       startActivity(intent);
			   }
		    }
		});
        more_local.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   		   Intent intent=new Intent();
			  	   intent.setClass(MainShelfActivity.this,LocalActivity.class);
			       startActivityForResult(intent,1);
		    }
		});
        more_wifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   		   Intent intent=new Intent();
			  	   intent.setClass(MainShelfActivity.this,DownWifiActivity.class);
			       startActivityForResult(intent,1);
		    }
		});        
        more_mark_manage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  try{
					           Intent intent=new Intent();
				  	           intent.setClass(MainShelfActivity.this,MarkActivity.class);
				               startActivity(intent);	
				  }catch(Exception e){}
			}
		});     
        more_book_manage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  try{
					           Intent intent=new Intent();
				  	           intent.setClass(MainShelfActivity.this,BookManageActivity.class);
				               startActivity(intent);	
				  }catch(Exception e){}
			}
		});
        more_my_book.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  try{
					           Intent intent=new Intent();
				  	           intent.setClass(MainShelfActivity.this,MyBookActivity.class);
				               startActivity(intent);	
				  }catch(Exception e){}
			}
		});
        more_download_manage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  Intent intent=new Intent();
				  intent.setClass(MainShelfActivity.this,DownviewActivity.class);
				  startActivity(intent);	  
			}
		});
        // Update check on demand: refused with a toast when offline, otherwise run on a thread
        // because checkAppUpdate asks a server.
        more_check_update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				    try{
				    	if(SrvProxy.isNetworkConnected(MainShelfActivity.this)){
							new Thread(){ // asks the server off the UI thread, answers on it
							public void run(){
							final int iCheck = appupdate.checkAppUpdate();
							runOnUiThread(new Runnable(){ public void run(){
							// Result codes from checkAppUpdate: 0 no update, 1 update found and
							// confirmed through updateCallback, 2 failure; any other value shows
							// nothing.
							if (iCheck == 0) {
								//没有更新
								Toast.makeText(MainShelfActivity.this, "当前应用已是最新版本,谢谢您的使用!", Toast.LENGTH_SHORT).show();
							} else if (iCheck == 1) {
								//有更新
								Android.QMsgDlg(MainShelfActivity.this, "应用更新确认", "发现新版本:\n" + appupdate.updateinfo+ "\n\n是否确认更新？",updateCallback,null);
							} else if (iCheck == 2) {
								//服务异常
								Toast.makeText(MainShelfActivity.this, "检查更新失败,请检查您的网络情况!",Toast.LENGTH_SHORT).show();
							}
							}});
							}
							}.start();
				    	}else{
							Toast.makeText(MainShelfActivity.this, "未联网，无法执行应用更新",Toast.LENGTH_SHORT).show();
				    	}
				    }catch(Exception e){
				    	e.printStackTrace();
				    }
			}
		});
        more_suggest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					if(SrvProxy.isNetworkConnected(MainShelfActivity.this)){
						UMFeedbackService.openUmengFeedbackSDK(MainShelfActivity.this);
					}else{
						Toast.makeText(MainShelfActivity.this, "未联网，无法执行意见反馈",Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){}
			}
		});
        more_star.setOnClickListener(new View.OnClickListener() {
 	    	public void onClick(View v) {
 	    		try{
 	                // Opens the store page for this package; the reward call and thanks toast run
 	                // only after startActivity succeeds, since a missing store app throws first
 	                // and shows the other toast.
 	                Uri uri = Uri.parse("market://details?id=" + getPackageName());  
		            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		            startActivity(it);  
 	    			LoginActivity.doAccuFlow("3",1);
		            Toast.makeText(MainShelfActivity.this, "非常感谢您的评价。评价成功后您将获得奖励积分",Toast.LENGTH_SHORT).show();
 	    		}catch(Exception e){
 	    			Toast.makeText(MainShelfActivity.this, "未发现可以评价的应用商店。",Toast.LENGTH_SHORT).show();
 	    		}
 	    	}
 	    });
        more_share.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				   try{
 					   // The share text is sent through AndPub; the reward call follows it in the
 					   // same try, so a failure in sharing also skips the reward.
 					   AndPub.textShare(MainShelfActivity.this, "安卓读书 andReader", "我正在使用“安卓读书”手机软件，热门中文阅读软件，千万免费小说，能看能听。\n http://www.eoemarket.com/soft/21974.html");
					   LoginActivity.doAccuFlow("4",1);
			   	       Toast.makeText(MainShelfActivity.this, "非常感谢您的分享。分享成功后您将获得奖励积分",Toast.LENGTH_SHORT).show(); 						   
 				   }catch(Exception e){}
 			}
 		});
        more_help.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 					try{
                      CallWeb.callWeb(MainShelfActivity.this, 0, "http://sq.bookapp.example/reader/m/help.html","","","");							  
 					}catch(Exception e){}
 			}
 		});
        more_about.setOnClickListener(new View.OnClickListener() {
 	    	public void onClick(View v) {
 				try{
 					       UserAboutActivity.callUserAbout(MainShelfActivity.this,"about.txt","关于");	
 				}catch(Exception e){}
 	    	}
 	    });
        
        
        //主导航条(安卓本地书城)
		bookshelf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tab switch: all four buttons are reset to normal, the chosen one marked pressed,
				// and the flipper moved to the same index.
				currButton=0;
				disableButton();
				bookshelf.setBackgroundResource(R.drawable.button_press);
				flipper.setDisplayedChild(currButton);
			}
		});
		//推荐
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Besides switching pages, this tab loads the hot list the first time it is
				// needed.
				currButton=1;
				disableButton();
				download.setBackgroundResource(R.drawable.button_press);
				flipper.setDisplayedChild(currButton);
        	    // On the first visit the guide is shown and the list loads without a progress
        	    // dialog (the guide covers the screen); on later visits it loads with one, but
        	    // only if no adapter exists yet.
        	    try{
                   String ss=PC_SYS_CONFIG.getConfValue(myApp, "IF_GUIDE2", "0");
   		    	   if("0".equalsIgnoreCase(ss)){
	   		    		  PC_SYS_CONFIG.setConfValue(myApp, "IF_GUIDE2", "1");
	   		    		  imageGuide.setImageResource(R.drawable.guider3);
	   		    		  imageGuide.setVisibility(View.VISIBLE);
	   		    		  if(hotbookList==null){
		   		    		    hotbookList=new BookListAdapter2(MainShelfActivity.this);
		   		    		    getBookHotList(false,false);
	   		    		  }
		    	   }else{
		   		    		  if(hotbookList==null){
				    		        hotbookList=new BookListAdapter2(MainShelfActivity.this);
				    		        getBookHotList(false,true);
		   		    		  }
		    	   }
        	   }catch(OutOfMemoryError e){}
			}
		});
		//社区
		community.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening the community page also refreshes the user name and VIP icon shown on
				// it.
				currButton=2;
				disableButton();
				community.setBackgroundResource(R.drawable.button_press);
				flipper.setDisplayedChild(currButton);
				setUserNmae();
                
				// Same one-time guide pattern as the recommendations tab: IF_GUIDE3 controls the
				// guide, and the lists load once, with a progress dialog only after the guide has
				// been seen.
				try{
	    		    String ss=PC_SYS_CONFIG.getConfValue(myApp, "IF_GUIDE3", "0");
	    		    if("0".equalsIgnoreCase(ss)){
	    		    	  PC_SYS_CONFIG.setConfValue(myApp, "IF_GUIDE3", "1");
	    		    	  imageGuide.setImageResource(R.drawable.guider4);
	    		    	  imageGuide.setVisibility(View.VISIBLE);
	    		    	  if(bookCommList==null){
	    		    	      bookCommList=new BookCommListAdapter(MainShelfActivity.this);
	    		    	      getBookCommList(false,false);
	    		    	  }    		      
		    	    }else{
		    		      if(bookCommList==null){
		    		          bookCommList=new BookCommListAdapter(MainShelfActivity.this);
		    		          getBookCommList(false,true);
		    		      }
		    		}
				}catch(OutOfMemoryError e){}
			}
		});
		
		//更多
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currButton=3;
				disableButton();
				more.setBackgroundResource(R.drawable.button_press);
				flipper.setDisplayedChild(currButton);
			}
		});
	}
	
	/**
	 * Start-up work that needs no views: analytics setup, launch counting, a remote notice, crash
	 * report upload, update check, storage check, user info fetch and help-book copying.
	 */
	private void init() {
		//友盟初始化设计
        try{
        	// Starts the analytics session; onDestroy calls MobclickAgent.onPause to close it.
        	MobclickAgent.onError(this);
        	MobclickAgent.onResume(this);
        	UMFeedbackService.enableNewReplyNotification(this,NotificationType.NotificationBar);
        }catch(Exception e){}		
		//进入系统计数器
         int iCount=0;
         // Adds one to the launch counter; onCreate reads it afterwards, so the first launch sees
         // 1; an unreadable stored value throws and leaves the count unchanged.
         try{
		     String stt=PC_SYS_CONFIG.getConfValue(myApp,"APP_START_TIME",iCount+"");
		     iCount=Integer.parseInt(stt)+1;
		     PC_SYS_CONFIG.setConfValue(myApp,"APP_START_TIME",iCount+"");
         }catch(Exception e){}
		try{
			 // A non-blank remote "notice_info" parameter becomes a status bar notification that
			 // opens UserAboutActivity.
			 String showNotice=MobclickAgent.getConfigParams(this,"notice_info");  
	         if(!wwpublic.ss(showNotice).equalsIgnoreCase(" ")){
	        	  AndPub.sendNotify(this, this, UserAboutActivity.class,showNotice);	 
	         } 
		}catch(Exception e){}
        // When the previous run flagged a crash, the flag is cleared first and the saved crash log
        // is then sent to analytics, so each log is sent at most once even if sending fails.
        String fileName=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"IF_LAST_EXCEPTION","0");
	    if(wwpublic.ss(fileName).equalsIgnoreCase("1")){
	    	PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"IF_LAST_EXCEPTION","0");
	    	String errmsg=AndPub.readSdcardTextFile("/sdcard/fenlevel/andreader/ex.cr").toString();
	        MobclickAgent.reportError(this, errmsg);
	    }
		// The update helper posts to mHandler; the thread only sends -2 when checkAppUpdate
		// returns 1, and the handler then checks the version again before asking.
		appupdate = new AppUpdate(this, mHandler);
		new Thread(){ // the check asks the server, so it runs off the UI thread
			public void run(){
				if(appupdate.checkAppUpdate()==1){
					SrvProxy.sendMsg(mHandler,-2);
				}
			}
		}.start();
	    // Warns when external storage is not mounted, since book files, covers and ads are all
	    // kept under /sdcard paths.
	    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	      	Android.WMsgDlg(this, "检测到SDCARD不可用，安卓读书将无法正常使用！");
	     }
	     //开始获取用户登录信息
	     LoginActivity.doGetUserInfo();    
	     // the built-in help book (E_BOOK row BOOK00001) and the covers, written out to the sdcard
	     new UpdateData(this, mHandler).copyHelp();
	}

	/**
	 * Binds every view field to the layout; it must run before any listener or handler code that
	 * uses these fields.
	 */
	private void initControl() {
		  flipper=(ViewFlipper)findViewById(R.id.flipper);
	      imageGuide=(ImageView)findViewById(R.id.imageGuide);
	      LayoutTitle1=(LinearLayout)findViewById(R.id.LayoutTitle1);
	      book_search=(Button)findViewById(R.id.book_search);
	      user_center=(TextView)findViewById(R.id.user_center);
	      title_class_layout=(LinearLayout)findViewById(R.id.title_class_layout);
	      title_class =(TextView)findViewById(R.id.title_class);
		  username=(TextView)findViewById(R.id.username);
		  img_vip=(ImageView)findViewById(R.id.img_vip);
		  listmode=(Button)findViewById(R.id.listmode);
		  fresh=(Button)findViewById(R.id.fresh);
		  setup=(Button)findViewById(R.id.setup);
		  gridview=(ListView)findViewById(R.id.gridview); 
		  
		  sc_query1=(Button)findViewById(R.id.sc_query1);
		  sc_query2=(Button)findViewById(R.id.sc_query2);
		  sc_query3=(Button)findViewById(R.id.sc_query3);
		  sc_query4=(Button)findViewById(R.id.sc_query4);
		  sc_query5=(Button)findViewById(R.id.sc_query5);
		  sc_flipper=(ViewFlipper)findViewById(R.id.sc_flipper);

		  hotbook_gallery=(MyAutoGallery)findViewById(R.id.hotbook_gallery);
		  hotbook_layout1=(LinearLayout)findViewById(R.id.hotbook_layout1);
		  hotbook_layout2=(LinearLayout)findViewById(R.id.hotbook_layout2);   
		  hotbook_layout3=(LinearLayout)findViewById(R.id.hotbook_layout3);
		  hotbook_layout4=(LinearLayout)findViewById(R.id.hotbook_layout4);
		  hotbook_layout5=(LinearLayout)findViewById(R.id.hotbook_layout5);
		  hotbook_layout6=(LinearLayout)findViewById(R.id.hotbook_layout6);
		  
		  hot_app_layout=(FrameLayout)findViewById(R.id.hot_app_layout);
		  sc_bank1=(TextView)findViewById(R.id.sc_bank1);
		  sc_bank2=(TextView)findViewById(R.id.sc_bank2);
		  sc_bank3=(TextView)findViewById(R.id.sc_bank3);
		  classfy_list=(ListView)findViewById(R.id.classfy_list);
		  searchedit=(EditText)findViewById(R.id.searchedit);
		  search=(Button)findViewById(R.id.search);
		  searchkeyLayout=(LinearLayout)findViewById(R.id.searchkeyLayout);
		  
		  btn_easou_sc=(Button)findViewById(R.id.btn_easou_sc);
		  btn_shupeng=(Button)findViewById(R.id.btn_shupeng);
		  btn_easou=(Button)findViewById(R.id.btn_easou);
 		  btn_shupeng_good=(Button)findViewById(R.id.btn_shupeng_good);
 		  
 		  tab1=(ImageView)findViewById(R.id.tab1);
 		  book11=(LinearLayout)findViewById(R.id.book11);
 		  book_image11=(ImageView)findViewById(R.id.book_image11);
 		  book_name11=(TextView)findViewById(R.id.book_name11);
 		  book12=(LinearLayout)findViewById(R.id.book12);
 		  book_image12=(ImageView)findViewById(R.id.book_image12);
 		  book_name12=(TextView)findViewById(R.id.book_name12);
 		  book13=(LinearLayout)findViewById(R.id.book13);
 		  book_image13=(ImageView)findViewById(R.id.book_image13);
 		  book_name13=(TextView)findViewById(R.id.book_name13);
 		  
 		  tab2=(ImageView)findViewById(R.id.tab2);
 		  book21=(LinearLayout)findViewById(R.id.book21);
 		  book_image21=(ImageView)findViewById(R.id.book_image21);
 		  book_name21=(TextView)findViewById(R.id.book_name21);
 		  book22=(LinearLayout)findViewById(R.id.book22);
 		  book_image22=(ImageView)findViewById(R.id.book_image22);
 		  book_name22=(TextView)findViewById(R.id.book_name22);
 		  book23=(LinearLayout)findViewById(R.id.book23);
 		  book_image23=(ImageView)findViewById(R.id.book_image23);
 		  book_name23=(TextView)findViewById(R.id.book_name23);
 		  
 		  book41=(LinearLayout)findViewById(R.id.book41);
 		  
 		  more_myapp=(LinearLayout)findViewById(R.id.more_myapp);
 		  more_wifi=(LinearLayout)findViewById(R.id.more_wifi);
 		  more_local=(LinearLayout)findViewById(R.id.more_local);
 		  more_mark_manage=(LinearLayout)findViewById(R.id.more_mark_manage);
 		  more_book_manage=(LinearLayout)findViewById(R.id.more_book_manage);
 		  more_my_book=(LinearLayout)findViewById(R.id.more_my_book);
 		  more_download_manage=(LinearLayout)findViewById(R.id.more_download_manage);
 		  more_easou_channel=(LinearLayout)findViewById(R.id.more_easou_channel);
 		  more_check_update=(LinearLayout)findViewById(R.id.more_check_update);
 		  more_suggest=(LinearLayout)findViewById(R.id.more_suggest);
 		  more_star=(LinearLayout)findViewById(R.id.more_star);
 		  more_share=(LinearLayout)findViewById(R.id.more_share);
 		  more_help=(LinearLayout)findViewById(R.id.more_help);
 		  more_about=(LinearLayout)findViewById(R.id.more_about);
 		  more_setup1=(LinearLayout)findViewById(R.id.more_setup1);
 		  more_setup2=(LinearLayout)findViewById(R.id.more_setup2);
 		  
 		  bookshelf=(Button)findViewById(R.id.bookshelf);
 		  download=(Button)findViewById(R.id.download);
 		  community=(Button)findViewById(R.id.community);
 		  more=(Button)findViewById(R.id.more);
 		  
	}
	

	/**
	 * Loads the hot-book data on a worker thread and reports in two steps: -10 as soon as the list
	 * is fetched, -9 after ads are ready; ifForce is not read here.
	 */
	private void getBookHotList(final boolean ifForce,boolean ifShowProgress){
		  // The dialog is kept in the progress field so the -10 handler can dismiss it; without a
		  // dialog that dismiss throws and is ignored.
		  if(ifShowProgress)
		        progress = Android.runningDlg(this, SysHint);
		  new Thread(){
			   public void run(){
				     try{
							hotbookList.getHotList();
							// -10 is sent before the cache and ad steps so the page fills in
							// without waiting for them.
							SrvProxy.sendMsg(mHandler,-10);
							if(hotbookList.ifLocal){
								  hotbookList.getHotListForCache();
							}
		                    // Ads are set up once per application; later calls reuse myApp.adList.
		                    if(!myApp.ifInitAd)myApp.initAd();
		                    for(AdInfo ad:myApp.adList){
		    					if(ad.getPos_type().indexOf(52)>=0){
		    						if(!wwpublic.ss(ad.getShow_picurl()).equalsIgnoreCase(" ")){
		    							String fileName="/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia";
		    							File file=new File(fileName);
		    							// An ad image is downloaded only if its file is absent or
		    							// empty, so a file left empty by a failed download is
		    							// fetched again next time.
		    							if(!file.exists()||file.length()<=0){
			    							SrvProxy.getURLSrc(ad.getShow_picurl(),fileName);	
		    							}
		    						}
		    					}
		    				}
		                    // -9 is sent only if everything above succeeded; an exception skips it
		                    // and the app guides are not added.
		                    SrvProxy.sendMsg(mHandler,-9);
				     }catch(Exception e){
				    	  e.printStackTrace();
				     }
			   }
		  }.start();
	}	

	/**
	 * Loads both community lists, their cover images and the hot search words on a worker thread,
	 * then always sends -15.
	 */
	private void getBookCommList(final boolean ifForce,boolean ifShowProgress){
		  if(ifShowProgress)
			    progress = Android.runningDlg(this, SysHint);
		  new Thread(){
			   public void run(){
				     try{
						   // The adapter is switched to type 1, then type 2, before each
						   // getPic(3), so covers for both lists are fetched with the same object.
						   bookCommList.getHotList(ifForce);
						   bookCommList.setType(1);
						   bookCommList.getPic(3);
						   bookCommList.setType(2);
						   bookCommList.getPic(3);
						   searchHotWord=EasouChannelActivity.getEasouHot(MainShelfActivity.this,false);
				     }catch(Exception e){
				    	  e.printStackTrace();
				     }
				     // Sent outside the try so the progress dialog is dismissed even when a step
				     // fails.
				     SrvProxy.sendMsg(mHandler,-15);
			   }
		  }.start();
	}
	
	/**
	 * Theme codes "1" to "3" use built-in header and footer drawables; any other code uses the
	 * theme's own drawables when they exist, and an unknown theme leaves the layout unchanged.
	 */
	private void  setMyTitle(){
	   	try{
		      if(myApp.myTheme.getCODE().equalsIgnoreCase("1"))
			       LayoutTitle1.setBackgroundResource(R.drawable.head1);
		      else if(myApp.myTheme.getCODE().equalsIgnoreCase("2"))
			       LayoutTitle1.setBackgroundResource(R.drawable.head2);
		      else if(myApp.myTheme.getCODE().equalsIgnoreCase("3"))
			       LayoutTitle1.setBackgroundResource(R.drawable.head3);
		      else {
		    	   if(myApp.myTheme.getTitle()!=null)LayoutTitle1.setBackgroundDrawable(myApp.myTheme.getTitle());
		      }
          }catch(Exception e){}	   	
	   	
          try{
  	   	      LinearLayout layout=(LinearLayout)findViewById(R.id.LayoutBottom);
		      if(myApp.myTheme.getCODE().equalsIgnoreCase("1"))
		    	   layout.setBackgroundResource(R.drawable.bottom1);
		      else if(myApp.myTheme.getCODE().equalsIgnoreCase("2"))
		    	   layout.setBackgroundResource(R.drawable.bottom2);
		      else if(myApp.myTheme.getCODE().equalsIgnoreCase("3"))
		    	   layout.setBackgroundResource(R.drawable.bottom3);
		      else {
		    	   if(myApp.myTheme.getBottom()!=null)layout.setBackgroundDrawable(myApp.myTheme.getBottom());
		      }
	      }catch(Exception e){}
	}	
	
	/**
	 * Resets all four tab buttons to normal; each tab handler then marks its own button pressed.
	 */
	private void disableButton(){
		bookshelf.setBackgroundResource(R.drawable.main_button);
		download.setBackgroundResource(R.drawable.main_button);
		community.setBackgroundResource(R.drawable.main_button);
		more.setBackgroundResource(R.drawable.main_button);
	}	
	
	/**
	 * Removes a shelf book. Type 3 books are only marked with status "P" and kept; other types
	 * lose their cover, optionally their files, and their rows in four tables.
	 */
	public static void RemoveBook(E_BOOK eBook,boolean ifDeleteFile){
	   	 try{
		        if(eBook.getBookType()==3){
                     eBook.setSTS("P");
                     eBook.update();
		        }else{
		        	String ss="/sdcard/fenlevel/andreader/pic/"+ eBook.getBOOK_CODE()+".jia";
		        	File file=new File(ss);
		        	if(file.exists())file.delete();
		        	// The book file is deleted only when it lies inside the app's own book folder
		        	// and the caller asked for files to be deleted, so books opened from elsewhere
		        	// keep their source file.
		        	if(eBook.getFILENAME().indexOf("/sdcard/fenlevel/andreader/book/")>=0&&ifDeleteFile){
		        	  file=new File(eBook.getFILENAME());
		        	  if(file.exists())file.delete();
		        	}
		        	if(ifDeleteFile){
		        	    wwpublic.delDirAndFile(new File("/sdcard/fenlevel/andreader/book/"+eBook.getBOOK_CODE()+"/"));
		        	}
		        	// The code is escaped into a quoted SQL literal, and the same condition
		        	// removes the book, chapter, comment and bookmark rows.
		        	String codeWhere="BOOK_CODE="+DatabaseUtils.sqlEscapeString(String.valueOf(eBook.getBOOK_CODE()));
		        	MyApplication.myApp.dbAdapter.delete("E_BOOK", codeWhere);
		        	MyApplication.myApp.dbAdapter.delete("E_CHAPTER", codeWhere);
		        	MyApplication.myApp.dbAdapter.delete("E_BOOKCOMMENT", codeWhere);
		        	MyApplication.myApp.dbAdapter.delete("E_BOOKMARK", codeWhere);
		        }
	   	 }catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Opens a book for reading; readtype is passed on unchanged ("1" from the first chapter and
	 * "2" from the last read point in the menu below).
	 */
	public static void CallDetail(ParentActivity c,E_BOOK eBook,String readtype){
	   	try{
  			// Saves the status bar height, taken as the top of the visible window frame, on the
  			// application object before the reader opens.
  			Rect frame = new Rect();
  			c.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
  			c.myApp.statusBarHeight=frame.top;
		}catch (Exception e) {}
		// Types 7 and 6 open as web pages: type 7 uses the file name as the read path, type 6
		// builds the URL from DOWNURL as gid and FILENAME as nid.
		if(eBook.getBookType()==7){
            CallWeb.callWeb(c, 0, "http://andreader.shupeng.com/#/read/"+eBook.getFILENAME(),"","","");							  
		}else if(eBook.getBookType()==6){
            try{
    		     String url="http://book.easou.com/t/novel.m?esid=YOUR_EASOU_ESID&gid="+eBook.getDOWNURL()+"&nid="+eBook.getFILENAME();
                 CallWeb.callWeb(c, 0, url,"","","");						
            }catch(Exception e){}	
		}else{
			// Online books need no local file; offline books must have an existing, non-empty file
			// or a toast is shown and nothing opens.
			if(eBook.isIfOnline()){
		    
			}else{
			    File file=new File(eBook.getFILENAME());
		     	if(!file.exists()||file.length()==0){
                    Toast.makeText(c, "书籍文件不存在，可以进入书籍编辑删除记录。", Toast.LENGTH_SHORT).show();  
     		        return;
     		    }
			}
	    	String bookcode=eBook.getBOOK_CODE();
	    	Intent intent=new Intent();
			Bundle myBundelForName=new Bundle();
			myBundelForName.putString("bookcode",bookcode);
			myBundelForName.putString("readtype",readtype);
			intent.putExtras(myBundelForName);   
			intent.setClass(c, DetailActivity.class);
			c.startActivity(intent);
        }
	}	
	

    /**
     * Confirming an update starts UpdateService with the download URL saved by the last
     * checkAppUpdate call.
     */
    IQMsgDlgCallback updateCallback=new IQMsgDlgCallback() {
		public void onSureClick() {
			UpdateService.callUpdate(MainShelfActivity.this,appupdate.appUpdateUrl,getString(R.string.app_name));
		}
	};
	/**
	 * Text for the -4 and -5 toasts, written by worker threads just before they send those codes.
	 */
	String msg="";
	String[] searchHotWord=null;
	/**
	 * Codes of books found to have new chapters, kept as ",A,B," so any code can be matched whole
	 * as ",code,"; reset to "," at the start of each automatic update.
	 */
	public String bookUpdateList=",";
    /**
     * Runs on the main thread and is the only place worker results touch views; the parameter msg
     * hides the field msg, so the field is reached as MainShelfActivity.this.msg.
     */
    Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-1){
				
			}else if(msg.what==-2){
					// The known version defaults to the installed versionCode but CURR_APP_VERCODE
					// can hold a higher one, so an update is offered only when the server's
					// version is above both.
					try {
						int curvercode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						String stt=PC_SYS_CONFIG.getConfValue(myApp,"CURR_APP_VERCODE",curvercode+"");
						curvercode=Integer.parseInt(stt);
						if (appupdate.newvercode > curvercode) {
							Android.QMsgDlg(MainShelfActivity.this,
									"应用更新确认",
									"发现新版本:\n" + appupdate.updateinfo
											+ "\n\n按[确认]执行更新\n按[取消]取消更新(本版本不再提示更新)",
									updateCallback,appupdate.appUpdateCancel);
						}
					} catch (Exception e) {
					}
			}else if(msg.what==-3){
				   Toast.makeText(MainShelfActivity.this, "应用更新失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what==-4){
				  // -4 closes the progress dialog, then shows msg; a missing dialog throws and is
				  // skipped.
				  try{
					   progress.dismiss();
				  }catch(Exception e){}
				  Toast.makeText(MainShelfActivity.this, MainShelfActivity.this.msg,Toast.LENGTH_SHORT).show();	 
			}else if(msg.what==-5){
				 try{
					     bookList.notifyDataSetChanged();
				 }catch(Exception e){}
				 Toast.makeText(MainShelfActivity.this, MainShelfActivity.this.msg,Toast.LENGTH_SHORT).show();	 
			}else if(msg.what==-9){
				  // -9 fills blocks 5 and 6 with guides once the ad images are available.
				  MyAppListAdapter.addStationGuide(MainShelfActivity.this,hotbook_layout5); 
				  MyAppListAdapter.addAppGuide(MainShelfActivity.this,hotbook_layout6); 
			}else if(msg.what==-10){
			  // -10: the hot list is ready; the progress dialog is closed, then the banners,
			  // categories and search keys are built and the gallery gets its adapter.
			  try{
				  progress.dismiss();
			  }catch(Exception e){}
		      try{
					   hotbookList.notifyDataSetChanged();
					   hotbookList.addTopBannerByType(hotbook_layout1,"3",true);
					   hotbookList.addTopBannerByType(hotbook_layout2,"5",false);
					   hotbookList.addTopBannerByType(hotbook_layout3,"4",true);
					   hotbookList.addCatBanner(hotbook_layout4);
					   hotbookList.addSearchKey(searchkeyLayout);
					   hotbook_gallery.setAdapter(hotbookList);
					   // With three or more items the gallery starts at 100, so it can scroll both
					   // ways from the start; shorter lists start at 0.
					   if(hotbookList.getCount()>=3)
					      hotbook_gallery.setSelection(100);
					   else 
					      hotbook_gallery.setSelection(0);
					   // The hot-list load can flag that shelf books changed, in which case the
					   // shelf list is reloaded.
					   if(hotbookList.ifUpdateShelf)
						  getList();
		      }catch(Exception e){e.printStackTrace();}
			}else if(msg.what==-12){
				Toast.makeText(MainShelfActivity.this,"推荐完成，  非常感谢您！",Toast.LENGTH_LONG).show();	
			}else if(msg.what==-15){
				// -15: the community lists are ready; three slots each are filled from the
				// recommended and the reading lists, then the hot search words if any were
				// fetched.
				try{
					     progress.dismiss();
				}catch(Exception e){}
				if(bookCommList!=null){
					  setRecommend(0,bookCommList.recommendList,book11,book_image11,book_name11);
					  setRecommend(1,bookCommList.recommendList,book12,book_image12,book_name12);
					  setRecommend(2,bookCommList.recommendList,book13,book_image13,book_name13);
				      setRecommend(0,bookCommList.readingList,book21,book_image21,book_name21);
					  setRecommend(1,bookCommList.readingList,book22,book_image22,book_name22);
					  setRecommend(2,bookCommList.readingList,book23,book_image23,book_name23);
			    }
				if(searchHotWord!=null){
					  EasouChannelActivity.addSearchKey(MainShelfActivity.this,addsearchkeyClick,book41,searchHotWord, 3, "11", 15, 10);
				}
			}
		}
	};
	
	/**
	 * Fills one book slot from list position iOrder or hides it when the list is too short; e.g. a
	 * two-item list hides the third slot. A null list leaves the slot as it was.
	 */
	private void setRecommend(int iOrder,List<BookSimp> bookList,LinearLayout bookLayout, ImageView book_image,TextView book_name){
		if(bookList==null)return;
		try{
		    if(iOrder<bookList.size()){
		    	bookLayout.setVisibility(View.VISIBLE);
		    	BookSimp book=bookList.get(iOrder);
		    	// The tag is what commClick reads back to choose the screen to open.
		    	bookLayout.setTag(book);
		    	String filename="/sdcard/fenlevel/andreader/tmppic/book_"+book.getId()+"_pic.jia";
		    	// Source "1" covers come from AndBookPub's path; others use the temporary cover
		    	// folder keyed by book id.
		    	if("1".equalsIgnoreCase(book.getSource()))filename=AndBookPub.getPicFileName(book.getId());
		    	File file=new File(filename);
                if(file.exists()&&file.length()>0){
    		 		   try{
    		 			   // The cover is loaded at 102 by 160; a decoding error leaves the
    		 			   // previous image in place and marks the file for deletion when the VM
    		 			   // exits.
    		 			   Bitmap bit=ImageProc.getBitmap(filename,102,160);
    		 			   book_image.setImageBitmap(bit);
    		 		   }catch(Exception e){
    		 			   try{ 
    		 				   file.deleteOnExit();	
    		 			   }catch(Exception e1){}
    		 			  
    		 		   }
                }else{
                	// A missing or empty cover shows the built-in no-cover image instead.
                	file.deleteOnExit();
 			        book_image.setImageResource(R.drawable.nocover); 
                }
 				book_name.setText(book.getName());
		    }else{
		    	bookLayout.setVisibility(View.GONE);
		    }
		}catch(Exception e){}
	}
	/**
	 * Hot search words open a web search with the word's trimmed label as the query.
	 */
	private View.OnClickListener addsearchkeyClick = new View.OnClickListener() {
		public void onClick(View v) {
			try{
				 String ss=((TextView)v).getText().toString().trim();
				 EaSouWebActivity.callWeb(MainShelfActivity.this,"",ss);
			}catch(Exception e){
				
			}
		}
    };

	/**
	 * Rebuilds the shelf: the mode is read from config (default "1"), the divider and mode button
	 * set to match, and a new adapter loaded and attached.
	 */
	public void getList(){
		//书籍显示模式
	    String ss=PC_SYS_CONFIG.getConfValue(myApp, "BOOKLIST_SHELFTYPE", "1");
	    try{
	    	// A non-numeric stored value leaves shelftype as it was.
	    	shelftype=Integer.parseInt(ss);
	    }catch(Exception e){}
	    if(shelftype==1){
            gridview.setDividerHeight(0);	    	
            listmode.setBackgroundResource(R.drawable.but_listmode2_normal);
	    }else{
	    	listmode.setBackgroundResource(R.drawable.but_listmode1_normal);
            gridview.setDividerHeight(2);
	    }
	     // A new adapter is built on every call; the daily update thread reads bookList.bookList,
	     // so it sees the adapter that existed when it started.
	     bookList=new  MainListAdapter(this);
		 bookList.getDataList();
		 gridview.setAdapter(bookList);	
	}	
	
	/**
	 * Only RESULT_OK returns reload the theme; every activity here that is started with request
	 * code 1 returns through this method.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(resultCode==RESULT_OK){
		     myApp.getMyTheme();
	         setMyTitle();
		 }
	}

	/**
	 * Shows the user's pet name, or the not-logged-in text; member levels 1 to 5 get matching VIP
	 * icons and any other level hides it.
	 */
	private void setUserNmae(){
		  if(MyApplication.myApp.user==null){
			  username.setText("未登录");
     	      img_vip.setVisibility(View.GONE);
		  }else{
			  username.setText(MyApplication.myApp.user.getPetName());
		      if(MyApplication.myApp.user.getMemlevel()==1){
			      img_vip.setVisibility(View.VISIBLE);
		    	  img_vip.setImageResource(R.drawable.vip1);
		      }else  if(MyApplication.myApp.user.getMemlevel()==2){
		    	  img_vip.setVisibility(View.VISIBLE);
		    	  img_vip.setImageResource(R.drawable.vip2);
		      }else  if(MyApplication.myApp.user.getMemlevel()==3){
		    	  img_vip.setVisibility(View.VISIBLE);
		    	  img_vip.setImageResource(R.drawable.vip3);
			  }else  if(MyApplication.myApp.user.getMemlevel()==4){
				  img_vip.setVisibility(View.VISIBLE);
		    	  img_vip.setImageResource(R.drawable.vip4);
			  }else  if(MyApplication.myApp.user.getMemlevel()==5){
				  img_vip.setVisibility(View.VISIBLE);
		    	  img_vip.setImageResource(R.drawable.vip5);
			  }else{
				  img_vip.setVisibility(View.GONE);
			  }
		  }
	}
	/**
	 * Refreshes the name and shelf, then runs the automatic book update at most once per day while
	 * online.
	 */
	protected void onResume() {
		try{
		    setUserNmae();
		    getList();
		    // The first ten characters of date.GetLocalTime() act as the day key; a shorter string
		    // throws and the outer catch skips the update without blocking super.onResume.
		    String d1=date.GetLocalTime().substring(0,10);
		    String d2=PC_SYS_CONFIG.getConfValue(myApp, "AUTOUPDATEBOOK_DATE", "0");
		    if(!d1.equalsIgnoreCase(d2)){
		    	// The date is stored only when online, so a day that started offline tries again
		    	// on the next resume.
		    	if(SrvProxy.isNetworkConnected(this)){
		    	      PC_SYS_CONFIG.setConfValue(myApp, "AUTOUPDATEBOOK_DATE", d1);
		    	      // IF_AUTOUPDATEBOOK defaults to "1", so automatic updates are on until the
		    	      // setting is changed.
		    	      String ss=PC_SYS_CONFIG.getConfValue(myApp, "IF_AUTOUPDATEBOOK", "1");
		    	      if("1".equalsIgnoreCase(ss)){
		    		      Toast.makeText(this,"正在执行自动更新书籍...", Toast.LENGTH_SHORT).show(); 
		    	          new Thread(){
		  		            public void run(){
		  		              int updateCount=0;
		  		              bookUpdateList=",";
		  		              try{
			  		    	         // Checks each shelf book in turn; every book with new
			  		    	         // chapters sends its own -5 toast with the chapter count and
			  		    	         // adds its code to bookUpdateList.
			  		    	         for (E_BOOK eBook : bookList.bookList) {
			  			                     int ii=E_BOOK.bookCheckUpdate(eBook);
					    	                 if(ii>0){
					    	                	 msg="《"+eBook.getBOOK_NAME()+"》更新了"+ii+"个章节";
					    	                	 bookUpdateList=bookUpdateList+eBook.getBOOK_CODE()+",";
					    	                	 SrvProxy.sendMsg(mHandler,-5);
					    	                	 updateCount++;
					    	                 }
		  		    	            }
		  		              }catch(Exception e){
		  		              	    e.printStackTrace();
		  		              } 
		  	                  // The summary toast is posted to the handler because a toast cannot
		  	                  // be created on this worker thread; with no updates the text goes
		  	                  // through msg and -5 instead.
		  	                  if(updateCount>0){
		  	                	final String summary="自动更新书籍完成，更新了"+updateCount+"本书籍";
		  	                	mHandler.post(new Runnable(){ public void run(){
		  	                		Toast.makeText(MainShelfActivity.this, summary, Toast.LENGTH_SHORT).show();
		  	                	}});
		  	                  }else{
		    		                msg="自动更新书籍完成，无可更新书籍";
		    	                	SrvProxy.sendMsg(mHandler,-5);
		  	                  }
		    	           }
		    	  }.start();	
		      }
		    	}
		    }
		}catch(Exception e){}
		// Outside the try, so the framework call is never skipped by an error above.
		super.onResume();
	}
		
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.menubook, menu);
	}		

	@Override 
	public boolean onContextItemSelected(MenuItem item) {
	    // Only the default handling runs when no book is selected; every action below uses the
	    // selected book's code.
	    if(currSelectedBook!=null){
		    int item_id=item.getItemId();
			String bookcode=currSelectedBook.getBOOK_CODE();
		    switch(item_id){
		    case R.id.classto:
		    	try{
		    		// The category dialog is built once and reused; the category popup's back
		    		// button clears builder1 so new categories appear the next time.
		    		if(builder1==null)createDialog();
		    		if(!isFinishing())builder1.show();
		    	}catch(Exception e){}
		    	break;
		    case R.id.remove:
	   			// Delete asks for confirmation with a checkbox; its value decides whether local
	   			// files go too, and the shelf is reloaded afterwards.
	   			DialogAddCheck.QMsgDlg(MainShelfActivity.this,"是否确认删除该书籍？",true,"同时删除本地文件",new DialogAddCheck.ICallback(){
					public void onSureClick(boolean input) {
						try{
							   MainShelfActivity.RemoveBook(currSelectedBook,input);
							   getList();
						}catch(Exception e){
							  e.printStackTrace();
						}
					}
				});
			    break;
		    case R.id.edit://书籍编辑
		    	 Intent intent=new Intent();
				 Bundle myBundelForName=new Bundle();
				 myBundelForName.putString("bookcode",bookcode);
				 intent.putExtras(myBundelForName);   
				 intent.setClass(MainShelfActivity.this,BookEditActivity.class);
				 startActivity(intent);
			    break;
		    case R.id.chapter://目录
		    	// Chapter lists by book type: 7 opens a web page, 6 opens the reader, 5 and 8 open
		    	// EasouChapterActivity, others ChapterActivity, all from chapter position 0.
		    	if(currSelectedBook.getBookType()==7){
		              CallWeb.callWeb(this, 0, "http://andreader.shupeng.com/#/book/"+currSelectedBook.getDOWNURL(),"","","");							  
		    	}else if(currSelectedBook.getBookType()==6){
		    		  CallDetail(this,currSelectedBook,"1");
		    	}else if(currSelectedBook.getBookType()==5||currSelectedBook.getBookType()==8){
			    	    intent=new Intent();
				        myBundelForName=new Bundle();
				        myBundelForName.putString("bookcode",bookcode);
				        myBundelForName.putString("comefrom","1");
				        myBundelForName.putInt("chapterpos",0);
					    intent.putExtras(myBundelForName);   
					    intent.setClass(MainShelfActivity.this,EasouChapterActivity.class);
					    startActivity(intent);
		    	}else{
			    	    intent=new Intent();
				        myBundelForName=new Bundle();
				        myBundelForName.putString("bookcode",bookcode);
				        myBundelForName.putString("comefrom","1");
				        myBundelForName.putInt("chapterpos",0);
					    intent.putExtras(myBundelForName);   
					    intent.setClass(MainShelfActivity.this,ChapterActivity.class);
					    startActivity(intent);
		    	}
			    break;
			    
	        case R.id.info://书籍信息
		    	 Intent intent1=new Intent();
				 Bundle myBundelForName1=new Bundle();
				 myBundelForName1.putString("bookcode",bookcode);
				 intent1.putExtras(myBundelForName1);   
				 intent1.setClass(this,BookinfoActivity.class);
				 startActivity(intent1);
			    break;		
		    case R.id.totable: //创建快捷方式
		    	// Types 7 and 6 have no local reader entry, so no shortcut is made for them.
		    	if(currSelectedBook.getBookType()==7){
		    		 Toast.makeText(this, "书朋精品小说不能创建桌面快捷",Toast.LENGTH_SHORT).show();
		    	}else  if(currSelectedBook.getBookType()==6){
		    		 Toast.makeText(this, "宜搜在线小说不能创建桌面快捷",Toast.LENGTH_SHORT).show();
		    	}else{
			    	  try{
			              // The launcher broadcast gets the book name as label, duplicate set
			              // false, and an intent that opens DetailActivity with the book code in
			              // its data URI.
			              Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		                  shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, currSelectedBook.getBOOK_NAME());
			              shortcut.putExtra("duplicate", false);
			              Intent intent3 = new Intent();
			              intent3.setClass(this,DetailActivity.class);
			              Uri content_url = Uri.parse("http://www.bookapp.example/book?"+currSelectedBook.getBOOK_CODE());
			              intent3.setDataAndType(content_url, "text/plain");
			              shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);
			              Intent.ShortcutIconResource iconRes =Intent.ShortcutIconResource.fromContext(this,R.drawable.icon_table_book); 
			              shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			              sendBroadcast(shortcut); 
			   			  Toast.makeText(this, "创建快捷方式完成",Toast.LENGTH_SHORT).show();
			      	  }catch(Exception e){}
		    	}
		      break;
		    case R.id.checkupdate://检查更新
		    	// Types 7 and 6 send the user to their page or reader; local books that are not
		    	// online fall through and nothing happens.
		    	if(currSelectedBook.getBookType()==7){
		    		CallWeb.callWeb(this, 0, "http://andreader.shupeng.com/#/book/"+currSelectedBook.getDOWNURL(),"","","");	
		    	}else  if(currSelectedBook.getBookType()==6){
		    		CallDetail(this,currSelectedBook,"1");
		    	}else  if(currSelectedBook.isIfOnline()){
		    		// An online book whose status equals the completed marker is not checked;
		    		// others are checked on a thread that reports through msg and -4.
		    		if("完成".equalsIgnoreCase(currSelectedBook.getBOOK_STS())){
		    	 		  Toast.makeText(this,"书籍已完成",Toast.LENGTH_SHORT).show(); 
		    		}else{
			    	    progress = Android.runningDlg(this,SysHint);
 			            new Thread(){
 		  		           public void run(){
 		  		              try{
	    	                      int ii=E_BOOK.bookCheckUpdate(currSelectedBook);
			    	              if(ii>0){
			    	                 msg="更新了"+ii+"个章节";
			    	              }else{
			    	            	 msg="没有最新的更新章节";
			    	              } 
 		  		                 }catch(Exception e){e.printStackTrace();}
 		  		               SrvProxy.sendMsg(mHandler,-4);
 		  		            }
		    	         }.start();	
			         }
		        }
		    	break;
		    case R.id.readfirst:
		    	 CallDetail(this,currSelectedBook,"1");
		    	break;
		    case R.id.readlast:
		    	CallDetail(this,currSelectedBook,"2");
		    	break;
		    case R.id.recommend:
		      // Recommending needs the code, REDAY2 (sent as the thumbnail) and DOWNURL (sent as
		      // the book id) to be non-blank; a logged-out user is sent to the user center
		      // instead.
		      if(!wwpublic.ss(currSelectedBook.getBOOK_CODE()).equalsIgnoreCase(" ")&&
		    	 !wwpublic.ss(currSelectedBook.getREADY2()).equalsIgnoreCase(" ")&&
		    	 !wwpublic.ss(currSelectedBook.getDOWNURL()).equalsIgnoreCase(" ")){
			    if(MyApplication.myApp.user==null){
					  Toast.makeText(this, "请登录社区才可以进行推荐。", Toast.LENGTH_SHORT).show(); 
	   			      intent=new Intent();
				      intent.setClass(this,UserCenterActivity.class);
				      startActivityForResult(intent,1);
			    }else{
				  Android.InputDlg(this, "向小伙伴们推荐本书：",new IInputDlgCallback(){
	 				  public void onSureClick(final String input) {
	 					   try{
				    		  new Thread(){
						  		   public void run(){
						  		          try{
						  		           String source="0";
					  		               // Book type maps to the server's source code: 8 gives
					  		               // "1", 7 "3", 5 "4", 0 "2" and any other type "0".
					  		               if(currSelectedBook.getBookType()==8)source="1";
					  		               else if(currSelectedBook.getBookType()==7)source="3";
					  		               else if(currSelectedBook.getBookType()==5)source="4";
					  		               else if(currSelectedBook.getBookType()==0)source="2";
					  		               // Text fields are URL-encoded as GBK for the POST body;
					  		               // a null author or name throws and the request is
					  		               // skipped.
					  		               String sPam="type=1&source="+source+"&pet_name="+URLEncoder.encode(MyApplication.myApp.user.getPetName(),"GBK")
						  		                   +"&book_id="+currSelectedBook.getDOWNURL()+"&book_name="+URLEncoder.encode(currSelectedBook.getBOOK_NAME(),"GBK")
						  		                   +"&thumb="+currSelectedBook.getREADY2()+"&author="+URLEncoder.encode(currSelectedBook.getAUTHOR(),"GBK")
						  		                   +"&info="+URLEncoder.encode(input,"GBK");
						  		             CallApi.callApiByPost(2,"recommend",sPam);
						  		          }catch(Exception e){e.printStackTrace();}
						  		          // -12 is sent even if the request failed, so the
						  		          // thank-you toast shows either way.
						  		          SrvProxy.sendMsg(mHandler,-12);
						  		   }
				    		  }.start();
	 					   }catch(Exception e){}
	 				  }
				  });
			   }
		      }else{
		    	  Toast.makeText(this, "当前书籍不能推荐。", Toast.LENGTH_SHORT).show(); 
		      } 
		      break;
		    }
	    }
		// Every path ends here, so the framework's own handling always follows the action above.
		return super.onContextItemSelected(item);
	} 	
	/**
	 * The back key asks before leaving unless IF_EXIT_HINT was set to "0" by the dialog's "don't
	 * remind" box.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		try{
    			 String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"IF_EXIT_HINT","1");
    			 if("1".equalsIgnoreCase(ss)){
					 DialogAddCheck.QMsgDlg(this, "是否确认退出安卓读书？",false,"不再提醒",new DialogAddCheck.ICallback(){
							public void onSureClick(boolean input) {
								try{
								     if(input)
								    	 PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"IF_EXIT_HINT","0");
								     MainShelfActivity.this.finish();
								     // finish() only schedules destruction, so setting the flag
								     // right after it still happens before onDestroy reads it.
								     ifExit=true;
								}catch(Exception e){e.printStackTrace();}
							}
					 });
					 // Returning without super.onKeyDown skips the default back handling; the
					 // activity closes only through the dialog's confirm button.
					 return false;    				 
    			 }else{
    				 MainShelfActivity.this.finish();
    				 ifExit=true;
    				 return false;
    			 }
    		}catch(Exception e){
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }	
	
	/**
	 * Closes the analytics session, stops the update service and stops the gallery before the
	 * framework teardown.
	 */
	protected void onDestroy() {
		try{
			   MobclickAgent.onPause(this);
    	}catch(Exception e){
    		   e.printStackTrace();
    	}
	    try{
	    	   stopService(new Intent(this, UpdateService.class));
	    	   if(hotbook_gallery!=null)hotbook_gallery.destroy();
	    }catch(Exception e){
 		       e.printStackTrace();
 	    }
	    super.onDestroy();
	    try{
	    	   // After an exit chosen with the back key the whole process is ended, so any threads
	    	   // still running stop with it.
	    	   if(ifExit){
	    		   android.os.Process.killProcess(android.os.Process.myPid()); 
	    	   }
	    }catch(Exception e){
 		       e.printStackTrace();
 	    }
	}
	/**
	 * IF_RUN_OK is set to "1" each time this screen pauses.
	 */
	protected void onPause() {
		PC_SYS_CONFIG.setConfValue(this, "IF_RUN_OK", "1");
		super.onPause();	
	}
	
	/**
	 * Parallel arrays: arrayClass holds the category names shown and arrayClassCode the matching
	 * codes, so list position which maps to the same index in both.
	 */
	String[] arrayClass;
	String[] arrayClassCode;
	
    /**
     * Builds the category dialog from PC_CODE rows of type BOOK_CLASS, leaving out code "1",
     * sorted by code.
     */
    private void createDialog() {
     String ss=myApp.dbAdapter.queryOneReturn("select count(*) from PC_CODE where CODE_TYPE='BOOK_CLASS' and CODE<>'1'");
	 // The arrays are sized by a separate count query; if its result is not a number the size
	 // stays 1.
	 int iCount=1;
	 try{
		 iCount=Integer.parseInt(ss);
	 }catch(Exception e){}
     arrayClass=new String[iCount];
     arrayClassCode=new String[iCount];
     int iOrder=0;
     try{
	      Cursor cur = myApp.dbAdapter.rawQuery("select CODE,MEAN from PC_CODE where CODE_TYPE='BOOK_CLASS' and CODE<>'1' order by CODE");
		  if (cur != null) {
			  if (cur.moveToFirst()) {
				  do {
					  arrayClass[iOrder]=cur.getString(cur.getColumnIndex("MEAN"));
					  arrayClassCode[iOrder]=cur.getString(cur.getColumnIndex("CODE"));
					  iOrder++;
		          } while (cur.moveToNext());
			  }
		      cur.close();
		  }
	  }catch(Exception e){}
		// Picking a category saves it on the selected book, keyed by its escaped code.
		builder1 = new AlertDialog.Builder(this)
				.setTitle("请分类书籍:")
				.setItems(arrayClass, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try{
						     String ss=arrayClassCode[which];
							 currSelectedBook.setBOOK_CLASS(ss);
							 currSelectedBook.update("BOOK_CODE="+DatabaseUtils.sqlEscapeString(String.valueOf(currSelectedBook.getBOOK_CODE())));
							 // While the shelf filter BOOK_CLASS is "1" the list is not reloaded;
							 // any other filter reloads it so a moved book leaves or joins the
							 // view.
							 ss=PC_SYS_CONFIG.getConfValue(myApp, "BOOK_CLASS", "1");
							 if(!"1".equalsIgnoreCase(ss))getList();
						}catch(Exception e){}
					
					}
		});
    }
    
	public AlertDialog.Builder builder1=null;
	public PopupWindow popupbookclassfyWindow,popupbooksearchWindow;
	private void getSeekPopupWindow() {
		initSeekPopuptWindow();
	}	
	/**
	 * Each call inflates a new popup with its own adapter, so categories are re-read from the
	 * database every time it opens.
	 */
	protected void initSeekPopuptWindow() {
		 View popupWindow_view = getLayoutInflater().inflate(R.layout.popupbookclassfy, null, false);
		 // Focusable, full width, wrap-content height; a background drawable is set so touches
		 // outside close the popup.
		 popupbookclassfyWindow= new PopupWindow(popupWindow_view, android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		 popupbookclassfyWindow.setBackgroundDrawable(new BitmapDrawable());
	     PopubBookClassfyListAdapter classfy = new PopubBookClassfyListAdapter(this);
	     final ListView classfy_list=(ListView)popupWindow_view.findViewById(R.id.classfy_list);
	     classfy_list.setAdapter(classfy);
	     Button add=(Button)popupWindow_view.findViewById(R.id.add);
	     add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		         IInputDlgCallback bookedit=new IInputDlgCallback(){
		 			  public void onSureClick(String input) {
		 				PC_CODE pc_code=new PC_CODE(MainShelfActivity.this);
		 				pc_code.setCODE_TYPE("BOOK_CLASS");
		 				// getNextCode fills in the next free code before the row is inserted; the
		 				// list adapter is then rebuilt so the new category shows at once.
		 				pc_code.getNextCode("BOOK_CLASS");
		 				pc_code.setMEAN(input);
		 				pc_code.setSTS("A");
		 				pc_code.insert();
		 				PopubBookClassfyListAdapter classfy = new PopubBookClassfyListAdapter(MainShelfActivity.this);
		 	 	        classfy_list.setAdapter(classfy);
		 				Toast.makeText(MainShelfActivity.this, "新增分类成功", Toast.LENGTH_SHORT).show();
		 				
		 			  }	
		         };
		  	     Android.InputDlg(MainShelfActivity.this,"请输入新增分类名:","",bookedit);		
			    }
		    });
	     Button back=(Button)popupWindow_view.findViewById(R.id.back);
	     back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  // Clearing builder1 makes the next "classify" menu action rebuild the dialog
				  // with any categories added here.
				  builder1=null;
				  popupbookclassfyWindow.dismiss();
			}
	     });
	}
	/**
	 * The search popup is built once and then reused; on later calls the dismiss here only has
	 * effect if it is open, and the caller shows it again.
	 */
	private void getBookSearchPopupWindow() {
		if (popupbooksearchWindow != null) {
			popupbooksearchWindow.dismiss();
		} else {
			initBookSearchPopuptWindow();
		}
	}	
	/**
	 * Five buttons share one text field; each refuses input for which wwpublic.ss returns a single
	 * space, hides the keyboard, opens its own screen with the keyword, then closes the popup.
	 */
	protected void initBookSearchPopuptWindow() {
		 View popupWindow_view = getLayoutInflater().inflate(R.layout.popupbooksearch, null, false);
		 popupbooksearchWindow= new PopupWindow(popupWindow_view, android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		 popupbooksearchWindow.setBackgroundDrawable(new BitmapDrawable());
		 final EditText booksearchedit=(EditText)popupWindow_view.findViewById(R.id.booksearchedit);
		 Button search_all=(Button)popupWindow_view.findViewById(R.id.search_all);
			search_all.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String ss=booksearchedit.getText().toString().trim();
					if(wwpublic.ss(ss).equalsIgnoreCase(" ")){
						Toast.makeText(MainShelfActivity.this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
					}else{
						// The keyboard is hidden before the new screen starts, so it does not stay
						// open over it.
						InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		               	inputMethodManager.hideSoftInputFromWindow(booksearchedit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						Intent intent=new Intent();
		                Bundle myBundelForName=new Bundle();
		                myBundelForName.putString("key",ss);
		     	        intent.putExtras(myBundelForName);                       
			            intent.setClass(MainShelfActivity.this,AndAllSearchActivity.class);
			            startActivity(intent);
                        popupbooksearchWindow.dismiss();
					}
				}
			});
			Button search_andreader=(Button)popupWindow_view.findViewById(R.id.search_andreader);
			search_andreader.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String ss=booksearchedit.getText().toString().trim();
					if(wwpublic.ss(ss).equalsIgnoreCase(" ")){
						Toast.makeText(MainShelfActivity.this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
					}else{
						InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		               	inputMethodManager.hideSoftInputFromWindow(booksearchedit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						Intent intent=new Intent();
						Bundle myBundelForName=new Bundle(); 
						myBundelForName.putString("type","7");  
						myBundelForName.putString("banner",ss);
						myBundelForName.putString("bannername","搜索");
						intent.putExtras(myBundelForName);   
						intent.setClass(MainShelfActivity.this,AndDownloadListActivity.class);
						startActivity(intent);
						popupbooksearchWindow.dismiss();
					}
				}
			});
			Button search_shupeng=(Button)popupWindow_view.findViewById(R.id.search_shupeng);
			search_shupeng.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String ss=booksearchedit.getText().toString().trim();
					if(wwpublic.ss(ss).equalsIgnoreCase(" ")){
						Toast.makeText(MainShelfActivity.this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
					}else{
						InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		               	inputMethodManager.hideSoftInputFromWindow(booksearchedit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						Intent intent=new Intent();
						Bundle myBundelForName=new Bundle(); 
						myBundelForName.putString("searchkey",ss);
						intent.putExtras(myBundelForName);   
						intent.setClass(MainShelfActivity.this,DownloadActivity.class);
						startActivity(intent);		
						popupbooksearchWindow.dismiss();
					}
				}
			});
			Button search_easou=(Button)popupWindow_view.findViewById(R.id.search_easou);
			search_easou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String ss=booksearchedit.getText().toString().trim();
					if(wwpublic.ss(ss).equalsIgnoreCase(" ")){
						Toast.makeText(MainShelfActivity.this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
					}else{
						InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		               	inputMethodManager.hideSoftInputFromWindow(booksearchedit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		               	EaSouWebActivity.callWeb(MainShelfActivity.this, "2", ss);
		               	popupbooksearchWindow.dismiss();
					}
				}
			});
			Button search_local=(Button)popupWindow_view.findViewById(R.id.search_local);
			search_local.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String ss=booksearchedit.getText().toString().trim();
					if(wwpublic.ss(ss).equalsIgnoreCase(" ")){
						Toast.makeText(MainShelfActivity.this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
					}else{
						InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		               	inputMethodManager.hideSoftInputFromWindow(booksearchedit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						Intent intent=new Intent();
						Bundle myBundelForName=new Bundle(); 
						myBundelForName.putString("searchkey",ss);
						intent.putExtras(myBundelForName);   
						intent.setClass(MainShelfActivity.this,LocalActivity.class);
						startActivity(intent);		
						popupbooksearchWindow.dismiss();
					}
				}
			});
			// Closing the popup in any way puts back the search button's normal background, set to
			// pressed when it was opened.
			popupbooksearchWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
				public void onDismiss() {
					book_search.setBackgroundResource(R.drawable.browser_search_bg);
				}
			});
	}	
}
