/*
 * Shows the details of one book from the Easou source and lets the user read it, add it to the
 * shelf or save it to their own books. onCreate reads nid and gid from the intent. initLoad then
 * runs a worker thread that fetches the Cover, caches its image in a per-book file, picks hot
 * search words and posts message -1 to mHandler, which fills the views on the UI thread. The
 * cover, pic_filename and searchHotWord fields are shared between that thread and the UI, so the
 * buttons only see real data once the fetch has set them. addToShelf is static and needs only a
 * Cover, an Activity and an image path: it finds or inserts an E_BOOK row and moves the image into
 * the shelf picture folder.
 */
package com.fenlevel.swreader.easou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.DetailActivity;
import com.fenlevel.swreader.DownDetailActivity;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.easou.pojo.Cover;
import com.fenlevel.swreader.easou.pojo.CoverByGid;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;
import java.util.Date;
import java.util.Random;

public class EasouDetailActivity extends ParentActivity{
	ImageView book_image;
	TextView book_name;
	
	TextView book_sts;  //状态
	TextView update_time; //更新时间
	TextView update_info; //更新章节
	TextView book_site; //来源
	TextView book_author;
	TextView book_detail_introduction;
	ProgressDialog progress;
	/**
	 * Starting image path. initLoad replaces it with a per-book path built from the gid once a
	 * cover loads; if the load fails it keeps this value.
	 */
	String pic_filename="/sdcard/fenlevel/andreader/easoutmp.jia";
	Cover cover;
	/**
	 * Filled from the intent extras. When nid is blank, the book is looked up by gid instead.
	 */
	String nid="";
	String gid="";
	String sRet="";

