/*
 * Lets the user fetch a book list from a computer over Wi-Fi and download the checked books into
 * the app's library. The network button reads the address and port fields and fills the list
 * adapter on a background thread. The load button walks the adapter's books on another thread and
 * passes each checked one to loadBook. Both threads end by posting a message to mHandler, which
 * closes the progress dialog on the UI thread. After a list fetch, mHandler also binds the adapter
 * and stores the address and port as defaults when at least one book came back.
 */
package com.fenlevel.swreader;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.date;
import com.fenlevel.swreader.format.CharsetChg;
import com.fenlevel.swreader.format.Epub2Txt;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class DownWifiActivity extends ParentActivity  implements IQMsgDlgCallback  {
	 
	 EditText ipaddr;
	 EditText port;
	 Button network;
	 Button load;
	 Button help;
	 ListView gridview;
	 DownWifiListAdapter downwifiList;
	 ProgressDialog progress; 
	 /**
	  * Set by the download thread and cleared in mHandler; while it is true, pressing the load
	  * button starts no second download thread.
	  */
	 boolean ifDownloading=false;
	@Override public void onSureClick() {}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downwifi);
		setTitle("WIFI传书");
		//设置对象
		ipaddr = (EditText) this.findViewById(R.id.ipaddr);
		port = (EditText) this.findViewById(R.id.port);
		network = (Button) this.findViewById(R.id.network);
		load = (Button) this.findViewById(R.id.load);
		help = (Button) this.findViewById(R.id.help);
		gridview = (ListView) this.findViewById(R.id.gridview);
		// The fields start from the address and port last saved by mHandler, falling back to the
		// built-in defaults on first use.
		ipaddr.setText(PC_SYS_CONFIG.getConfValue(myApp,"WIFI_IPADDR","192.168.0.103"));
		port.setText(PC_SYS_CONFIG.getConfValue(myApp,"WIFI_PORT","8081"));
		downwifiList = new DownWifiListAdapter(DownWifiActivity.this);
		//设置监听器
		network.setOnClickListener(new android.view.View.OnClickListener() {
			@Override public void onClick(View v) {		  
				  //打开处理中对话框
				  progress=Android.runningDlg(DownWifiActivity.this,SysHint);
				  // The list is fetched off the UI thread; any failure is only printed, and the -1
				  // message is sent either way so the dialog is closed.
				  new Thread() {                 
			      	@Override 
			      	public void run() {       	    
						try {
							
							String sip=ipaddr.getText().toString().trim();
							String sport=port.getText().toString().trim();
							downwifiList.getDataList(sip,sport);		    			    	
						} catch(Exception e){
							e.printStackTrace();
						}
						 SrvProxy.sendMsg(mHandler,-1); 
					  }                 
					}.start();
					
			  }
		  }); 
		
		//设置监听器
		load.setOnClickListener(new android.view.View.OnClickListener() {
			@Override public void onClick(View v) {	
				if(ifDownloading==false && downwifiList!=null) {	
				  //打开处理中对话框
				  progress=Android.runningDlg(DownWifiActivity.this,SysHint);
				  new Thread() {                 
			      	@Override 
			      	public void run() {
			      		ifDownloading=true;
			      		//下载选中的图书，下载后取消选中并重新检查当前位置
					    try {			    		
					    	// The index only moves past unchecked books: a checked book is loaded
					    	// and unchecked, so the next pass sees the same index as unchecked and
					    	// steps on. E.g. with A (checked) and B: i=0 loads A, i=0 again steps
					    	// to 1, i=1 steps to 2 and the loop ends.
					    	for(int i=0;i< downwifiList.bookList.size()  ; ) { 
								E_BOOK ebook=	downwifiList.bookList.get(i);
								if(ebook.isSelected()) {
									loadBook(ebook);
									ebook.setSelected(false);
							    } else{
									i+=1;
								}
							}					    
					    } catch(Exception e){
							e.printStackTrace();
						}			    
					    // -2 only closes the dialog and clears ifDownloading; the list is not
					    // rebound.
					    SrvProxy.sendMsg(mHandler,-2); 
					  }                
					}.start();
			  }
		   }			
		  }); 		
		//设置监听器
		help.setOnClickListener(new android.view.View.OnClickListener() {
					@Override public void onClick(View v) {	
						UserAboutActivity.callUserAbout(DownWifiActivity.this,"wifihelp.txt","WIFI传书使用帮助");
				  }}); 
		
	    
	}
      // 保存书籍，
	public  void loadBook(E_BOOK ebook) {		
		//根据文件名下载图书
		if(ebook.getREADY4().equalsIgnoreCase("1")) {
			try {
				String sBaseUrl="http://"+ipaddr.getText().toString().trim()+":"+port.getText().toString().trim()+"/";
				if("TXT".equalsIgnoreCase(ebook.getFILETYPE()) ) {
					ebook.getNextBookCode("BOOK");
					String sNewName=pathInside("/sdcard/fenlevel/andreader/book/",ebook.getBOOK_NAME()+".txt");
				    SrvProxy.getURLSrc(sBaseUrl+URLEncoder.encode(ebook.getFILENAME(),"UTF-8"),sNewName);
					ebook.setFILENAME(sNewName);
					ebook.setBOOK_CLASS("未分类");
					ebook.setDOWN_TIME(date.GetLocalTime());
					// A text file not detected as GBK is moved to tmp.txt and converted from its
					// detected charset back into its library path; tmp.txt is deleted first so the
					// rename has no existing target.
					String sCode=CharsetChg.get_charset(new File(ebook.getFILENAME()));		
					if(!"GBK".equalsIgnoreCase(sCode)) {
						String sBookName="/sdcard/fenlevel/andreader/tmp.txt";
						File file = new File(sBookName);					
						if (file.exists()) {
							file.delete();
						}
						File file1 = new File(sNewName);
						if (file1.exists()) {
							File fileNew = new File(sBookName);
							file1.renameTo(fileNew);
						}
						CharsetChg.converseCode(sCode, sBookName,ebook.getFILENAME());
					}
					ebook.insert();
				} else if("EPUB".equalsIgnoreCase(ebook.getFILETYPE())) {
					ebook.getNextBookCode("BOOK");
					ebook.setBOOK_CLASS("未分类");
					ebook.setDOWN_TIME(date.GetLocalTime());
					// EPUB files keep their server name and are saved one folder above the text
					// books, and Epub2Txt is then run on the record pointing at the downloaded
					// file.
					String sNewName=pathInside("/sdcard/fenlevel/andreader/",ebook.getFILENAME());
				    SrvProxy.getURLSrc(sBaseUrl+URLEncoder.encode(ebook.getFILENAME(),"UTF-8"),sNewName);
					ebook.setFILENAME(sNewName); 
					Epub2Txt epub=new Epub2Txt(myApp,ebook);
					epub.tranEpub2Txt();
				}
				ebook.setREADY4("2");						
			} catch (Exception e) {
				e.printStackTrace();
			}	 
		}
	}
	// 拼接本地保存路径，并确认其位于指定目录之内
	private static String pathInside(String base, String name) throws IOException {
		File baseDir = new File(base);
		// The trailing separator stops a sibling folder whose name merely begins with the base
		// name from passing the prefix test.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		String targetPath = new File(baseDir, name).getCanonicalPath();
		if (!targetPath.startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return base + name;
	}
	//后台处理完成后的回调
	private  Handler mHandler = new Handler() {
  	@Override
  	public void handleMessage(Message msg) {  	
  	  //清空载入对话框
        progress.dismiss();
        ifDownloading=false;
        //获取列表完成后，刷新列表并保存地址
        if(msg.what==-1) { 	
		  gridview.setAdapter(downwifiList);
		  // The address is saved only when the fetch returned at least one book, so an address
		  // that yields nothing does not replace the saved one.
		  if(downwifiList.getCount()>0 )	{
			 PC_SYS_CONFIG.setConfValue(myApp,"WIFI_IPADDR",ipaddr.getText().toString().trim());
			 PC_SYS_CONFIG.setConfValue(myApp,"WIFI_PORT",port.getText().toString().trim());
		  }
        } 
     }};
	
	 
}
