/*
 * Runs one search term against three book sources at once and shows up to five hits from each in
 * its own panel. onCreate takes the term from the launching intent's "key" extra or from the
 * search button, and getList starts three threads. Each thread fetches and parses a response into
 * a shared field (hot, chapterList or seachShupeng), then posts a code to mHandler. The handler
 * runs on the main thread, dismisses the progress dialog and rebuilds the matching panel; a failed
 * thread posts 0, which only dismisses the dialog. The three ifDownloading flags block a new
 * search while any thread is still running.
 */
package com.fenlevel.swreader.andreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.DownDetailActivity;
import com.fenlevel.swreader.DownloadActivity;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.easou.EaSouWebActivity;
import com.fenlevel.swreader.easou.EasouDetailActivity;
import com.fenlevel.swreader.easou.pojo.CallEasouApi;
import com.fenlevel.swreader.easou.pojo.Cover;
import com.fenlevel.swreader.easou.pojo.EasouCatBookList;
import com.fenlevel.swreader.pojo.BookList;
import com.fenlevel.swreader.pojo.BookTop;
import com.fenlevel.swreader.shupeng.Book;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Search;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class AndAllSearchActivity extends ParentActivity {
	/**
	 * hotbook_layout1 shows the CallApi list (message -1), hotbook_layout2 the Easou results (-2)
	 * and hotbook_layout3 the Shupeng results (-3).
	 */
	LinearLayout hotbook_layout1,hotbook_layout2,hotbook_layout3;
	
	Button search;
	EditText searchedit;
	/**
	 * The current term, written by onCreate and by the search button; worker threads and the
	 * banner click listeners read it when they run, so they always see the latest search.
	 */
	private String key="";
	
	/**
	 * getList sets all three to true, and each worker clears one of them when it ends, whether it
	 * succeeded or failed; the search button does nothing until all three are false.
	 */
	private boolean ifDownloading1 = false;
	private boolean ifDownloading2 = false;
	private boolean ifDownloading3 = false;
	ProgressDialog progress;
	
	/**
	 * Each field is written by one worker thread and read by the handler after that worker's
	 * message; it stays null until the first response and is replaced on every search.
	 */
	BookList hot=null;
	Search seachShupeng = null;
	EasouCatBookList chapterList = null;
	BookListAdapter2 bookListAdp=null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.and_all_search);
		
		try {
			Intent intent=this.getIntent();
			// Without extras getExtras returns null, so the call throws; the catch leaves key at
			// its initial "".
			key = intent.getExtras().getString("key");
		}catch(Exception e){e.printStackTrace();}
		setTitle("书籍综合搜索");
	
		hotbook_layout1 = (LinearLayout)findViewById(R.id.hotbook_layout1);
		hotbook_layout2 = (LinearLayout)findViewById(R.id.hotbook_layout2);
		hotbook_layout3 = (LinearLayout)findViewById(R.id.hotbook_layout3);
		searchedit = (EditText)findViewById(R.id.searchedit);
		search = (Button)findViewById(R.id.search);
		
		bookListAdp = new BookListAdapter2(this);
		
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!ifDownloading1 && !ifDownloading2 && !ifDownloading3) {
					String ss = searchedit.getText().toString().trim();
					// The input is trimmed first, so a term of only spaces also gets the toast and
					// starts no search.
					if (wwpublic.ss(ss).equalsIgnoreCase(" ")) {
						Toast.makeText(AndAllSearchActivity.this, "搜索条件为空，请输入!", Toast.LENGTH_SHORT).show();
					}
					else {
						key = ss;
						getList();
					}
				}
			}
			
		});

		// Searches at once when the launching intent supplied a term, and puts it in the edit box
		// so the user can refine it.
		if (!wwpublic.ss(key).equalsIgnoreCase(" ")){
			searchedit.setText(key);
			getList();
		}
		
	}
	
	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, the main
	 * thread, which lets handleMessage change views. dismiss runs on every message, so the dialog
	 * closes when the first of the three sources answers; a repeated dismiss is wrapped in the
	 * try.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				if (progress!=null) progress.dismiss();
			}catch(Exception e){}
			
			if (msg.what==-1){//安卓_搜索
				// The panel is filled only when the response code is 0. On any other code the
				// panel is left empty.
				hotbook_layout1.removeAllViews();
				if (hot!=null && hot.getCode() == 0){
					BookTop banBookTop=new BookTop();
					banBookTop.setType("7");
					banBookTop.setBanner(key);
					banBookTop.setBannername("安卓书城搜索结果");
					banBookTop.setResult(hot.getResult());
					
					// The panel was cleared above, so results from an earlier search do not stack
					// up.
					bookListAdp.addTopBanner(hotbook_layout1,banBookTop, true);
				}
			}
			else if (msg.what==-2){//易搜_搜索
				// addTopBannerEasou adds nothing when the response failed or had no items, so the
				// panel is left blank after this clear.
				hotbook_layout2.removeAllViews();
				addTopBannerEasou(hotbook_layout2);
			}
			else if (msg.what==-3){//书朋_搜索
				hotbook_layout3.removeAllViews();
				addTopBannerShupeng(hotbook_layout3);
			}
			else{
				// Codes 0 and above come only from a worker's catch block; apart from the
				// dismissal above they change no panel.
				if (msg.what>=0) {
				
				}
			}
		}
	};
	
	/**
	 * The flags are set here, before any thread starts, so a click made before a thread reaches
	 * its own assignment is still rejected. The three threads finish in any order, and each sends
	 * exactly one message.
	 */
	private void getList(){
		ifDownloading1 = ifDownloading2 = ifDownloading3 = true;
		progress = Android.runningDlg(this,SysHint);
		
		//安卓_搜索
		new Thread() {
			public void run() {
				try {
					ifDownloading1 = true;
					
					// The term is GBK-encoded for this API but UTF-8 for the other two; the
					// request asks for page 1 with five entries of type 7.
					String result = CallApi.callApiByPost(1,"new_book_list", "p=1&type=7&psize=5&book_type="+ URLEncoder.encode(key,"GBK"));;
				
					Gson gson = new Gson();
					hot = gson.fromJson(result, BookList.class);
					
					// When the first result has a thumbnail URL and no non-empty local copy exists
					// at AndBookPub.getPicFileName(id), the image is downloaded here, so it is
					// finished before -1 is posted.
					if (hot.getResult().size()>0){//取书籍页面的第一本书的封面
						String urlDown = hot.getResult().get(0).getThumb();
	    				String filename=AndBookPub.getPicFileName(hot.getResult().get(0).getId());
	    				if (!"".equalsIgnoreCase(urlDown.trim())){
							File file=new File(filename);
							if (!file.exists()||file.length()<=0) {
								file.deleteOnExit();
		    					SrvProxy.getURLSrc(urlDown, filename);
							}
	    				}
					}

					
					ifDownloading1 = false;
					SrvProxy.sendMsg(mHandler, -1);
				} catch (Exception e) {
					e.printStackTrace();
					ifDownloading1 = false;
					SrvProxy.sendMsg(mHandler, 0);
				}
			}
		}.start();
		
		//易搜_搜索
		new Thread() {
			public void run() {
				try {
					ifDownloading3 = true;
					
					// Easou request: type 1, the term UTF-8 encoded, page 1, five items.
					String result = CallEasouApi.callApi("search.m","type=1&word="+ URLEncoder.encode(key,"UTF-8")  +"&pageId=1&count=5");
								
					Gson gson = new Gson();
					chapterList = gson.fromJson(result, EasouCatBookList.class);
					
					ifDownloading3 = false;
					SrvProxy.sendMsg(mHandler, -2);
				} catch (Exception e) {
					e.printStackTrace();
					ifDownloading3 = false;
					SrvProxy.sendMsg(mHandler, 0);
				}
			}
		}.start();
		
		//书朋_搜索
		new Thread() {
			public void run() {
				try {
					ifDownloading2 = true;
					
					// The term goes in the query string with page 1 and five results; the reply
					// passes through UnicodeToString before Gson parses it.
					String sHttp="search?p=1&psize=5&format=all&q=" + URLEncoder.encode(key,"UTF-8");
					String result = CallShupeng.callShupengApi(sHttp);	
					result = CallShupeng.UnicodeToString(result);
 
					Gson gson = new Gson();
					seachShupeng = gson.fromJson(result, Search.class);

					ifDownloading2 = false;
					SrvProxy.sendMsg(mHandler, -3);
				} catch (Exception e) {
					e.printStackTrace();
					ifDownloading2 = false;
					SrvProxy.sendMsg(mHandler, 0);
				}
			}
		}.start();
	}

	/**
	 * Builds one and_down1 card only when the status code is 0 and matches is non-empty. The cover
	 * row layout1 is hidden, and rows layout2 to layout6 are filled from the first five matches at
	 * most.
	 */
	public void addTopBannerShupeng(LinearLayout layout) {
		if (seachShupeng != null && seachShupeng.getStatus().getCode() == 0 ) {
			List<com.fenlevel.swreader.shupeng.Book> bookList = seachShupeng.getResult().getMatches();
			if (bookList.size() > 0) {
				LayoutInflater mInflater = LayoutInflater.from(this);
				View convertView = mInflater.inflate(R.layout.and_down1, null);
				LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(convertView, paramLayout);
				
				FrameLayout layoutBanner = ((FrameLayout) convertView.findViewById(R.id.layoutBanner));
				layoutBanner.setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.tab_name)).setText("书朋网搜索结果");
				((TextView) convertView.findViewById(R.id.tab_more)).setText("共"+seachShupeng.getResult().getBookcount()+"本，更多...");
				// Opens DownloadActivity with "searchkey" set to key as it stands at the moment of
				// the tap.
				layoutBanner.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
				    	Bundle myBundelForName=new Bundle();
				    	myBundelForName.putString("searchkey", key);
				    	intent.putExtras(myBundelForName);
				    	intent.setClass(AndAllSearchActivity.this, DownloadActivity.class);
				    	startActivity(intent);
					}
				});
				//封面
				((LinearLayout) convertView.findViewById(R.id.layout1)).setVisibility(View.GONE);
				
				// One listener serves every row: the tag holds the row's index (0 to 4), and the
				// match is looked up again in seachShupeng at tap time, then stored with
				// myApp.setBookTmp before DownDetailActivity starts. If a newer search has
				// replaced seachShupeng, the same index reads from the new result; any exception
				// is swallowed and the tap does nothing.
				OnClickListener onBookClick=new OnClickListener() {
					public void onClick(View v) {
						try {
							int ss = (Integer) v.getTag();
							myApp.setBookTmp(seachShupeng.getResult().getMatches().get(ss));
							Intent intent = new Intent();
							intent.setClass(AndAllSearchActivity.this, DownDetailActivity.class);
							startActivity(intent);
						}catch(Exception e) {}
					};
				};
				
				// List index i fills the views with suffix i+2 (layoutN, book_nameN, book_otherN);
				// with three matches, layout2 to layout4 are filled and the blocks for layout5 and
				// layout6 are skipped.
				if (bookList.size() >= 1){//第一本
					com.fenlevel.swreader.shupeng.Book book = bookList.get(0);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout2);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(0);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name2)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other2)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 2){//第二本
					com.fenlevel.swreader.shupeng.Book book = bookList.get(1);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout3);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(1);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name3)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other3)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 3){//第3本
					com.fenlevel.swreader.shupeng.Book book = bookList.get(2);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout4);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(2);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name4)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other4)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 4){//第4本
					com.fenlevel.swreader.shupeng.Book book = bookList.get(3);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout5);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(3);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name5)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other5)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 5){//第5本
					com.fenlevel.swreader.shupeng.Book book = bookList.get(4);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout6);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(4);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name6)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other6)).setText("作者："+book.getAuthor());
				}
				
			}
		}
	}
	
	/**
	 * Builds the same card as addTopBannerShupeng but from chapterList: isSuccess must be true and
	 * items non-empty, and the header count comes from getTotal.
	 */
	public void addTopBannerEasou(LinearLayout layout) {
		if (chapterList != null && chapterList.isSuccess()) {
			List<Cover> bookList = chapterList.getItems();
			if (bookList.size() > 0) {
				LayoutInflater mInflater = LayoutInflater.from(this);
				View convertView = mInflater.inflate(R.layout.and_down1, null);
				LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.addView(convertView, paramLayout);
				
				FrameLayout layoutBanner = ((FrameLayout) convertView.findViewById(R.id.layoutBanner));
				layoutBanner.setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.tab_name)).setText("宜搜搜索结果");
				((TextView) convertView.findViewById(R.id.tab_more)).setText("共"+chapterList.getTotal()+"本，更多...");
				layoutBanner.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// A header tap hands "2" and the current key to EaSouWebActivity.callWeb.
						EaSouWebActivity.callWeb(AndAllSearchActivity.this,"2",key);
					}
				});
				//封面
				((LinearLayout) convertView.findViewById(R.id.layout1)).setVisibility(View.GONE);
				
				// The tag index is read back at tap time from chapterList's items; the item's gid
				// is passed to EasouDetailActivity as the string extra "gid", and concatenating ""
				// turns it into a string. Exceptions are swallowed, so a failed lookup does
				// nothing.
				OnClickListener onBookClick=new OnClickListener() {
					public void onClick(View v) {
						try {
							int ss = (Integer) v.getTag();
							Intent intent = new Intent();
					    	Bundle myBundelForName=new Bundle();
					    	myBundelForName.putString("gid", chapterList.getItems().get(ss).getGid()+"");
							intent.putExtras(myBundelForName);
							intent.setClass(AndAllSearchActivity.this, EasouDetailActivity.class);
							startActivity(intent);
						}catch(Exception e) {}
					};
				};
				
				// The same index-to-view mapping as the Shupeng card: item i goes to the views
				// with suffix i+2.
				if (bookList.size() >= 1){//第一本
					Cover book = bookList.get(0);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout2);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(0);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name2)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other2)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 2){//第二本
					Cover book = bookList.get(1);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout3);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(1);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name3)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other3)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 3){//第3本
					Cover book = bookList.get(2);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout4);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(2);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name4)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other4)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 4){//第4本
					Cover book = bookList.get(3);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout5);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(3);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name5)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other5)).setText("作者："+book.getAuthor());
				}
				if (bookList.size() >= 5){//第5本
					Cover book = bookList.get(4);
					LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout6);
					layoutBook.setVisibility(View.VISIBLE);
					layoutBook.setTag(4);
					layoutBook.setOnClickListener(onBookClick);
					((TextView) convertView.findViewById(R.id.book_name6)).setText(book.getName());
					((TextView) convertView.findViewById(R.id.book_other6)).setText("作者："+book.getAuthor());
				}
			}
		}
	}
}
