/*
 * Lets another screen pick one file with given extensions from storage and returns its path. The
 * caller passes fileEnds, a semicolon-separated extension list, and fileHint, the text shown above
 * the list. Browsing swaps in a fresh LocalFileListAdapter for each folder, while a confirmed full
 * search builds one on a worker thread and hands it over through mHandler with -1. Tapping a file
 * asks for confirmation, and dlgCallback then returns the path as the "file" extra with RESULT_OK.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;

public class LocalFileActivity extends ParentActivity implements IQMsgDlgCallback {
    E_BOOK ebookTmp;
    private ProgressBar m_ProgressBar; 
    public ListView gridview; 
    public LocalFileListAdapter localList;
    String maxSize = ""; 
    public boolean ifDownloading = false; 
    int type = 1;   //1--浏览目录 2--显示搜索结果
    String fileEnds="";
    String fileHint="";
    /**
     * Runs on the UI thread. -1 binds the adapter the search stored in localList, restores the
     * hint and makes the search button return to the root. Other values are percentages from the
     * scan.
     */
    Handler mHandler = new Handler()   {  
        public void handleMessage(Message msg)     {     
            super.handleMessage(msg);   
            if(msg.what == -1 ){ 
                gridview.setAdapter(localList);
                m_ProgressBar.setVisibility(View.GONE);  
                ifDownloading = false; 
                TextView tv=(TextView)findViewById(R.id.genhint);
                tv.setText(fileHint); 
                type = 2;  
                ((Button) findViewById(R.id.search)).setText("根目录");
            }else{ 
            	m_ProgressBar.setProgress(msg.what); 
                TextView tv=(TextView)findViewById(R.id.genhint);
                tv.setText("正在本地搜索文件..."+msg.what+"%"); 
            }
        }   
    };    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mainlocalfile);
        setTitle(R.string.title_localsearch);
        try{    
           Intent intent=getIntent();
           Bundle myBundle= intent.getExtras();
           // If the bundle is missing, the exception is logged and both strings stay empty.
           fileEnds=myBundle.getString("fileEnds");  
           fileHint=myBundle.getString("fileHint");  
        }catch(Exception e){
          e.printStackTrace();
        }
        TextView tv=(TextView)findViewById(R.id.genhint);
        tv.setText(fileHint); 
        
        m_ProgressBar = (ProgressBar)findViewById(R.id.ProgressBar01);
        m_ProgressBar.setIndeterminate(false);      
    	 gridview = (ListView) findViewById(R.id.gridview);   
    	 localList = new LocalFileListAdapter(this,mHandler,fileEnds);    
     	 localList.getFileList(Environment.getExternalStorageDirectory());
         gridview.setAdapter(localList);    
         
     	 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		    if(!ifDownloading){	
    		    	 try{
    		    	   ebookTmp=localList.bookList.get(position);
    		    	   // 'P' entries are folders or the parent link, and a new adapter lists that
    		    	   // folder. Other entries are files: type becomes 2 so the search button
    		    	   // later returns to the root, and confirming runs dlgCallback.
    		    	   if(ebookTmp.getSTS().charAt(0) == 'P'){
    		    		    localList = new LocalFileListAdapter(LocalFileActivity.this,mHandler,fileEnds);  
                     	    localList.getFileList(new File(ebookTmp.getFILENAME())); 
                     	    gridview.setAdapter(localList); 
    		    	   }else{
     						  type = 2; 	
    						  Android.QMsgDlg(LocalFileActivity.this, "是否确认选择文件"+ebookTmp.getBOOK_NAME()+"？", dlgCallback);     							 
    					   }				
    					 }catch(Exception e){
    						
    					 }
    		    	 }
            	}
	     });
     	

	     Button button = (Button) findViewById(R.id.search); 
	     button.setOnClickListener( new View.OnClickListener() {  
	         public void onClick(View v) {  
	             if(!ifDownloading){
	            	if(type == 1){
	               	  Android.QMsgDlg(LocalFileActivity.this, "本地搜索执行时间较长，是否启动？", LocalFileActivity.this);
	                }else{
	                  localList = new LocalFileListAdapter(LocalFileActivity.this,mHandler,fileEnds);	
	            	  localList.getFileList(Environment.getExternalStorageDirectory());
	            	  gridview.setAdapter(localList);  
	            	  type = 1;
	            	  ((Button)v).setText("自动搜索");
	                } 
	             }
	         }  
	     });          
    } 
   
    /**
     * Hands the path of ebookTmp back to the caller and closes the picker.
     */
    IQMsgDlgCallback dlgCallback = new IQMsgDlgCallback(){
  	  public void onSureClick(){
  		  Intent backIntent = new Intent();
    	  Bundle  myBundelForName = new Bundle();  
    	  myBundelForName.putString("file",ebookTmp.getFILENAME()); 
    	  backIntent.putExtras(myBundelForName);  
    	  setResult(RESULT_OK, backIntent); 
          finish();
  	  }
    }; 
    
    /**
     * Scans all of /sdcard for matching files. The old list is emptied and rebound at once. The
     * worker builds a new adapter, assigns it to localList and posts -1, and the handler then
     * binds it. While the scan runs, progress messages come from the adapter's GetFiles.
     */
    private void getList() {  
    	if (!ifDownloading) { 
    		ifDownloading = true; 
    		m_ProgressBar.setVisibility(View.VISIBLE);
    		m_ProgressBar.setMax(100);
    		m_ProgressBar.setProgress(0); 
    		TextView tv=(TextView)findViewById(R.id.genhint);
            tv.setText("正在本地搜索文件...");  
    		if(localList.bookList != null){
    			   localList.bookList.clear();
    			   gridview.setAdapter(localList);	 
    		}
	        new Thread()   {       
		           public void run(){
		    		   try{
		    			   localList = new LocalFileListAdapter(LocalFileActivity.this,mHandler,fileEnds);    
		    			   localList.getDataList();
					   }catch(Exception e){
						   e.printStackTrace();
					   }
		    		   SrvProxy.sendMsg(mHandler,-1);
	               }       
	        }.start();
		}
	}  
	@Override
	public void onSureClick() {
	    // Called when the user confirms the prompt opened by the search button in browse mode.
	    setTitle("本地搜索");
	    getList();
	}  
}