    LinearLayout hot_word;
	/**
	 * Six default hot words. initLoad may overwrite them in place with server words before the
	 * handler lays them out.
	 */
	String[] searchHotWord=new String[]{"热门新闻","花瓣美女","青春校园","宫廷贵族","武侠仙侠","玄幻异界"};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			try{
				// -1 is the only message acted on. initLoad posts it after the fetch whether or
				// not that succeeded, so the dialog is dismissed in both cases.
				if(what==-1){
					
					progress.dismiss();
					if(cover!=null && cover.isSuccess()){
						
						book_name.setText(Html.fromHtml("<a href=''>"+cover.getName()+"</a>"));
	
						book_author.setText(Html.fromHtml( "作者："+"<a href=''>"+cover.getAuthor()+"</a>"));
						
						// Status "1" shows as ongoing and any other value as finished; addToShelf
						// uses the same rule.
						if("1".equalsIgnoreCase(cover.getStatus())){
							book_sts.setText( "状态：连载" );
						}else{
							book_sts.setText( "状态：完成" );
						}
						// getLastTime is in seconds, and multiplying by the long 1000L gives
						// milliseconds, e.g. 90 becomes 90000.
						update_time.setText( "最近更新："+date.ConvDateTime(new Date(cover.getLastTime()*1000L)) );

						update_info.setText("更新章节："+cover.getLastChapterName());
						book_site.setText("来源："+cover.getSite());
						
						book_detail_introduction.setText(cover.getDesc());

						
						File file=new File(pic_filename);
						// The image is decoded only if the download left a non-empty file. A file
						// that fails to decode is deleted, so the next load fetches it again.
						if(file.exists() && file.length()>0){
							try{
								Bitmap bit=ImageProc.getBitmap(pic_filename, 160, 206);
								book_image.setImageBitmap(bit);
							}catch(Exception ex){
								try{file.delete();}catch(Exception eee){}
							}
						}
						
					}else{
						Toast.makeText(EasouDetailActivity.this, "取得书籍信息失败", Toast.LENGTH_SHORT).show();
					}
   	     	        //设置热词
   	     	    	EasouChannelActivity.addSearchKey(EasouDetailActivity.this, addsearchkeyClick, hot_word, searchHotWord, 3, "11", 6, 5);
				}
			}catch(Exception e){
				
			}
		};

	};


	private void initLoad(){

		progress=Android.runningDlg(this, SysHint);

		new Thread(){
			public void run() {				
				try{

					// A nid that wwpublic.ss turns into a single space counts as absent, so the
					// gid lookup is used.
					if(wwpublic.ss(nid).equalsIgnoreCase(" ")){
						cover=CoverByGid.getBookDetailByGid(gid);
					}else{
						cover=Cover.getBookDetail(nid);
					}
					if(cover!=null && cover.isSuccess()){
						
						// 封面图片不存在或为空时重新下载
						pic_filename="/sdcard/fenlevel/andreader/tmppic/easou_book_"+cover.getGid()+"_pic.jia";
						File file=new File(pic_filename);
						// The image is fetched only when no non-empty copy is cached. A URL ending
						// in qita.jpg is skipped, which leaves no image file.
						if(!file.exists() || file.length()<=0){
							
							file.deleteOnExit();
						
							String sHttp=cover.getImgUrl();
							if(!wwpublic.ss(sHttp).equalsIgnoreCase(" ") && !sHttp.endsWith("qita.jpg")){
								SrvProxy.getURLSrc(sHttp, pic_filename);
							}
						}	
					
					}//end if cover
			        //设置热词
	    	        String[] ss=EasouChannelActivity.getEasouHot(EasouDetailActivity.this, false);
	    	        // With more than six server words, six consecutive ones are taken from a
	    	        // random start, wrapping round. For example, with 10 words and start 8 the
	    	        // indices are 8, 9, 0, 1, 2, 3. With six or fewer words the defaults are kept.
	    	        if(ss!=null && ss.length>6){
	    	        	int ii=new Random().nextInt(ss.length);
	    	        	for(int i=0;i<6;i++){
	    	        		searchHotWord[i]=ss[(i+ii)%ss.length];
	    	        	}
	    	        }
			        
				}catch(Exception e){
					e.printStackTrace();
				}

				// Sent outside the try, so the handler runs even after an exception and can
				// dismiss the progress dialog.
				SrvProxy.sendMsg(mHandler,-1);
			}//end run
		}.start();
	}//end init
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.easou_details);
        this.setAdShow();
        this.setTitle("书籍详细信息");
        
		Intent intent = getIntent();
		Bundle myBundle = intent.getExtras();
		// A missing extras bundle throws here and is caught, which leaves the field as the empty
		// string.
		try{nid=myBundle.getString("nid");}catch(Exception e){e.printStackTrace();}
		try{gid=myBundle.getString("gid");}catch(Exception e){e.printStackTrace();}


		book_image=(ImageView)findViewById(R.id.book_image);
		book_name=(TextView)findViewById(R.id.book_name);
		book_author=(TextView)findViewById(R.id.book_author);
		book_sts=(TextView)findViewById(R.id.book_sts);
		update_time=(TextView)findViewById(R.id.update_time);
		update_info=(TextView)findViewById(R.id.update_info);
		book_site=(TextView)findViewById(R.id.book_site);
		book_detail_introduction=(TextView)findViewById(R.id.book_detail_introduction);
		
        hot_word=(LinearLayout)findViewById(R.id.hot_word);
        
        
		// The fetch runs in the background, so the listeners below may fire while cover is still
		// null; the title and author listeners check for that.
		initLoad();
		
        book_name.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
        	if(cover!=null) EaSouWebActivity.callWeb(EasouDetailActivity.this, "", cover.getName().trim());
     	 }});
        
        book_author.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
        	// Mode "2" is passed for the author link, and "" for the title and the hot words.
        	if(cover!=null) EaSouWebActivity.callWeb(EasouDetailActivity.this, "2", cover.getAuthor().trim());
     	 }});

 
        //***** 立即阅读的点击事件*开始*****//       
		TextView button=(TextView)findViewById(R.id.readonline);
		button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				 try{
					 // Reuses the shelf entry if one exists, then opens the reader with readtype
					 // "2" only when a non-blank book code came back. Any exception, such as one
					 // from a null cover, is silently ignored.
					 String bookCode=EasouDetailActivity.addToShelf(cover,EasouDetailActivity.this,pic_filename);
					 if(!wwpublic.ss(bookCode).equalsIgnoreCase(" ")){
						Intent intent = new Intent();
						Bundle myBundelForName = new Bundle();
						myBundelForName.putString("bookcode", bookCode);
						myBundelForName.putString("readtype", "2");
						intent.putExtras(myBundelForName);
						intent.setClass(EasouDetailActivity.this, DetailActivity.class);
						startActivity(intent);
					 }
			     }catch(Exception e){} 	   
			}});
      //***** 立即阅读的点击事件*结束*****//      
        
      //***** 加入书架的点击事件*开始*****//  
       TextView button1=(TextView)findViewById(R.id.toshelf);
   		button1.setOnClickListener(new View.OnClickListener(){
   			public void onClick(View v) {
   				 try{

   					 // Any exception, e.g. from a cover that has not loaded yet, shows the failure
   					 // toast instead.
   					 addToShelf(cover,EasouDetailActivity.this,pic_filename);
   					 Toast.makeText(EasouDetailActivity.this, "已加入书架", Toast.LENGTH_SHORT).show();
   			     }catch(Exception e){
   			    	 Toast.makeText(EasouDetailActivity.this, "加入书架失败", Toast.LENGTH_SHORT).show();
   			     } 	   

   			}});
       //***** 加入书架的点击事件*结束*****//  

       //***** 加入个人书籍的点击事件*开始*****//  
        TextView to_my_book=(TextView)findViewById(R.id.to_my_book);
    	to_my_book.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
    		 try{
    			// Passes the gid and nid as strings together with the current image path. A null
    			// cover throws here and the exception is swallowed.
    			DownDetailActivity.AddMyBook("4", cover.getName(), cover.getAuthor(), cover.getGid()+"", cover.getNid()+"", pic_filename);
    			Toast.makeText(EasouDetailActivity.this, "书籍已加入收藏", Toast.LENGTH_SHORT).show();
    	     }catch(Exception e){}
    	}});
        //***** 加入个人书籍的点击事件*结束*****//  
	}

    private View.OnClickListener addsearchkeyClick = new View.OnClickListener() {
        public void onClick(View v) {
      	   try{
      		 // Hot word views are TextViews, and their trimmed text becomes the search term.
      		 String ss=((TextView)v).getText().toString().trim();
		  	 EaSouWebActivity.callWeb(EasouDetailActivity.this, "", ss);
   	     }catch(Exception e){}
     	 }
	};
	 
	 /**
	  * Returns the BOOK_CODE of the shelf row whose FILENAME is the nid and whose IF_CHAPTER is
	  * '5', creating that row first if none exists. An existing row is returned with no file
	  * changes. A null cover throws.
	  */
	 public static String addToShelf(Cover cover,Activity c,String pic_filename){
		 String bookCode=MyApplication.myApp.dbAdapter.queryOneReturn("select BOOK_CODE from E_BOOK where FILENAME="+DatabaseUtils.sqlEscapeString(cover.getNid()+"")+" and IF_CHAPTER='5'");
		 
		 if(wwpublic.ss(bookCode).equalsIgnoreCase(" ")){
			 //书架中没有该书时新建记录
			 E_BOOK ebook=new E_BOOK(MyApplication.myApp);
			 // Reserves a new code, which then names the book directory and the shelf image file.
			 ebook.getNextBookCode("BOOK");
			 bookCode=ebook.getBOOK_CODE();
			 
			 ebook.setBOOK_NAME(cover.getName());
			 ebook.setAUTHOR(cover.getAuthor());
			 
			 
			if("1".equalsIgnoreCase(cover.getStatus())){
				ebook.setBOOK_STS("连载");
			}else{
				ebook.setBOOK_STS("完成");
			}
			
			 ebook.setBOOK_INFO(cover.getDesc());
			 // FILENAME stores the nid, which is what the lookup above matches on; DOWNURL stores
			 // the gid.
			 ebook.setFILENAME(cover.getNid()+"");
			 ebook.setDOWNURL(cover.getGid()+"");
			 ebook.setUPDATE_DATE(date.ConvDateTime(new Date(cover.getLastTime()*1000L)));
			 
			 ebook.setDOWN_TIME(date.GetLocalTime());
			 
			 // READ_COUNT holds the chapter count. READ_POS starts at 1 and the start and end
			 // positions start at 0.
			 ebook.setREAD_COUNT(cover.getChapterCount()+"");
			 
			 ebook.setREAD_POS("1");
			 ebook.setSTART_POS("0");
			 ebook.setEND_POS("0");
			 ebook.setSTS("A");
			 ebook.setIF_CHAPTER("5"); //easou
			 ebook.setREADY1(cover.getLastChapterName());
			 ebook.setREADY2(cover.getImgUrl());
			 
			 // After the insert, any directory left under the new code is removed.
			 ebook.insert();
			 
			 //如果在书籍目录中已经有该书的文件，则删除
			 wwpublic.delDirAndFile(new File("/sdcard/fenlevel/andreader/book/"+ebook.getBOOK_CODE()+"/"));
			 //重命名图片地址
			 
			 if(wwpublic.ss(pic_filename).equalsIgnoreCase(" ")){
				 //如果没有图片文件就去下载
				 String s="/sdcard/fenlevel/andreader/pic/"+ebook.getBOOK_CODE()+".jia";
				 // With no image path given, any old shelf image for this code is removed and the
				 // image is downloaded straight to the shelf image file.
				 File file=new File(s);
				 if(file.exists()){
					 file.delete();
				 }
				 
					String sHttp=cover.getImgUrl();
					if(!wwpublic.ss(sHttp).equalsIgnoreCase(" ") && !sHttp.endsWith("qita.jpg")){
						SrvProxy.getURLSrc(sHttp, s);
					}
			 }else{
				 //已经下载到本地的图片移到书架图片目录
				 File fileNew=new File("/sdcard/fenlevel/andreader/pic/"+ebook.getBOOK_CODE()+".jia");
				 
				 if(fileNew.exists()){
					 fileNew.delete();
				 }
				 
				 File file=new File(pic_filename);
				 // Otherwise a non-empty downloaded image is moved into the shelf folder under the
				 // book code. The folder is created if needed, though mkdir creates only its last
				 // level.
				 if(file.exists() && file.length()>0){
					 File filePath=new File("/sdcard/fenlevel/andreader/pic/");
					 if(!filePath.exists()){
						 filePath.mkdir();
					 }				 
					 
 
					 fileNew=new File("/sdcard/fenlevel/andreader/pic/"+ebook.getBOOK_CODE()+".jia");
					 file.renameTo(fileNew);
				 }
			 }

		 }
		 
		 return bookCode;
	 }
}
