/*
 * Shows the download manager list: a background thread posts a message each second, and the
 * handler rebuilds bookViewList from the app's chapter downloads and whole-book downloads, then
 * refreshes the adapter. Each row shows progress as a percentage for whole-book downloads or as a
 * chapter count for chapter downloads. Its buttons search by name, add the book to the shelf,
 * delete it, or stop, restart or open a chapter download. The ifProcess flag is raised while the
 * download list is being altered, so the handler skips a rebuild during that change.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.swreader.easou.EaSouWebActivity;
import com.fenlevel.swreader.easou.EasouChapterActivity;
import com.fenlevel.swreader.pojo.ChapterDownload;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.util.ArrayList;
import java.util.List;

public class DownviewActivity   extends   ParentActivity implements IQMsgDlgCallback {
	ListView gridview;
	Handler mHandler;
	DownviewListAdapter downList;
	/**
	 * Rebuilt from scratch by updateBookView; adapter rows map to it by position.
	 */
	List<DownloadBookView> bookViewList=new ArrayList<DownloadBookView>();
	
	/**
	 * While true, the periodic handler skips rebuilding and redrawing; it is set around changes to
	 * the app's download list.
	 */
	public boolean ifProcess=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maindownview);
		setTitle(R.string.title_downloadmanage);	
	
		
		// Runs on the thread that created it, so list rebuilds and notifyDataSetChanged happen
		// there; any message triggers a refresh and its content is ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!ifProcess){
					updateBookView();
					downList.notifyDataSetChanged();
				}
			}
		};		
		
		gridview = (ListView) findViewById(R.id.gridview);
		downList = new DownviewListAdapter();
		gridview.setAdapter(downList);	
		
		// refresh the list once per second
		new Thread(){
			@Override
			public void run(){
				// The loop ends once the activity is finishing; an exception during sleep or send
				// is swallowed and the loop goes on.
				while(!DownviewActivity.this.isFinishing()){
					try {						
						sleep(1000);						
						mHandler.sendMessage(mHandler.obtainMessage());
					} catch (Exception e) {

					}
				}
			}
		}.start();
		
		Button button = (Button) findViewById(R.id.removeall);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks for confirmation with this activity as the callback; onSureClick does the
				// clearing.
				Android.QMsgDlg(DownviewActivity.this, "是否确认删除下载列表？",DownviewActivity.this);
			}
		});		
		
		Button button1 = (Button) findViewById(R.id.startdown);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Downloads only restart if checkCanDownBook allows it; otherwise the click does
				// nothing.
				if(DownloadActivity.checkCanDownBook(DownviewActivity.this)){
					myApp.startDownload(2, null);
					Toast.makeText(DownviewActivity.this, "已启动下载，如果无法下载，建议删除后重新下载", Toast.LENGTH_SHORT).show();
				}
			}
		});		
	}
	@Override
	public void onSureClick() {
		ifProcess=true;
		// Every entry is removed: removing index i and then stepping i back leaves i at 0 on each
		// pass until the list is empty. Books whose status does not begin with 'A' are also
		// deselected and their E_BOOK row deleted; those starting with 'A' keep their row.
		for(int i=0;i<myApp.getBookDownloadList().size();i++){
			E_BOOK ebook01 = (E_BOOK) myApp.getBookDownloadList().get(i);
			if(ebook01.getSTS().charAt(0) != 'A'){
				ebook01.setSelected(false);
				myApp.dbAdapter.delete("E_BOOK", "BOOK_CODE='"+ebook01.getBOOK_CODE().replace("'", "''")+"'");
			}
			myApp.getBookDownloadList().remove(i);
			i--;
		}
		ifProcess=false;
	}	
	//更新bookviewlist
	void updateBookView() {	
		
		// The list is rebuilt each tick, so chapters are recounted rather than added on top of the
		// last tick, and books no longer downloading are gone.
		bookViewList.clear();
		
		// The first pass groups chapter downloads by book code, ignoring case, into one row each;
		// size counts the book's chapters and per counts those at status '3', '8' or '9'.
		for(ChapterDownload download : myApp.easouDownloadList){
			DownloadBookView bookView=null;
			for(DownloadBookView bookViewTmp:bookViewList){
				if(download.getBookCode().equalsIgnoreCase(bookViewTmp.bookCode)){
					bookView=bookViewTmp;
					break;
				}
			}
			if(bookView==null){
				bookView=new DownloadBookView();
				bookView.bookCode=download.getBookCode();
				// A price of -99 marks type 5 and any other price type 8; the name comes from the
				// e_book table, with quotes in the code doubled for the SQL literal.
				if(download.getPrice()==-99)
					bookView.bookType=5;
				else
					bookView.bookType=8;
				bookView.bookName=getDbAdapter().queryOneReturn("select BOOK_NAME from e_book where book_code = '"+bookView.bookCode.replace("'", "''")+"'");
				bookViewList.add(bookView);
			}
			bookView.size++;
			
			if(download.getSts()=='3'||download.getSts()=='8'||download.getSts()=='9')
				bookView.per++;
			
			// One chapter at status '7' marks the book stopped; the entry is rebuilt each tick,
			// so the flag follows the chapters.
			if(download.getSts()=='7')
				bookView.ifStop=true;
		}
		
		// The second pass adds whole-book downloads as type 0 rows; if a chapter row has the same
		// code, its size and per are overwritten with FILESIZE and READY5 while its type stays. A
		// field that is not a number throws NumberFormatException out of this method.
		for(int i = 0 ; i < myApp.getBookDownloadList().size() ; i ++) {
			DownloadBookView bookView=null;
			for(DownloadBookView bookViewTmp:bookViewList){
				if(((E_BOOK)myApp.getBookDownloadList().get(i)).getBOOK_CODE().equalsIgnoreCase(bookViewTmp.bookCode)){
					bookView=bookViewTmp;
					break;
				}
			}
			if(bookView==null){
				bookView=new DownloadBookView();
				bookView.bookType=0;
				bookView.bookCode=((E_BOOK)myApp.getBookDownloadList().get(i)).getBOOK_CODE();
				bookView.bookName=((E_BOOK)myApp.getBookDownloadList().get(i)).getBOOK_NAME();
				bookViewList.add(bookView);
			}
			bookView.size=Long.parseLong(((E_BOOK)myApp.getBookDownloadList().get(i)).getFILESIZE());
			bookView.per=Integer.parseInt(((E_BOOK)myApp.getBookDownloadList().get(i)).getREADY5());
		}
	}	
	/**
	 * One list row: for type 0, per is a percentage and size is shown divided by 1000 as K; for
	 * other types, size is the chapter count and per the finished chapters.
	 */
	class DownloadBookView{
		int bookType=0;//0=书朋 5=宜搜 8=书城
		String bookCode="";
		String bookName="";
		long size=0;
		int per=0;
		
		boolean ifStop=false;
	}
	class DownviewListAdapter extends BaseAdapter{	
		public DownviewListAdapter(){
			// Builds the rows before the first draw, so the list is filled before the first tick.
			updateBookView();
		}
		
		@Override
		public int getCount() {
			// Any exception while reading the size yields 0 rows.
			int i=0;
			try{
				i=bookViewList.size();
			}catch(Exception e){
			}
			return i;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object; getView reads bookViewList
			// directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(DownviewActivity.this).inflate(R.layout.adapterdownview, null);  
				holder=new ViewHolder();
				holder.bookname = (TextView)convertView.findViewById(R.id.bookname); 			
				holder.search_easou  = (Button)convertView.findViewById(R.id.search_easou); 	
				holder.to_my_book  = (Button)convertView.findViewById(R.id.to_my_book);
				holder.delete = (Button)convertView.findViewById(R.id.delete);
				holder.readhint = (TextView)convertView.findViewById(R.id.readhint); 	
				holder.ProgressBar01= (ProgressBar)convertView.findViewById(R.id.ProgressBar01); 	
				holder.layout_finish =(LinearLayout)convertView.findViewById(R.id.layout_finish);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			// Any exception while filling the row is swallowed, and the row is returned as it
			// stood, possibly with content from its previous use.
			try{
				final DownloadBookView eBook = bookViewList.get(position);

				
				String sstmp="[书朋] ";
				if(eBook.bookType==8)
					sstmp="[书城] ";
				else if(eBook.bookType==5)
					sstmp="[宜搜] ";
				
				holder.bookname.setText(sstmp+eBook.bookName);
				
				holder.ProgressBar01.setIndeterminate(false);
				if(eBook.bookType==0){
					holder.ProgressBar01.setMax(100);
					holder.delete.setText("删 除");
					// For type 0, per values of -1 and -2 are error states that show the finish
					// layout and hide the bar; 100 means done.
					if(eBook.per==-1){
						holder.readhint.setText("下载异常");
						holder.readhint.setTextColor(Color.RED);
						holder.layout_finish.setVisibility(View.VISIBLE);
						holder.ProgressBar01.setVisibility(View.GONE);
					}
					else if(eBook.per==-2){
						holder.readhint.setText("书籍乱码");
						holder.readhint.setTextColor(Color.RED);
						holder.layout_finish.setVisibility(View.VISIBLE);
						holder.ProgressBar01.setVisibility(View.GONE);
					}
					else if(eBook.per==100){
						holder.readhint.setText("下载完成");
						holder.readhint.setTextColor(Color.BLACK);
						holder.ProgressBar01.setProgress(100);
						holder.layout_finish.setVisibility(View.GONE);
						holder.ProgressBar01.setVisibility(View.VISIBLE);
					}else{
						// Sizes are shown in K: for example, size 2,500,000 and per 40 give iAll
						// 2500 and iFin 40*2500/100 = 1000, shown as 40%(1000K/2500K).
						long iAll=10000;
						try{iAll=eBook.size/1000;}catch(Exception ea){}
						long iFin=eBook.per*iAll/100;
						holder.readhint.setText(eBook.per+"%("+iFin+"K/"+iAll+"K)");
						holder.readhint.setTextColor(Color.BLACK);

						holder.ProgressBar01.setProgress(eBook.per);
						holder.layout_finish.setVisibility(View.GONE);
						holder.ProgressBar01.setVisibility(View.VISIBLE);
					}
				}
				else{//按章节下载
					// Chapter rows use the chapter count as the bar maximum, so progress is
					// finished chapters; the delete button becomes a view action once all are
					// done.
					holder.ProgressBar01.setMax((int) eBook.size);
					if(eBook.per==eBook.size){
						holder.delete.setText("查  看");
						holder.readhint.setText("下载完成");
						holder.readhint.setTextColor(Color.BLACK);
						holder.ProgressBar01.setProgress((int) eBook.size);
						holder.layout_finish.setVisibility(View.GONE);
						holder.ProgressBar01.setVisibility(View.VISIBLE);
					}else{
						if(eBook.ifStop)
							holder.delete.setText("开  始");
						else
							holder.delete.setText("停 止");
						// Integer percentage: for example, 3 of 12 chapters gives 300/12 = 25,
						// shown as 25%(3/12).
						long iPer=(eBook.per*100/eBook.size);
						holder.readhint.setText(iPer+"%("+eBook.per+"/"+eBook.size+")");
						holder.readhint.setTextColor(Color.BLACK);

						holder.ProgressBar01.setProgress(eBook.per);
						holder.layout_finish.setVisibility(View.GONE);						
						holder.ProgressBar01.setVisibility(View.VISIBLE);
					}					
				}
				holder.search_easou.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						EaSouWebActivity.callWeb(DownviewActivity.this, "2", eBook.bookName.trim());
					}
				});
				holder.to_my_book.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						E_BOOK eBookTmp = null;
						// When no code matches, the loop ends holding the last entry, so the next
						// check clears it; chapter-only books not in the download list do nothing.
						for(int i = 0 ; i < myApp.getBookDownloadList().size() ; i ++ ) {  
							eBookTmp=(E_BOOK)myApp.getBookDownloadList().get(i);							
							if(eBookTmp.getBOOK_CODE().equalsIgnoreCase(eBook.bookCode))
								break;
						}
						if(eBookTmp!=null&&!eBookTmp.getBOOK_CODE().equalsIgnoreCase(eBook.bookCode))eBookTmp=null;
						if(eBookTmp!=null){
							// The cover path is built from the book code under the app's picture
							// folder.
							DownDetailActivity.AddMyBook("2", eBookTmp.getBOOK_NAME(), eBookTmp.getAUTHOR(), eBookTmp.getREADY3()+"", "", "/sdcard/fenlevel/andreader/pic/"+eBookTmp.getBOOK_CODE()+".jia");
							Toast.makeText(DownviewActivity.this, "书籍已加入收藏", Toast.LENGTH_SHORT).show();
						}
							
					}
				});
				holder.delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Type 0 rows are deleted: the matching E_BOOK is removed from the
						// download list, and its database row too unless its status begins with
						// 'A'.
						if(eBook.bookType==0){
							ifProcess=true;
							E_BOOK eBookTmp = null;
							for(int i = 0 ; i < myApp.getBookDownloadList().size() ; i ++ ) {  
								eBookTmp=(E_BOOK)myApp.getBookDownloadList().get(i);							
								if(eBookTmp.getBOOK_CODE().equalsIgnoreCase(eBook.bookCode))
									break;
							}
							if(eBookTmp!=null&&!eBookTmp.getBOOK_CODE().equalsIgnoreCase(eBook.bookCode))eBookTmp=null;
							if(eBookTmp!=null){
								if(eBookTmp.getSTS().charAt(0) != 'A'){
									eBookTmp.setSelected(false);
									myApp.dbAdapter.delete("E_BOOK", "BOOK_CODE='"+eBookTmp.getBOOK_CODE().replace("'", "''")+"'");
								}
								myApp.getBookDownloadList().remove(eBookTmp);
							}							
							ifProcess=false;
						}
						else{
							// Finished chapter downloads open the chapter view at position 0 and
							// close this screen.
							if(eBook.per==eBook.size){
								Intent intent = new Intent(); 
								Bundle myBundelForName = new Bundle();
								myBundelForName.putString("bookcode", eBook.bookCode);
								myBundelForName.putString("comefrom", "1");
								myBundelForName.putInt("chapterpos", 0);
								intent.putExtras(myBundelForName);  
								intent.setClass(DownviewActivity.this, EasouChapterActivity.class);  
								startActivity(intent);
								finish();
							}
							else{
								// Otherwise this toggles the book: when stopped, chapters at '7'
								// go back to '1' and are restarted one by one; when running,
								// chapters at '1' are set to '7'. Chapters in other states are
								// left alone.
								for(ChapterDownload download : myApp.easouDownloadList){
									if(download.getBookCode().equalsIgnoreCase(eBook.bookCode)){
										if(eBook.ifStop){
											if(download.getSts()=='7'){
												download.setSts('1');
												myApp.startDownload(download.getBookCode(), download.getNid(), download.getSort(), download.getPrice());
											}												
										}
										else{
											if(download.getSts()=='1')
												download.setSts('7');
										}										
									}
								}
								// The flip shows at once, but the next rebuild recomputes ifStop
								// from the chapter statuses.
								eBook.ifStop=!eBook.ifStop;
							}
						}
						// Forces an immediate refresh instead of waiting for the next tick.
						mHandler.sendMessage(mHandler.obtainMessage());
					}
				});
				
				
			}catch(Exception E){
			}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views and is stored as that row's tag.
	 */
	static class ViewHolder {  
		TextView bookname;  
		Button search_easou;
		Button to_my_book;
		Button delete;
		TextView readhint;
		ProgressBar ProgressBar01;
		LinearLayout layout_finish;
	}  
}
