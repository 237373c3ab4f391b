/*
 * Lets the user browse or search external storage for book files and import the selected ones into
 * the library. Two long jobs run on background threads and report to mHandler: a keyword search
 * started by getList, and an import started by the load button or loadOneBook. The code -1 ends a
 * search, -2 ends an import, and any other value is a search progress value. ifDownloading is
 * shared by the UI thread and these workers; it is set before a job starts, blocks the buttons
 * meanwhile, and only the handler clears it. loadBook turns each supported format into a text file
 * and a record, and collects failures in errMsg for the closing toast.
 */
package com.fenlevel.swreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IInputDlgCallback;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.format.CharsetChg;
import com.fenlevel.swreader.format.Epub2Txt;
import com.fenlevel.swreader.format.Http2Txt;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;
import java.io.FileOutputStream;

public class LocalActivity extends ParentActivity implements IQMsgDlgCallback {
    E_BOOK ebookTmp;
    private ProgressBar m_ProgressBar;
    Handler mHandler;
    ProgressDialog progress;
    public ListView gridview; 
    public LocalListAdapter localList;
    String maxSize = ""; 
    public boolean ifDownloading = false; 
    /**
     * The search button reads this: 1 asks to start a search, 2 goes back to the storage root
     * listing.
     */
    int type = 1;   //1--浏览目录 2--显示搜索结果
    String searchKey=""; 
    /**
     * Holds one line per failed book during an import, separated by line breaks; it is cleared
     * when an import starts and shown by the -2 toast.
     */
    private String errMsg="";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle); 
        setContentView(R.layout.mainlocal); 
        setTitle(R.string.title_localsearch);
        // Created in onCreate, so it runs on the UI thread; worker threads only post codes to it
        // and never touch views directly.
        mHandler = new Handler()   {  
            public void handleMessage(Message msg)     {     
                super.handleMessage(msg);   
                // -1: the search thread has filled the adapter, so the list is rebound, the dialog
                // and bar are closed, and the button switches to returning to the root.
                if(msg.what == -1 ){ 
                    ifDownloading = false; // first, so the list binds the books, not the empty import view
                    gridview.setAdapter(localList);
                    // A failing dismiss is swallowed so that the rest of the reset still runs.
                    try{
                    	progress.dismiss(); 
                    }catch(Exception ee){ 	
                    }
                    m_ProgressBar.setVisibility(View.GONE);  
                    ifDownloading = false;  
                    type = 2;  
                    ((Button) findViewById(R.id.search)).setText("根目录");
                }else if(msg.what == -2 ){ 
                	// EPUB conversion and a failed HTML import set errMsg. An empty string means no
                	// error was reported.
                	if(!"".equalsIgnoreCase(errMsg)){
                        Toast.makeText(LocalActivity.this, "导入完成，可能包含如下错误："+errMsg, Toast.LENGTH_LONG).show();
                	}
                	else{
                	  Toast.makeText(LocalActivity.this, "导入完成", Toast.LENGTH_SHORT).show();
                	}
                    ifDownloading = false; // first, so the list binds the books, not the empty import view
                    gridview.setAdapter(localList);
                }else{ 
                	m_ProgressBar.setProgress(msg.what);  
                }
            }   
        };    
        m_ProgressBar = (ProgressBar)findViewById(R.id.ProgressBar01);
        m_ProgressBar.setIndeterminate(false);  
        
    	 gridview = (ListView) findViewById(R.id.gridview);   
    	 localList = new LocalListAdapter(this,mHandler);    
     	 // The screen starts in browse mode at the external storage root.
     	 localList.getFileList(Environment.getExternalStorageDirectory());
         gridview.setAdapter(localList);   
     	 	
	     Button button = (Button) findViewById(R.id.search); 
	     button.setOnClickListener( new View.OnClickListener() {  
	         public void onClick(View v) {  
	             // Taps are ignored while a search or an import is running.
	             if(!ifDownloading){
	            	if(type == 1){
	               	  // Confirming this calls onSureClick below, which asks for the keyword and
	               	  // then starts getList.
	               	  Android.QMsgDlg(LocalActivity.this, "本地搜索执行时间较长，是否启动？", LocalActivity.this);
	                }else{
	            	  localList.getFileList(Environment.getExternalStorageDirectory());
	            	  gridview.setAdapter(localList);  
	            	  type = 1;
	            	  ((Button)v).setText("自动搜索");
	                } 
	             }
	         }  
	     });         
	     
	     Button button1=(Button)findViewById(R.id.selectall);
         button1.setOnClickListener(new Button.OnClickListener() {   
            public void onClick(View v) {
    		    if(!ifDownloading){			    
			    	try{
				    	  E_BOOK ebook;
				    	  for(int i=0;i<localList.bookList.size();i++){							     
							  ebook=localList.bookList.get(i);
							  // Entries whose status starts with 'P' are skipped; every other
							  // entry in the current list is marked selected.
							  if(ebook.getSTS().charAt(0) != 'P'){
							     ebook.setSelected(true);
							  }									
					      }	
				    	  localList.notifyDataSetChanged();
				    	  Toast.makeText(LocalActivity.this, "当前目录书籍已全选", Toast.LENGTH_SHORT).show();
				    }catch(Exception e){
						e.printStackTrace();
					}
			    }	
            }
	     });  
	     
	     Button button2=(Button)findViewById(R.id.load);
         button2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	if(!ifDownloading && localList != null){  
	            	// The worker dismisses this dialog when it finishes.
	            	final ProgressDialog dl= Android.runningDlg(LocalActivity.this, SysHint);
	            	ifDownloading = true; // set here, with the list told, so it shows empty while importing
	            	localList.notifyDataSetChanged();
	            	new Thread()   {       
		    		    public void run(){
		    		    	ifDownloading = true;
		    		    	errMsg=""; // the final toast reports this import's errors
		    		    	// Imported books leave the list on the UI thread, which owns the adapter.
		    		    	final java.util.List<E_BOOK> loaded = new java.util.ArrayList<E_BOOK>();
		    		    	try{
		    		    	   E_BOOK ebook;
		    		    	   // A book whose loadBook throws stays out of loaded and remains in
		    		    	   // the list. Books that return normally leave the list, including
		    		    	   // EPUB books with a conversion error and file types that loadBook
		    		    	   // does not handle.
		    		    	   for(int i=0;i<localList.bookList.size();i++){							     
							      ebook=localList.bookList.get(i);
                                  if(ebook.isSelected()){
	                                 try{
	                                 loadBook(ebook);
	                                 loaded.add(ebook);						
	                                 }catch(Exception e){
	                                     e.printStackTrace();
	                                 }
								  }
							   }			     
		    		    	}catch(Exception e){
							    e.printStackTrace();
						    }	
		    		    	// The removal runs on the UI thread. The -2 message then rebinds the
		    		    	// adapter and shows the result.
		    		    	runOnUiThread(new Runnable(){ public void run(){
		    		    		localList.bookList.removeAll(loaded);
		    		    		localList.notifyDataSetChanged();
		    		    	}});
		    		    	dl.dismiss();
	                        SrvProxy.sendMsg(mHandler,-2);
	                    }       
	                }.start();   
            	}
            }
	     });
         
         Button button3=(Button)findViewById(R.id.back);
              button3.setOnClickListener(new Button.OnClickListener()   {    
              public void onClick(View v)   {  
              	finish();
              }
    	});
         
    	  // Missing extras throw here and are ignored, which leaves searchKey empty. A missing key
    	  // makes getString return null.
    	  try{ 
    		Intent intent=getIntent();
    		searchKey= intent.getExtras().getString("searchkey");
    	  }catch(Exception e){
    	  }
          // Unless wwpublic.ss maps the key to a single space, a search starts at once with the
          // key the caller passed.
          if(!wwpublic.ss(searchKey).equalsIgnoreCase(" ")){
     	     setTitle("本地搜索");
             getList(); 
    	  }
    } 
    
    /**
     * Imports a single book using the same flow as the load button. errMsg is cleared on the UI
     * thread, ifDownloading blocks other jobs, and the worker calls loadBook. The book is removed
     * from the list on the UI thread only if loadBook returned normally, and -2 is posted either
     * way. Nothing happens while another job is running.
     */
    public void  loadOneBook(final E_BOOK ebook){	
		    if(!ifDownloading){		
		    	errMsg="";   
            	if(localList != null){  
            	   final ProgressDialog dl= Android.runningDlg(LocalActivity.this, SysHint);
	            	ifDownloading = true; // set here, with the list told, so it shows empty while importing
	            	localList.notifyDataSetChanged();
	            	new Thread()   {       
		    		    public void run(){
		    		    	ifDownloading = true; 
		    		    	try{		    		    	
		    		            loadBook(ebook);	
		    		            runOnUiThread(new Runnable(){ public void run(){
		    		            	localList.bookList.remove(ebook);
		    		            	localList.notifyDataSetChanged();
		    		            }});
			            	}catch(Exception e){
							    e.printStackTrace();
						    }	
		    		    	dl.dismiss();
	                        SrvProxy.sendMsg(mHandler,-2);
	                    }       
	                }.start();   
            	}
		    }	
    }
    
    /**
     * Turns a file into a library record. Each handled type first draws the next BOOK code, files
     * the book under the default class and stamps the download time. It runs on worker threads: an
     * HTML failure is reported by throwing, an EPUB failure only through errMsg, and any other
     * FILETYPE does nothing.
     */
    public void loadBook(final E_BOOK ebook){ 
    	if("TXT".equalsIgnoreCase(ebook.getFILETYPE())){
    		 ebook.getNextBookCode("BOOK");
    		 ebook.setBOOK_CLASS("未分类");
    		 ebook.setDOWN_TIME(date.GetLocalTime()); 
             // A file not detected as GBK gets a converted copy in the book folder; READY4 keeps
             // the source path and FILENAME points to the copy. A GBK file is recorded at its own
             // path.
             String sCode=CharsetChg.get_charset(new File(ebook.getFILENAME()));  //获取文件的字符编码
             if(!"GBK".equalsIgnoreCase(sCode)){
            	ebook.setREADY4(ebook.getFILENAME());
         	    ebook.setFILENAME("/sdcard/fenlevel/andreader/book/"+ebook.getBOOK_NAME()+".txt"); 
         	    CharsetChg.converseCode(sCode, ebook.getREADY4(), ebook.getFILENAME());
             }
    	     ebook.insert();
    	}
    	else if("HTML".equalsIgnoreCase(ebook.getFILETYPE()) || "HTM".equalsIgnoreCase(ebook.getFILETYPE())){
    		 try{
		    	 ebook.getNextBookCode("BOOK"); 
		    	 ebook.setBOOK_CLASS("未分类");
		    	 ebook.setDOWN_TIME(date.GetLocalTime()); 
		    	 // The text is written as GBK, and FILESIZE is its GBK byte count, so the size
		    	 // matches the file written below.
		    	 String ss=Http2Txt.htmlFile2Text(ebook.getFILENAME());		    	
		    	 ebook.setFILESIZE(ss.getBytes("GBK").length+"");  
		    	 // The text is saved in the book folder as the book name plus .txt, and READY4
		    	 // keeps the source HTML path.
		    	 String filename ="/sdcard/fenlevel/andreader/book/"+ebook.getBOOK_NAME()+".txt";   
		    	 FileOutputStream out = new FileOutputStream(filename); 	
		    	 try{
		    	 out.write(ss.getBytes("GBK"));  
			     out.flush(); 	
		    	 }finally{
			     out.close();
		    	 }
			     ebook.setREADY4(ebook.getFILENAME());
	    	     ebook.setFILENAME(filename);
			     ebook.insert();  
    		 }catch(Exception e){
    		     // Appends "name：error" with a line break only before later entries, so two
    		     // failures give "A：e1", a break, then "B：e2". The rethrow keeps the book in the
    		     // list.
    		     errMsg+=("".equals(errMsg)?"":"\n")+ebook.getBOOK_NAME()+"："+e;
    		     throw new RuntimeException(e);
    		 }
    	}
    	else if("EPUB".equalsIgnoreCase(ebook.getFILETYPE())){
    		ebook.getNextBookCode("BOOK"); 
   		    ebook.setBOOK_CLASS("未分类");
   		    ebook.setDOWN_TIME(date.GetLocalTime()); 
   		    // The converter receives the app object and the record; an error code of "0" counts as
   		    // success.
   		    Epub2Txt epub = new Epub2Txt(this.myApp, ebook);
   		    epub.tranEpub2Txt(); 
   		    // A failed conversion adds the converter's message, so each damaged book's stays.
   		    if(!"0".equalsIgnoreCase(epub.getErrCode())){
   		       errMsg+=("".equals(errMsg)?"":"\n")+epub.getErrMsg();
   		    } 
    	 }
    	
    }
   
    /**
     * Starts a keyword search over storage on a worker thread. The list is emptied and rebound
     * first so stale entries disappear, and the bar is reset to 0 of 100. The worker fills the
     * adapter with getSearchFileList and then posts -1, whose handler clears ifDownloading and
     * closes the dialog. Nothing happens while a job is running.
     */
    private void getList() {  
    	if (!ifDownloading) { 
    		ifDownloading = true; 
    		m_ProgressBar.setVisibility(View.VISIBLE);
    		m_ProgressBar.setMax(100);
    		m_ProgressBar.setProgress(0); 
    		progress=Android.runningDlg(this,SysHint); 
    		if(localList.bookList != null){
    			   localList.bookList.clear();
    			   gridview.setAdapter(localList);	 
    		}
	        new Thread()   {       
		           public void run(){
		    		   try{
		    			   localList.getSearchFileList(searchKey); 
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
		   // This is the second step of starting a search: the trimmed input becomes searchKey,
		   // and the prompt allows an empty keyword.
		   Android.InputDlg(this, "请输入关键字（可为空）：", "", new IInputDlgCallback(){
			  public void onSureClick(String text){ 
			    	 searchKey =text.trim();
			    	 setTitle("本地搜索");
			    	 getList();
			  }
			});  
	}   
}
