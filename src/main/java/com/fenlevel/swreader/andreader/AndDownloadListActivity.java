/*
 * Shows a paged list of books for the type and banner passed in the launching intent, and opens a
 * detail screen for the tapped book. onCreate reads the extras and the picture setting, then
 * getList fetches a page on a worker thread through BookListAdapter.getBookList. That method
 * serves a local JSON cache file while it is under eight hours old and otherwise calls the server.
 * The handler takes message -1 to merge the page, manage the "more" footer and start cover
 * downloads, and message -6 to redraw after covers are saved. currPage, ifDownloading and
 * ifShowpic are shared by the UI thread, the worker threads and the adapter.
 */
package com.fenlevel.swreader.andreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.DownloadTopicListAdapter;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.pojo.BookList;
import com.fenlevel.swreader.pojo.BookSimp;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class AndDownloadListActivity extends ParentActivity {

	BookListAdapter downList;
	ListView gridview;
	TextView footview;
	ProgressDialog progress;
	/**
	 * Type code sent to the server and used in the cache file name and config key; type "3" is
	 * cached on every page and never gets the more-footer.
	 */
	private String type = "3";
	private String banner = "";
	private String bannername = "";
	/**
	 * Set by the worker in getList and cleared by the handler after a page is shown; while it is
	 * set, a footer tap does not advance currPage.
	 */
	private boolean ifDownloading=false;
	/**
	 * Guards downHotelpic, so a call made while a download loop is running returns without
	 * starting a second loop.
	 */
	private boolean downpicrunning=false;
	/**
	 * 1-based page number; page 1 replaces the adapter's list and higher pages are appended to it.
	 */
	private int currPage=1;
	/**
	 * Tracks whether footview is attached, so it is added or removed only when that state changes.
	 */
	boolean ifFoot = false;
	/**
	 * When false, only the first row shows a cover and downHotelpic stops after the first book
	 * that has a thumbnail URL.
	 */
	boolean ifShowpic=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.and_book_comm);		
		// Any exception here, such as an intent without extras, leaves the fields not yet assigned
		// at their defaults.
		try{
			Intent intent = getIntent();			
			Bundle myBundle = intent.getExtras();			
			type=myBundle.getString("type");
			banner=myBundle.getString("banner");
			bannername=myBundle.getString("bannername");			
		}catch(Exception e){
			e.printStackTrace();
		}
		setTitle("书籍列表："+bannername);					
		gridview = (ListView) findViewById(R.id.gridview);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				try{
					// The position indexes the adapter's list directly, because getItem returns
					// only the position.
					BookSimp book=downList.bookList.get(position);					 
					Intent intent = new Intent();	
					Bundle myBundelForName = new Bundle(); 
					myBundelForName.putString("book_id", book.getId());			
					intent.putExtras(myBundelForName);
					intent.setClass(AndDownloadListActivity.this, AndDetailActivity.class);					
					startActivity(intent);
				}catch(Exception e){}
			}
		});   					
		// SHOW_PIC "0" turns covers off and "2" forces them on; any other value, including the
		// default "1", shows them only on a Wi-Fi connection.
		String ss=PC_SYS_CONFIG.getConfValue(myApp, "SHOW_PIC", "1");
		if("0".equalsIgnoreCase(ss)) ifShowpic=false;
		else if("2".equalsIgnoreCase(ss)) ifShowpic=true;
		else{			
			if(SrvProxy.isWifiConnected(this)) 
				ifShowpic=true;
			else 
				ifShowpic=false;			
		}		
		// The adapter must exist before getList, because the worker thread calls
		// downList.getBookList.
		downList=new BookListAdapter();				
		getList();	
		
		// The footer is created here but attached only by the handler, once a loaded page turns
		// out to be full.
		footview = (TextView) LayoutInflater.from(this).inflate(R.layout.list_footer,null);		
		footview.setText("更多...");		
		footview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!ifDownloading){
					currPage++;
					getList();					
				}
			}				
		});//end footer
	}//end create

	/**
	 * Runs on the UI thread; getList sends -1 after a page is fetched, and downHotelpic sends -6
	 * after covers are saved.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){		
			if (msg.what == -1)		//hot list
			{	
				try{if(progress!=null)progress.dismiss();}catch(Exception e){}
				// Page 1 replaces the list with bookListTmp, and later pages append it.
				downList.updateList(currPage);
				if(downList.getCount()==0) 
					Toast.makeText(AndDownloadListActivity.this,"没有可下载的书籍!",Toast.LENGTH_SHORT).show();
				else{
					try{
						// A count that is a multiple of 20 suggests another page may exist: 40
						// rows keep the footer and 37 rows remove it, while type "3" never gets
						// one.
						if((downList.getCount() % 20 ==0) &&(!"3".equalsIgnoreCase(type))){
							if(!ifFoot){
								gridview.addFooterView(footview);
								ifFoot=true;
							}
						}else{
							if(ifFoot){
								gridview.removeFooterView(footview);
								ifFoot=false;
							}
						}
						downHotelpic(downList);
					}catch(Exception e){}
				}
				ifDownloading=false;				
				// Setting the adapter again redraws the list from the top, so the selection below
				// restores the place in the list.
				gridview.setAdapter(downList);
				try{
					// Scrolls to the first row of the newest page, e.g. page 3 selects row 40; if
					// fewer rows exist than that offset, such as 35 on page 3, it selects the
					// count minus 20, here row 15.
					if(downList.getCount()<(currPage-1)*20)
						gridview.setSelection(downList.getCount()-20);
					else gridview.setSelection((currPage-1)*20);
				}catch(Exception e){
					gridview.setSelection((currPage-1)*20);
				}				
			}else if (msg.what == -6)		//pic
			{				
				downList.notifyDataSetChanged();				
			}
		}
	};//end handler
	
	private void getList(){	
		// The dialog stays up until the handler dismisses it on message -1.
		progress=Android.runningDlg(this, SysHint);	
		new Thread(){
			public void run(){
				try{	
					ifDownloading=true;								
					// Only fills bookListTmp; the shown list changes later, when the handler calls
					// updateList on the UI thread.
					downList.getBookList();
					SrvProxy.sendMsg(mHandler, -1);	//hot list
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Downloads the missing or empty cover files for the books in the adapter, then posts -6 so
	 * the rows redraw with the new files.
	 */
	private void downHotelpic(final BookListAdapter bookList){		
		new Thread(){
			public void run(){
				try{	
					if(!downpicrunning){
						downpicrunning=true;
						for(int i=0;i<bookList.getCount();i++){
							String urlDown=bookList.bookList.get(i).getThumb();
							String filename=AndBookPub.getPicFileName(bookList.bookList.get(i).getId());
							if(!"".equalsIgnoreCase(urlDown.trim())){
								File file=new File(filename);
								// Only absent or zero-length files are fetched, so covers saved on
								// earlier pages are reused.
								if(!file.exists() || (file.length()<=0)){				
									file.deleteOnExit();
									SrvProxy.getURLSrc(urlDown,filename);
								}
								// Without pictures only the first cover is needed, matching
								// getView, which shows an image only at position 0.
								if(!ifShowpic) break;
							}
						}
						SrvProxy.sendMsg(mHandler, -6);
						downpicrunning=false;						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Holds the shown books in bookList and the last fetched page in bookListTmp; getBookList runs
	 * on a worker thread and updateList on the UI thread.
	 */
	class BookListAdapter extends BaseAdapter {
		public List<BookSimp> bookList;	
		private List<BookSimp> bookListTmp;
		
		public void updateList(int pageIndex){
			try{
				if(pageIndex==1) bookList=bookListTmp;
				else bookList.addAll(bookListTmp);				
			}catch(Exception e){}
		}
		
		/**
		 * Leaves the page's books in bookListTmp, or null if nothing could be loaded. Type "3" on
		 * any page, and types "4" and "5" on page 1, use a cache file whose save time is kept in
		 * the config under AND_SMARTFLOW_HOT_ plus type and banner.
		 */
		public void getBookList(){	
			boolean ifLocal=false,ifExist=false;
			try{
				bookListTmp=null;
				String filename="/sdcard/fenlevel/andreader/smartflow/and_hot_list_"+type+"_"+banner+".jia";
				if(("3".equalsIgnoreCase(type))
						|| ("4".equalsIgnoreCase(type) && currPage==1)
						|| ("5".equalsIgnoreCase(type) && currPage==1)
				){
					File file=new File(filename);
					if(file.exists() && (file.length()>0)){
						ifExist=true;
						String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp, "AND_SMARTFLOW_HOT_"+type+"_"+banner, "0");
						long dstart=Long.parseLong(ss);
						Date date=new Date();
						long dnow=date.getTime();						
						// Eight hours is 28,800,000 ms; a cache saved within that window is used
						// without a server call.
						if((dnow)-dstart<=1000*60*60*8){
							ifLocal=true;							
						}
					}
				}
				if(!ifLocal){	
					String result=CallApi.callApiByPost(1,"new_book_list","p="+currPage+"&type="+type+"&book_type="+URLEncoder.encode(banner, "GBK"));
					
					  Gson gson = new Gson();
					  BookList hot = gson.fromJson(result,
					  BookList.class);
					  // A reply is used only when its code is 0; for cached types the raw JSON is
					  // then written as the cache file and the current time as its save time.
					  if (hot != null && hot.getCode()==0) {
					  bookListTmp = hot.getResult();
					  if(("3".equalsIgnoreCase(type))
								|| ("4".equalsIgnoreCase(type) && currPage==1)
								|| ("5".equalsIgnoreCase(type) && currPage==1)
								){
					  DownloadTopicListAdapter.saveSmartFile(filename, result);
					  PC_SYS_CONFIG.setConfValue(MyApplication.myApp, "AND_SMARTFLOW_HOT_"+type+"_"+banner, (new Date().getTime())+"");
					  }
					  }					 
				}	
				// If the server gave no usable page but a cache file exists, the file is read even
				// when stale, so an old list is shown rather than none.
				if((null==bookListTmp) && ifExist){	
					String result=AndPub.readSdcardTextFile(filename).toString();
					Gson gson = new Gson();
					BookList hot = gson.fromJson(result,
							BookList.class);
					if (hot != null && hot.getCode()==0) {
						bookListTmp = hot.getResult();
					}
				}	
			}catch(Exception e){				
			}
		}//end getBookList

		/**
		 * Reports 0 rows while bookList is still null.
		 */
		public int getCount() {
			int iret=0;
			try{
				iret=bookList.size();
			}catch(Exception e){}
			return iret;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {			
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AndDownloadListActivity.this).inflate(R.layout.and_adp_hotbook, null);
				holder = new ViewHolder();
				holder.book_image=(ImageView)convertView.findViewById(R.id.book_image);
				holder.book_name=(TextView)convertView.findViewById(R.id.book_name);
				holder.book_author=(TextView)convertView.findViewById(R.id.book_author);
				holder.book_other=(TextView)convertView.findViewById(R.id.book_other);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try{
				BookSimp book=bookList.get(position);
				String filename=AndBookPub.getPicFileName(book.getId());
				holder.book_name.setText(book.getName());
				holder.book_author.setText("作者："+book.getAuthor());				
				holder.book_other.setText(book.getIntro());
				// Without pictures the image view is hidden on every row except the first.
				if((!ifShowpic) && (position>0)){
					holder.book_image.setVisibility(View.GONE);
				}else{
					holder.book_image.setVisibility(View.VISIBLE);
					File file=new File(filename);
					// Covers are decoded at 56 by 80; if decoding throws, the file is only marked
					// for deletion when the VM exits.
					if(file.exists() && (file.length()>0)){				
						try{
							Bitmap bit=ImageProc.getBitmap(filename,56,80);
							holder.book_image.setImageBitmap(bit);
						}catch(Exception e){
							try{file.deleteOnExit();}catch(Exception err){}
						}
					} else {						
						// A missing cover shows the nocover placeholder until downHotelpic saves
						// the file and message -6 redraws the row.
						file.deleteOnExit();
						holder.book_image.setImageResource(R.drawable.nocover);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
	}//end BookListAdapter

	static class ViewHolder {
		ImageView book_image;
		TextView book_name;
		TextView book_author;
		TextView book_other;
	}

	
}
