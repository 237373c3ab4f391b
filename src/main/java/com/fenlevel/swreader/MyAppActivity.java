/*
 * Shows a list of channel entries taken from the application's shared ad list. onCreate shows a
 * progress dialog and starts a background thread. That thread initializes the ad data if needed,
 * downloads any missing pictures for the entries, then posts message -1 to mHandler. The handler
 * runs on the UI thread: on -1 it fills the adapter, attaches it and closes the dialog; on -2 it
 * refreshes the list and, once myPoint reaches 100, saves the IF_REMOVEAD setting.
 */
package com.fenlevel.swreader;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.fenlevel.pub.AdInfo;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;

import java.io.File;

public class MyAppActivity extends ParentActivity
{
	MyAppListAdapter appList;
	ProgressDialog progress;
	ListView gridview;
	/**
	 * The adapter's rows show this point count. A -2 message with 100 or more points saves
	 * IF_REMOVEAD as "1".
	 */
	public int myPoint=0;
	public boolean ifAd=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      setContentView(R.layout.mainmyapp);
      setTitle("佳软频道");
      
      gridview = (ListView) findViewById(R.id.gridview);
      appList=new MyAppListAdapter(this);
      progress = Android.runningDlg(this,SysHint);
      // Network and file work stays off the UI thread. Any exception is swallowed so the -1
      // message is still sent and the dialog is still dismissed.
      new Thread(){ 
			public void run(){ 
				    try
				    {
				    	if (!myApp.ifInitAd) myApp.initAd();

						// download missing ad pictures for the channel list
						for (AdInfo ad:myApp.adList)
						{
							// Only entries whose position type contains "2" are fetched, the same
							// test getDataList uses for the list. An entry is skipped when
							// wwpublic.ss of its picture URL is a single space.
							if (ad.getPos_type().indexOf("2")>=0 && !wwpublic.ss(ad.getShow_picurl()).equalsIgnoreCase(" "))
							{
					    		String fileName="/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia";
					    		File file = new File(fileName);
					    		// A file that is missing or has zero length is fetched again, so a
					    		// download that failed earlier gets another try on the next visit.
					    		if (!file.exists() || file.length()<=0) 
					    			SrvProxy.getURLSrc(ad.getShow_picurl(),fileName);
							}
						}
				    }
			catch(Exception e){}  
			SrvProxy.sendMsg(mHandler, -1); 	}}.start();

	}

	////////////////////////////////////////////////////////////////////////////////////////////////
     private Handler mHandler= new Handler()   
     {   
             public void handleMessage(Message msg)   
             {   
                 switch (msg.what){
                 case -2:
                	 try{ 
                		 appList.notifyDataSetChanged();
                		 if (myPoint>=100)
                		 {
                			 PC_SYS_CONFIG.setConfValue(myApp,"IF_REMOVEAD","1");
                			 Toast.makeText(MyAppActivity.this,"系统已为您自动去除广告", Toast.LENGTH_SHORT).show(); 
                		 }
                 	 }catch(Exception e){}
                	 break; 

                 case -1:
                	 try{ 
                		 // getDataList has to run here, after the thread has finished initAd,
                		 // because it reads myApp.adList.
                		 appList.getDataList();
                		 gridview.setAdapter(appList);
                		 progress.dismiss();
                 	 }catch(Exception e){}
                	 break; 

                 default:  
                            super.handleMessage(msg);   
                }   
             }   
     };            

}
