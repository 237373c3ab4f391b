/*
 * Shows the detail page for the book held in myApp.getBookTmp(). initLoad fills the text views at
 * once, then a worker thread fetches fuller details, saves the cover to pic_filename and
 * reshuffles the hot words, and posts -1 to mHandler, which fills the rest of the page on the UI
 * thread. The four query buttons switch ViewFlipper pages; comments and recommendations load only
 * on first view, each through its own thread that posts -2 or -3. The quick-download button runs
 * several checks before onSureClick, which is also the confirm callback for its dialogs.
 */
package com.fenlevel.swreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.easou.EaSouWebActivity;
import com.fenlevel.swreader.easou.EasouChannelActivity;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.E_MY_BOOK;
import com.fenlevel.swreader.shupeng.Book;
import com.fenlevel.swreader.shupeng.Detail;

import java.io.File;
import java.util.Random;

public class DownDetailActivity extends ParentActivity  implements IQMsgDlgCallback {
	ProgressDialog progress;
	
	ImageView book_image;
	TextView book_name;
	TextView book_author;
	TextView book_pub;
	TextView book_other;
	TextView book_detail_introduction;
	
	ViewFlipper book_detail_modules;
	
	Button query1;
	Button query2;
	Button query3;
	Button query4;
	
	TextView shupengread;
	TextView easoudownload;
	TextView quickdownload;
	TextView mydownload;
	TextView to_my_book;
	
	ListView book_download;
	ListView book_detail_comments;
	ListView book_detail_rec;
	
	LinearLayout hot_word;

    DownloadBookAddrListAdapter addrlistadapter;
    DownloadBookCommentListAdapter commentlistadapter;
    DownloadBookRecListAdapter reclistadapter;
    
    /**
     * Cover cache shared by the -1 handler and AddMyBook. initLoad deletes it before each load so
     * a previous book's picture is never shown.
     */
    String pic_filename = "/sdcard/fenlevel/andreader/tmp.jia";
    
	/**
	 * Index of the selected flipper page, 0 to 3 for query1 to query4. Handlers -2 and -3 flip to
	 * this value, so if the user changes page while a load runs, the latest choice is shown.
	 */
	int currflipper=0;
	
	/**
	 * Set to true by the loader thread as soon as it starts, so a second tap does not start
	 * another fetch. They stay true even if the fetch failed, and later taps then only flip the
	 * page.
	 */
	boolean ifdowncomment=false;
	boolean ifdownrec=false;
	
    // -1: book details loaded, -2: comments loaded, -3: recommendations loaded
    private Handler mHandler = new Handler()
    { 
    	public void handleMessage(Message msg) 
       	{ 
    		// Runs after initLoad's thread finishes. It rewrites author, publisher and intro
    		// because the fetch may have replaced the book object.
    		if(msg.what==-1){
    			try{
    				if(progress!=null)progress.dismiss();
    				book_author.setText((Html.fromHtml("作者：<a href=''>"+myApp.getBookTmp().getAuthor()+"</a>")));
    				book_pub.setText(myApp.getBookTmp().getPub());
    				book_detail_introduction.setText(myApp.getBookTmp().getIntro());
    				// The online-read link is enabled only when getOnline() is exactly 1.
    				if (myApp.getBookTmp().getOnline()==1){
    					shupengread.setEnabled(true);
    				}else{
    					shupengread.setEnabled(false);
    				}
    				File file = new File(pic_filename);
    				// A missing or empty file leaves the image view as it is. A decode failure
    				// deletes the file, so AddMyBook, which copies only a non-empty file, does not
    				// store a broken cover.
    				if(file.exists()){
    					if(file.length()>0){
    						try{
    							Bitmap bit=ImageProc.getBitmap(pic_filename,160,206);
    							book_image.setImageBitmap(bit);
    						}catch(Exception e){
    							try{
    								file.delete();
    							}catch(Exception ee){}
    						}
    					}
    				}
                    // The address list is rebuilt only here, after the detail fetch. An empty
                    // result shows a hint, and query2 and onSureClick check the same count.
                    addrlistadapter.getDataList();
                    book_download.setAdapter(addrlistadapter);
                    if (addrlistadapter.getCount()<=0){
    					Toast.makeText(DownDetailActivity.this, "该书无下载地址，建议尝试用宜搜搜书下载", Toast.LENGTH_LONG).show();
                    }
        			// Builds the hot-word buttons from searchHotWord, which the worker thread may
        			// have rotated. Taps go to addsearchkeyClick.
        			EasouChannelActivity.addSearchKey(DownDetailActivity.this, addsearchkeyClick, hot_word, searchHotWord, 3, "11", 9, 5);
    			}catch(Exception ee){
    				ee.printStackTrace();
    			}
    		}else if(msg.what==-2){
    			// Comment load finished: attach the adapter, flip to the selected page, and show a
    			// hint when there are no rows.
    			progress.dismiss();
    			book_detail_comments.setAdapter(commentlistadapter);
				book_detail_modules.setDisplayedChild(currflipper);
    			if(book_detail_comments.getCount()<=0){
    				Toast.makeText(DownDetailActivity.this, "无评论信息", Toast.LENGTH_SHORT).show();
    			}
    		}else if(msg.what==-3){
    			progress.dismiss();
    			book_detail_rec.setAdapter(reclistadapter);
				book_detail_modules.setDisplayedChild(currflipper);
    			if(book_detail_rec.getCount()<=0){
    				Toast.makeText(DownDetailActivity.this, "无相关推荐信息", Toast.LENGTH_SHORT).show();
    			}
    		}
       	}
    };
    /**
     * These are the defaults. initLoad overwrites all six only when the hot list has more than six
     * entries.
     */
    String[] searchHotWord=new String[]{"热门新闻","花瓣美女","青春校园","宫廷贵族","武侠仙侠","玄幻异界"};
    
