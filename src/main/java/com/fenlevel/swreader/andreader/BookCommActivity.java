/*
 * Shows either the books readers recommend or the books they are reading, chosen by the integer
 * extra "type", and opens each tapped book in a screen picked by its source code. getList builds a
 * new BookCommListAdapter and, on a worker thread, loads both lists and selects one with setType.
 * It then posts -1 so the handler attaches the adapter, downloads up to 30 covers, and posts -2 to
 * redraw the rows.
 */
package com.fenlevel.swreader.andreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.CallWeb;
import com.fenlevel.swreader.DownDetailActivity;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.easou.EasouDetailActivity;
import com.fenlevel.swreader.pojo.BookSimp;
import com.fenlevel.swreader.shupeng.Book;

public class BookCommActivity extends ParentActivity {

	BookCommListAdapter markList;	
	ListView gridview;	
	ProgressDialog progress;
	/**
	 * 1 selects the recommendation list and title; any other value selects the reading list.
	 */
	private int type=1;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.and_book_comm);
		try{
			Intent intent = getIntent();			
			Bundle myBundle = intent.getExtras();			
			type=myBundle.getInt("type");					
		}catch(Exception e){e.printStackTrace();}		
		if(type==1) this.setTitle("书友推荐");
		else this.setTitle("书友正在阅读");

		gridview = (ListView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView parent, View v, int position, long id) {				
				try{
					// The position indexes myList, the list that setType selected.
					BookSimp book=markList.myList.get(position);
					if("1".equalsIgnoreCase(book.getSource())){
						Intent intent = new Intent();	
						Bundle myBundelForName = new Bundle(); 
						myBundelForName.putString("book_id", book.getId());			
						intent.putExtras(myBundelForName);
						intent.setClass(BookCommActivity.this, AndDetailActivity.class);					
						startActivity(intent);					
					}else if("2".equalsIgnoreCase(book.getSource())){
						// A source "2" book is handed over through myApp.setBookTmp instead of
						// intent extras, so it must be stored before the activity starts; an id
						// that does not parse as a long makes the tap do nothing.
						Book BookTmp=new Book();									
						BookTmp.setId(Long.parseLong(book.getId()));
						BookTmp.setAuthor(book.getAuthor());
						BookTmp.setName(book.getName());
						myApp.setBookTmp(BookTmp);	
						Intent intent = new Intent();	
						intent.setClass(BookCommActivity.this, DownDetailActivity.class);					
						startActivity(intent);
					}else if("4".equalsIgnoreCase(book.getSource())){
						Intent intent = new Intent();	
						Bundle myBundelForName = new Bundle(); 
						myBundelForName.putString("gid", book.getId());			
						intent.putExtras(myBundelForName);
						intent.setClass(BookCommActivity.this, EasouDetailActivity.class);					
						startActivity(intent);					
					}else{
						// Any other source code opens the book's web page through CallWeb.
						CallWeb.callWeb(BookCommActivity.this, 0, "http://andreader.shupeng.com/#/book/"+book.getId(), "", "", "");
					}					
				}catch(Exception e){}
			}
		});		
		getList();
	}

	private void getList(){
		markList=new BookCommListAdapter(this);	
		progress=Android.runningDlg(this, SysHint);
		new Thread(){
			public void run(){
				try{													
					markList.getHotList(false);
					// setType must run after getHotList, because it copies the newly loaded list
					// into myList.
					markList.setType(type);
					SrvProxy.sendMsg(mHandler, -1);	//hot list
					// Covers are fetched after the list is attached, so rows first show the
					// placeholder and fill in when -2 arrives.
					markList.getPic(30);
					SrvProxy.sendMsg(mHandler, -2);	//hot pic list
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){		
			if (msg.what == -1)		//hot list
			{	
				try{if(progress!=null)progress.dismiss();}catch(Exception e){}
				gridview.setAdapter(markList);						
			}else if(msg.what==-2){	//hot pic list				
				markList.notifyDataSetChanged();
			}
		}
	};//end handler

}