	/**
	 * Opens a search for the tapped word's trimmed text. Any exception is ignored.
	 */
	private View.OnClickListener addsearchkeyClick=new View.OnClickListener(){
		public void onClick(View v) {
			try{
				String ss=((TextView)v).getText().toString().trim();
				EaSouWebActivity.callWeb(DownDetailActivity.this, "", ss);
			}catch(Exception e){
			}
		}
	};
	
    /**
     * Shows the cached fields first so the page is not blank while the network fetch runs behind
     * the progress dialog.
     */
    private void initLoad(){
		book_name.setText((Html.fromHtml("<a href=''>"+myApp.getBookTmp().getName()+"</a>")));
		book_author.setText((Html.fromHtml("作者：<a href=''>"+myApp.getBookTmp().getAuthor()+"</a>")));
		book_pub.setText(myApp.getBookTmp().getPub());
		book_detail_introduction.setText(myApp.getBookTmp().getIntro());
		File fileOld = new File(pic_filename);
		if (fileOld.exists()) fileOld.delete();
		progress=Android.runningDlg(this,SysHint);
    	new Thread(){
    		public void run(){
    			try{
    				// The result replaces the temp book only when it is non-null. Otherwise the
    				// data already held is kept.
    				Book book=Detail.getBookDetail(myApp.getBookTmp().getId()+"");
    				if(book!=null){
    					myApp.setBookTmp(book);
    				}
					File file = new File(pic_filename);
					// The cover is downloaded only if no usable file is present. deleteOnExit
					// marks it for removal when the JVM exits.
					if(!file.exists() || file.length()<=0){
						file.deleteOnExit();
						String sHttp=myApp.getBookTmp().getThumb();
						// The download is skipped when wwpublic.ss turns the thumb into a single
						// space.
						if(!(wwpublic.ss(sHttp).equalsIgnoreCase(" "))){
							// A thumb that does not start with "http:" or "https:" is treated as a
							// path on the image host.
							if(!sHttp.startsWith("http:") && !sHttp.startsWith("https:")){
								sHttp="http://a.cdn123.net/img/l/"+sHttp;
							}
							SrvProxy.getURLSrc(sHttp,pic_filename);
						}
					}
        			String[] ss=EasouChannelActivity.getEasouHot(DownDetailActivity.this, false);
        			// The rotation starts at a random index and wraps. With 10 entries and ii=7 it
        			// picks indices 7,8,9,0,1,2. A list of exactly six keeps the defaults.
        			if (ss!=null&&ss.length>6){
        				Random rand=new Random();
        				int ii=rand.nextInt(ss.length);
        				for(int i=0;i<6;i++)searchHotWord[i]=ss[(i+ii)%ss.length];
        			}
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			// Sent outside the try, so the handler always runs and dismisses the progress
    			// dialog, even after a failed fetch.
    			SrvProxy.sendMsg(mHandler, -1);
    		}
    	}.start();
    }
    
	/**
	 * If reading the book's name throws, the activity finishes before any loading or listener
	 * setup.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_details);
		
		book_image=(ImageView) findViewById(R.id.book_image);
		book_name=(TextView) findViewById(R.id.book_name);
		book_author=(TextView) findViewById(R.id.book_author);
		book_pub=(TextView) findViewById(R.id.book_pub);
		book_other=(TextView) findViewById(R.id.book_other);
		book_detail_introduction=(TextView) findViewById(R.id.book_detail_introduction);
		
		book_detail_modules=(ViewFlipper) findViewById(R.id.book_detail_modules);
		
		query1=(Button) findViewById(R.id.query1);
		query2=(Button) findViewById(R.id.query2);
		query3=(Button) findViewById(R.id.query3);
		query4=(Button) findViewById(R.id.query4);
		
		shupengread=(TextView) findViewById(R.id.shupengread);
		easoudownload=(TextView) findViewById(R.id.easoudownload);
		quickdownload=(TextView) findViewById(R.id.quickdownload);
		mydownload=(TextView) findViewById(R.id.mydownload);
		to_my_book=(TextView) findViewById(R.id.to_my_book);
		hot_word=(LinearLayout) findViewById(R.id.hot_word);

		
		book_download =(ListView) findViewById(R.id.book_download);
		book_detail_comments =(ListView) findViewById(R.id.book_detail_comments);
		book_detail_rec =(ListView) findViewById(R.id.book_detail_rec);
		
	    addrlistadapter=new DownloadBookAddrListAdapter(this);
	    commentlistadapter=new DownloadBookCommentListAdapter(this);
	    reclistadapter=new DownloadBookRecListAdapter(this);
	    try{
	    	setTitle(myApp.getBookTmp().getName());
	    }catch(Exception e){
	    	finish();
	    	return;
	    }
		
	    initLoad();

		// Each query button returns early if its page is already current. Otherwise it resets all
		// four backgrounds and highlights itself.
		query1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(currflipper==0)return;
				currflipper=0;
				disableButton();
				query1.setBackgroundResource(R.drawable.button_pot_press);
				book_detail_modules.setDisplayedChild(currflipper);
			}
		});
		query2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(currflipper==1)return;
				currflipper=1;
				disableButton();
				query2.setBackgroundResource(R.drawable.button_pot_press);
				book_detail_modules.setDisplayedChild(currflipper);
				// Page 1 is the download list. The hint repeats when it is empty.
				if(addrlistadapter.getCount()<=0){
					Toast.makeText(DownDetailActivity.this, "无下载地址，建议尝试用宜搜搜书下载", Toast.LENGTH_SHORT).show();
				}
			}
		});
		query3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(currflipper==2)return;
				currflipper=2;
				disableButton();
				query3.setBackgroundResource(R.drawable.button_pot_press);
				// The first visit starts a background load, and the flip happens in handler -2
				// once the data arrive.
				if(ifdowncomment){
					book_detail_modules.setDisplayedChild(currflipper);
				}else{
					getBookComment();
				}
			}
		});
		query4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(currflipper==3)return;
				currflipper=3;
				disableButton();
				query4.setBackgroundResource(R.drawable.button_pot_press);
				if(ifdownrec){
					book_detail_modules.setDisplayedChild(currflipper);
				}else{
					downBookRec();
				}
			}
		});
		quickdownload.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Blocks a second download of a book whose name matches a running download,
				// ignoring case.
				for(int i=0;i<myApp.getBookDownloadList().size();i++){
					E_BOOK ebook=(E_BOOK)myApp.getBookDownloadList().get(i);
					if(ebook.getBOOK_NAME().equalsIgnoreCase(myApp.getBookTmp().getName())){
						Toast.makeText(DownDetailActivity.this, "书籍已正在下载!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				String bookName=myApp.getBookTmp().getName();
				// escape quotes so the name stays a single SQL literal
				String sqlName=bookName==null?null:bookName.replace("'", "''");
				// A stored book with the same name triggers a confirm dialog. Confirming runs
				// onSureClick.
				String ss=myApp.dbAdapter.queryOneReturn("select 1 from e_book where book_name='"+sqlName+"'");
				if(!(wwpublic.ss(ss).equalsIgnoreCase(" "))){
					Android.QMsgDlg(DownDetailActivity.this,"已有名字为《"+myApp.getBookTmp().getName()+"》的书籍，是否再次下载？" , DownDetailActivity.this);
					return;
				}
				boolean ifSize=false;
				String sSize="";
				// Off Wi-Fi only, the first address's size string is parsed by
				// MyApplication.getFileSize. A result of 1000000 or more, e.g. 2000000, asks the
				// user to confirm.
				if(!SrvProxy.isWifiConnected(DownDetailActivity.this)){
					if(addrlistadapter.getCount()>0){
						sSize=addrlistadapter.booklink.get(0).getSize().toUpperCase().trim();
						if(MyApplication.getFileSize(sSize)>=1000000){
							ifSize=true;
						}
					}
				}
				if(ifSize){
					Android.QMsgDlg(DownDetailActivity.this,"您当前使用流量下载，该书籍较大["+sSize+"]，是否确认下载？" , DownDetailActivity.this);
				}else{
					// No size warning was needed, so the download starts without a dialog.
					onSureClick();
				}
			}
		});
		mydownload.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
            	Intent intent=new Intent();
            	intent.setClass(DownDetailActivity.this, DownviewActivity.class);
            	startActivity(intent);
			}
		});
		easoudownload.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				EaSouWebActivity.callWeb(DownDetailActivity.this, "2", book_name.getText().toString().trim());
			}
		});
		shupengread.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				CallWeb.callWeb(DownDetailActivity.this, 0, myApp.getBookTmp().getRead_url(),"", "书朋精品小说", "");
			}
		});
		book_author.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				EaSouWebActivity.callWeb(DownDetailActivity.this, "2", myApp.getBookTmp().getAuthor().trim());
			}
		});
		book_name.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				EaSouWebActivity.callWeb(DownDetailActivity.this, "", myApp.getBookTmp().getName().trim());
			}
		});
		to_my_book.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{
					// Stored with source "2", the book id as sid1 and an empty sid2. The toast
					// shows even if the insert failed, because AddMyBook catches its own errors.
					AddMyBook("2", myApp.getBookTmp().getName(),myApp.getBookTmp().getAuthor(), myApp.getBookTmp().getId()+"", "", pic_filename);
					Toast.makeText(DownDetailActivity.this,"书籍已加入收藏",Toast.LENGTH_SHORT).show();
				}catch(Exception e){
				}
			}
		});
	}
	
	/**
	 * Names the cover copy after the generated sequence so each favourite keeps its own picture
	 * after pic_filename is reused. THUMB gets that path even when no copy was made. All
	 * exceptions are swallowed.
	 */
	public static void AddMyBook(String source,String bookName,String author,String sid1,String sid2,String picFileName){
		try{
			E_MY_BOOK mybook=new E_MY_BOOK(MyApplication.myApp);
			mybook.genSEQ();
			mybook.setADD_TIME(date.GetLocalTime());
			mybook.setAUTHOR(author);
			mybook.setBOOK_NAME(bookName);
			mybook.setSID1(sid1);
			mybook.setSID2(sid2);
			mybook.setSOURCE(source);
			String my_filename="/sdcard/fenlevel/andreader/pic/mybook_"+mybook.getSEQ()+".jia";
			File file = new File(picFileName);
			if(file.exists() && file.length()>0){
				wwpublic.copyFile(new File(picFileName),new File(my_filename));
			}
			mybook.setTHUMB(my_filename);
			mybook.insert();
		}catch(Exception e){
		}
	}
	
	private void disableButton(){
		query1.setBackgroundResource(R.drawable.main_pot_button);
		query2.setBackgroundResource(R.drawable.main_pot_button);
		query3.setBackgroundResource(R.drawable.main_pot_button);
		query4.setBackgroundResource(R.drawable.main_pot_button);
	}
	
	/**
	 * The flag is set inside the thread, not before start, so two very quick calls could each pass
	 * the check.
	 */
	private void getBookComment(){
		if(!ifdowncomment){
			progress=Android.runningDlg(this,SysHint);
			new Thread(){
				public void run(){
					ifdowncomment=true;
					try{
						// Loads the comments on the worker thread; only the adapter attachment
						// happens in handler -2.
						commentlistadapter.getDataList(myApp.getBookTmp().getId());
					}catch(Exception ee){
						ee.printStackTrace();
					}
					SrvProxy.sendMsg(mHandler, -2);
				}
			}.start();
		}
	}
	private void downBookRec(){
		if(!ifdownrec){
			progress=Android.runningDlg(this,SysHint);
			new Thread(){
				public void run(){
					ifdownrec=true;
					try{
						// Same pattern as the comments: fetch here, then attach in handler -3.
						reclistadapter.getDataList(myApp.getBookTmp().getId());
					}catch(Exception ee){
						ee.printStackTrace();
					}
					SrvProxy.sendMsg(mHandler, -3);
				}
			}.start();
		}
	}

	@Override
	public void onSureClick() {
		// Nothing starts unless checkCanDownBook allows it. An empty address list shows a hint;
		// otherwise all addresses go to startDownload with mode 1.
		if(DownloadActivity.checkCanDownBook(this)){
			if(addrlistadapter.getCount()<=0){
				Toast.makeText(DownDetailActivity.this, "下载地址为空，无法下载。建议尝试用宜搜搜书下载", Toast.LENGTH_SHORT).show();
			}else{
	            myApp.startDownload( 1, addrlistadapter.booklink);
	            Toast.makeText(DownDetailActivity.this, "正在下载，可以通过下载管理查看下载情况!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
