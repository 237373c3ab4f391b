/*
 * Shows the books from the E_BOOK table as a checkable list. Delete and classify actions work on
 * the checked books, and a long-press context menu acts on a single book: edit, chapters, last
 * read, desktop shortcut, update check, info and recommendation. Worker threads report back
 * through mHandler using negative message codes, with the toast text passed in the shared msg
 * field. The category list is read from PC_CODE by createDialog into two parallel arrays. Both the
 * classify dialog and the adapter's category label use these arrays, so getList makes sure they
 * exist before the adapter is set.
 */
package com.fenlevel.swreader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.DialogAddCheck;
import com.fenlevel.pub.IInputDlgCallback;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.andreader.AndBookPub;
import com.fenlevel.swreader.andreader.CallApi;
import com.fenlevel.swreader.andreader.UserCenterActivity;
import com.fenlevel.swreader.pojo.Book;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 书库列表，书库书籍管理
 *
 */
public class BookManageActivity  extends ParentActivity{
	
	
	/**
	 * Although named gridview, this is a ListView registered for context menus; each row's
	 * long-click listener sets currSelectedBook and then opens the menu on it.
	 */
	ListView gridview ;
	/**
	 * Data behind the adapter, refilled from the database by getDataList; the checked state lives
	 * on each E_BOOK, and the delete and classify actions scan this list for it.
	 */
	List<E_BOOK> bookList = new ArrayList<E_BOOK>();
	/**
	 * Category display names; index i here names the code at arrayClassCode[i]. Both arrays are
	 * sized from a count query, or length 1 if that result does not parse.
	 */
	String[] arrayClass ;
	String[] arrayClassCode ;
	
	BookListAdapter bookListAdp;
	/**
	 * The book whose row was last long-pressed; the context menu handler works only on this book
	 * and falls back to default handling while it is null.
	 */
	E_BOOK currSelectedBook = null;
	/**
	 * Text handed from worker threads to the handler for codes -4 and -5; the handler's own
	 * parameter is also called msg, so it reads this field as BookManageActivity.this.msg.
	 */
	String msg = "";
	/**
	 * Shown by the update check and dismissed when the worker posts -4.
	 */
	ProgressDialog progress; 
	
	/* Handler */
	Handler mHandler = new Handler() {
		// Codes: -1 is ignored; -4 closes the progress dialog and toasts msg; -5 only toasts msg;
		// -6 redraws the list; -12 shows the thank-you toast. The Handler is created without a
		// Looper argument, so it runs on the thread that builds the activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == -1) {			
				return;
			}
			else if (msg.what == -4) {				
				// Guarded because progress may be null or its window already gone.
				try{progress.dismiss();}catch(Exception ee){}
				Toast.makeText(BookManageActivity.this, BookManageActivity.this.msg, Toast.LENGTH_SHORT).show();	
				return;
			}
			else if (msg.what == -5) {				
				Toast.makeText(BookManageActivity.this, BookManageActivity.this.msg, Toast.LENGTH_SHORT).show();	
				return;
			}
			else if (msg.what == -6) {				
				// Reclassification changes the same E_BOOK objects in bookList, so a redraw is
				// enough to show the new category labels without querying again.
				bookListAdp.notifyDataSetChanged();
				return;
			}
			else if (msg.what == -12) {			
				Toast.makeText(BookManageActivity.this, "推荐完成，安卓读书替2000万书友谢谢您！", Toast.LENGTH_LONG).show();
				return;
			}
			
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
    {
		//*** 必须调用父类方法
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.book_manage);
        
        setTitle("书籍管理");
		
        gridview = (ListView) findViewById(R.id.gridview);

		//注册上下文菜单
		registerForContextMenu(gridview);
		
    	// Consuming the list-level long click stops the list from opening the registered context
    	// menu on its own, so the menu opens only after a row listener has set currSelectedBook.
    	gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return true;
			}
        });
    	
        getList();
		
        Button button = (Button) findViewById(R.id.remove);
        button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The dialog's checkbox value arrives as isCheckFlag and is passed to RemoveBook
				// to decide whether local files go too; afterwards getList re-queries, so removed
				// books drop out of the list.
				DialogAddCheck.QMsgDlg(BookManageActivity.this,
						"是否确认删除该书籍？",true,"同时删除本地文件",new DialogAddCheck.ICallback(){
					@Override
					public void onSureClick(boolean isCheckFlag) {
						try{	
							for (E_BOOK ebook : bookList){
								if (ebook.isSelected()){
									MainShelfActivity.RemoveBook(ebook, isCheckFlag);									
								} 
				    		} 	        			
							// Builds a fresh adapter from the database instead of editing bookList
							// in place.
							getList();			
		        		} catch(Exception ex){
		        			ex.printStackTrace();
		        		}
					}
				});
			}
		});
		
        Button button1 = (Button) findViewById(R.id.classto);
        button1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Android.QMsgDlg(BookManageActivity.this, "是否确认对选中的书籍进行分类？"
					,new IQMsgDlgCallback(){
						@Override
						public void onSureClick() {
			        		try{
			        			// The category chooser is built lazily, on first need.
			        			if (builder1 == null) createDialog();
			        			// Skips showing the dialog while the activity is finishing, since
			        			// a dialog cannot attach to a closing window.
			        			if (!BookManageActivity.this.isFinishing()){
			        				builder1.show();									
			        			}
			        			
	    	        		} catch(Exception ex){
	    	        		}
						}
					});
			}
		});		
		
	}
	
	/**
	 * Ensures the category arrays are loaded before getView reads arrayClassCode, then installs a
	 * new adapter filled from the database.
	 */
	private void getList(){
		if (builder1 == null) createDialog();
		bookListAdp = new BookListAdapter();
		bookListAdp.getDataList();
		gridview.setAdapter(bookListAdp);
	}
	
	
	//重写如下方法，创建上下文菜单。
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	getMenuInflater().inflate(R.menu.menubook_manage, menu);
    }
	
	//重写如下方法，处理上下文菜单的动作
	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
		// Without a long-pressed book there is nothing to act on, so the default handling runs.
		if (currSelectedBook ==null) return super.onContextItemSelected(item);
		int item_id = item.getItemId();		
		
		String bookcode =  currSelectedBook.getBOOK_CODE();

		switch (item_id) { 
		
		case R.id.edit:
			//以下代码为系统固定的打开另一个activity的方法
			Intent intent = new Intent();
			Bundle myBundelForName = new Bundle();
			myBundelForName.putString("bookcode", bookcode);
			intent.putExtras(myBundelForName);
			intent.setClass(this, BookEditActivity.class);
			startActivity(intent);		
			break;
			
		case R.id.chapter:	
			// IF_CHAPTER "7" opens a web page keyed by DOWNURL, "6" opens the detail screen in
			// mode "1", and any other value opens ChapterActivity at chapter 0 with comefrom "1".
			if ("7".equalsIgnoreCase(currSelectedBook.getIF_CHAPTER())){
				CallWeb.callWeb(this,0,"http://andreader.shupeng.com/#/book/"+currSelectedBook.getDOWNURL(),"","","");
			}else
			if ("6".equalsIgnoreCase(currSelectedBook.getIF_CHAPTER())){
				MainShelfActivity.CallDetail(this,currSelectedBook,"1");
			}else{
					
				Intent intent1 = new Intent();
				Bundle myBundelForName1 = new Bundle();
				myBundelForName1.putString("bookcode", bookcode);
				myBundelForName1.putString("comefrom", "1");
				myBundelForName1.putInt("chapterpos", 0);
				intent1.putExtras(myBundelForName1);
				intent1.setClass(this, ChapterActivity.class);
				startActivity(intent1);	
			}
			break;					
			
		case R.id.readlast:
			MainShelfActivity.CallDetail(this,currSelectedBook,"2");
			break;
			
		case R.id.totable:
			// Book types "7" and "6" are refused with a toast; any other book gets a launcher
			// shortcut.
			if ("7".equalsIgnoreCase(currSelectedBook.getIF_CHAPTER())){
				Toast.makeText(this, "书朋精品小说不能创建桌面快捷", Toast.LENGTH_SHORT).show();	
				break;
			}
			if ("6".equalsIgnoreCase(currSelectedBook.getIF_CHAPTER())){
				Toast.makeText(this, "宜搜在线小说不能创建桌面快捷", Toast.LENGTH_SHORT).show();	
				break;
			}
			try{
				// Broadcasts the launcher's install-shortcut intent. duplicate=false asks the
				// launcher not to add a second copy, and the shortcut opens DetailActivity with
				// the book code carried as the data URI's query. Any exception is swallowed, so
				// the success toast appears only when the broadcast was sent.
				Intent shortcutintent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT");
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,currSelectedBook.getBOOK_NAME());// 快捷方式的标题				
				shortcutintent.putExtra("duplicate", false); // 不允许重复创建
				Intent shortcutIntent = new Intent(); // 快捷方式的动作
				shortcutIntent.setClass(this, DetailActivity.class);
				Uri content_url = android.net.Uri.parse("http://www.shelfapp.example/book?"+currSelectedBook.getBOOK_CODE());
				shortcutIntent.setDataAndType(content_url, "text/plain");
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);		
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_table_book);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
				sendBroadcast(shortcutintent);
				Toast.makeText(this, "创建快捷方式完成", Toast.LENGTH_SHORT).show();	
			}catch(Exception e){				
			}
			break;		
			
		case R.id.checkupdate:			
			
			// Uses the same "7"/"6" routing as the chapter item; the network update check runs
			// only for other books flagged online whose status is not the finished value.
			if ("7".equalsIgnoreCase(currSelectedBook.getIF_CHAPTER())){
				CallWeb.callWeb(this,0,"http://andreader.shupeng.com/#/book/"+currSelectedBook.getDOWNURL(),"","","");
			}else			
			if ("6".equalsIgnoreCase(currSelectedBook.getIF_CHAPTER())){
				MainShelfActivity.CallDetail(this,currSelectedBook,"1");
			}else{
				if (currSelectedBook.isIfOnline()){	
					if ("完成".equalsIgnoreCase(currSelectedBook.getBOOK_STS())){	
						Toast.makeText(this, "书籍已完成", Toast.LENGTH_SHORT).show();	
						break;
					}
					// The dialog is shown on the UI thread here. The worker posts -4 after its try
					// block, so the dialog is dismissed even when the fetch or parsing throws.
					progress = Android.runningDlg(this, SysHint);
					new Thread(){
						public void run(){
							try
							{
								Book book = AndBookPub.getBookInfo(currSelectedBook.getDOWNURL());
								BookManageActivity.this.msg = "";
								// READ_COUNT holds the last known chapter count. For example, 120
								// chapters online against a stored "100" gives ii = 20 and the
								// text "更新了20个章节", and READ_COUNT becomes "120". A non-numeric
								// READ_COUNT throws and is caught.
								if ((book != null)&&
									(book.getChaptercount()> Integer.parseInt(currSelectedBook.getREAD_COUNT()))){																		
									
									int ii = book.getChaptercount()-
										Integer.parseInt(currSelectedBook.getREAD_COUNT());	
									msg="更新了"+ii+"个章节";
									currSelectedBook.setREAD_COUNT(book.getChaptercount()+"");
									currSelectedBook.setUPDATE_DATE(book.getUpdatetime());
									currSelectedBook.setREADY1(book.getChapter());
									currSelectedBook.setFILENAME(book.getFree_chapter()+"");
									// Saves the refreshed chapter data to this book's row, with
									// the book code escaped as an SQL literal in the where clause.
									currSelectedBook.update("BOOK_CODE="+DatabaseUtils.sqlEscapeString(currSelectedBook.getBOOK_CODE()));									
								}else{
									msg="没有最新的更新章节";	
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}
	
							SrvProxy.sendMsg(mHandler,-4);
						}						
					}.start();
				}
			}
			break;
			
		case R.id.info:		
			//以下代码为系统固定的打开另一个activity的方法
			Intent intent2 = new Intent();
			Bundle myBundelForName3 = new Bundle();
			myBundelForName3.putString("bookcode", bookcode);
			intent2.putExtras(myBundelForName3);
			intent2.setClass(this, BookinfoActivity.class);
			startActivity(intent2);		
			break;
			
		case R.id.recommend:
			
			// The book cannot be recommended if wwpublic.ss of its code, READY2 (sent as the
			// thumb) or DOWNURL equals a single space.
			if (wwpublic.ss(currSelectedBook.getBOOK_CODE()).equalsIgnoreCase(" ")||
				wwpublic.ss(currSelectedBook.getREADY2()).equalsIgnoreCase(" ")||
				wwpublic.ss(currSelectedBook.getDOWNURL()).equalsIgnoreCase(" ")){	
				Toast.makeText(this, "当前书籍不能推荐。", Toast.LENGTH_SHORT).show();	
				break;
			}
			
			// Without a logged-in user, the user center opens for result with request code 1 and
			// no recommendation is sent.
			if (MyApplication.myApp.user==null){
				Toast.makeText(this, "请登录社区才可以进行推荐。", Toast.LENGTH_SHORT).show();	
				Intent intent1 = new Intent();
				intent1.setClass(this, UserCenterActivity.class);
				startActivityForResult(intent1, 1);		
				break;
			}
			
			Android.InputDlg(this,"向安卓读书2000万书友推荐本书，说说您的推荐语：",new IInputDlgCallback(){
				@Override
				public void onSureClick(final String conent){
					try{
						new Thread(){
							@Override
							public void run(){
								try
								{
									// Maps IF_CHAPTER to the source parameter: "8" becomes 1, "7"
									// becomes 3, "0" becomes 2, and anything else stays 0.
									String source="0";
									if (wwpublic.ss(currSelectedBook.getIF_CHAPTER()).equalsIgnoreCase("8")){
										source="1";
									}else								
									if (wwpublic.ss(currSelectedBook.getIF_CHAPTER()).equalsIgnoreCase("7")){										
										source="3";
									}else
									if (wwpublic.ss(currSelectedBook.getIF_CHAPTER()).equalsIgnoreCase("0")){
										source="2";
									}
									// Free-text fields are URL-encoded as GBK, while book_id and
									// thumb are appended as stored.
									String sPam="type=1"+
										"&source="+source+
										"&pet_name="+		URLEncoder.encode(MyApplication.myApp.user.getPetName(),"GBK")+
										"&book_id="+		currSelectedBook.getDOWNURL()+
										"&book_name="+		URLEncoder.encode(currSelectedBook.getBOOK_NAME(),"GBK")+
										"&thumb="+			currSelectedBook.getREADY2()+
										"&author="+			URLEncoder.encode(currSelectedBook.getAUTHOR(),"GBK")+
										"&info="+			URLEncoder.encode(conent,"GBK");									
									CallApi.callApiByPost(2, "recommend", sPam);
									// Posts the thank-you toast code; the return that follows
									// keeps the failure path below from running.
									SrvProxy.sendMsg(mHandler,-12);
									return;

								} catch (Exception e)
								{
									e.printStackTrace();
								}								
								// Reached only when the call threw, so a failure toast is posted instead of the thanks.
								BookManageActivity.this.msg = "推荐失败，请稍后再试。";
								SrvProxy.sendMsg(mHandler,-5);
							}						
						}.start();
					}catch(Exception e){
					}
				}
			});			
			
			break;
					
		} //of switch
		
		return super.onContextItemSelected(item);
    }	
	
	/**
	 * Category chooser, built once by createDialog and reused on each classify request.
	 */
	public AlertDialog.Builder builder1 = null;
	private void createDialog(){
		// iCount stays 1 if the count result does not parse, so the arrays always have at least
		// one slot.
		String ss = myApp.dbAdapter.queryOneReturn("select count(*) from PC_CODE where CODE_TYPE='BOOK_CLASS' and CODE<>'1'");
		int iCount = 1;
		try{
			iCount = Integer.parseInt(ss);
		}catch(Exception e){}
		arrayClass = new String[iCount];
		arrayClassCode = new String[iCount];
		int iOrder = 0;
		try{
			// Same filter as the count query, ordered by CODE; rows fill the arrays in order,
			// which keeps the name and code at the same index.
			Cursor cur = myApp.dbAdapter.rawQuery("select CODE,MEAN from PC_CODE where CODE_TYPE='BOOK_CLASS' " +
					"and CODE<>'1' order by CODE");				
			if (cur != null){
				if (cur.moveToFirst()){
					do{								
						arrayClass[iOrder] = cur.getString(cur.getColumnIndex("MEAN"));	
						arrayClassCode[iOrder] = cur.getString(cur.getColumnIndex("CODE"));	
						iOrder ++;
					}while(cur.moveToNext());
				}
				cur.close();
			}
		}catch(Exception e){									
		}
		builder1 = new AlertDialog.Builder(this).setTitle("请分类书籍:")
        		.setItems(arrayClass,new android.content.DialogInterface.OnClickListener() {							
			// which is the tapped item's index into arrayClass, and the same index gives the code
			// from arrayClassCode.
			public void onClick(DialogInterface dialog, int which) 
	        {
				try{				
					String ss = arrayClassCode[which];
					// Each checked book gets the new category, is saved by its escaped code, and
					// is unchecked. This runs on the UI thread in the dialog callback, and -6 then
					// redraws the list.
					for (final E_BOOK ebook : bookList){
						if (ebook.isSelected()){
							ebook.setBOOK_CLASS(ss);
							ebook.update("BOOK_CODE="+DatabaseUtils.sqlEscapeString(ebook.getBOOK_CODE()));
							ebook.setSelected(false);
						} 
		    		} 
					SrvProxy.sendMsg(mHandler,-6);					
        		} catch(Exception ex){
        		}
	        }
	    });	
		
	}
	
					
	/**
	 * Reads the activity's bookList and category arrays directly, with one row per book.
	 */
	class BookListAdapter  extends BaseAdapter{
		
		/**
		 * Loads books with sts 'A' or 'P'. BOOKLIST_SORTBY (default "3") groups rows by the first
		 * four characters of BOOK_CODE, then sorts: "1" newest download first, "2" by name, "3"
		 * most recently read first. Any other value adds no order by.
		 */
		public void getDataList(){
			bookList.clear();
			System.gc();
			PC_SYS_CONFIG.getConfValue(myApp,"IF_SHOWREADED","0");
			String sSql = "select * from E_BOOK where sts in ('A','P')";
			
			String ss = PC_SYS_CONFIG.getConfValue(myApp,"BOOKLIST_SORTBY","3");
			if ("1".equalsIgnoreCase(ss)){
				sSql +=" order by substr(BOOK_CODE,1,4),DOWN_TIME desc";
			} else
			if ("2".equalsIgnoreCase(ss)){
				sSql +=" order by substr(BOOK_CODE,1,4),BOOK_NAME";
			}else
			if ("3".equalsIgnoreCase(ss)){
				sSql +=" order by substr(BOOK_CODE,1,4),LAST_TIME desc";
			}
			
			Cursor cur = myApp.dbAdapter.rawQuery(sSql);
			if (cur != null){
		        if (cur.moveToFirst()) {
		        	do{
		        		// Each E_BOOK is built from the cursor's current row before the cursor
		        		// moves on.
		        		E_BOOK eBook = new E_BOOK(myApp,cur);
		        		bookList.add(eBook);
		        	}while (cur.moveToNext());
		        }
		        cur.close();      	
		    }
		}
		
		@Override
		public int getCount() {
			int i = 0;
			try{
				i = bookList.size();
			}catch(Exception e){				
			}			
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the book; callers that need the book go through
			// bookList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * The cover path is built from the book code; the "2" picClear setting loads it at 56x80
		 * and any other value at 74x105. A null result makes getView fall back to the no-cover
		 * image.
		 */
		private Bitmap getShowPic(String bookcode){
			String ss2 = "/sdcard/fenlevel/andreader/pic/"+bookcode+".jia";
			Bitmap bit=null;
			if ("2".equalsIgnoreCase(myApp.picClear)){
				bit = ImageProc.getBitmap(ss2, 56, 80);
			}else{
				bit = ImageProc.getBitmap(ss2, 74, 105);
			}			
			return bit;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // Row views are recycled; the holder caches the child views so findViewById runs only
	        // when a row is first inflated.
	        if (convertView == null) {
	            convertView = LayoutInflater.from(BookManageActivity.this).inflate(R.layout.book_manage_item, null);
	            holder = new ViewHolder();
	            holder.image = (ImageView) convertView.findViewById(R.id.image);
	            holder.online = (ImageView) convertView.findViewById(R.id.online);
	            holder.selected = (CheckBox) convertView.findViewById(R.id.selected);
	            holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
	            holder.author = (TextView) convertView.findViewById(R.id.author);
	            holder.readhint = (TextView) convertView.findViewById(R.id.readhint);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Final so the listeners below capture this row's book; both listeners are set again
	        // on every bind, so a recycled view always points at its current book.
	        final E_BOOK eBook = bookList.get(position);
	        		
			try{
				Bitmap bit = getShowPic(eBook.getBOOK_CODE());
				if (bit!=null)
					holder.image.setImageBitmap(bit);//设置图片
				else
					holder.image.setImageResource(R.drawable.nocover);
			}catch(Exception e){				
			}
			
			holder.bookname.setText(eBook.getBOOK_NAME());
			holder.author.setText(eBook.getAUTHOR());
			
			// Badge by book type: 8 has its own icon, 6 and 5 share one, and 7 has a third. Other
			// types must be set GONE explicitly, because a recycled view keeps the last row's
			// visibility.
			if ((eBook.getBookType()==8)){
				holder.online.setImageResource(R.drawable.online);
				holder.online.setVisibility(View.VISIBLE);				
			} else 
			if ((eBook.getBookType()==6)){
				holder.online.setImageResource(R.drawable.online_easou);
				holder.online.setVisibility(View.VISIBLE);				
			} else 
			if ((eBook.getBookType()==5)){
				holder.online.setImageResource(R.drawable.online_easou);
				holder.online.setVisibility(View.VISIBLE);				
			} else 
			if ((eBook.getBookType()==7)){
				holder.online.setImageResource(R.drawable.online_shupeng);
				holder.online.setVisibility(View.VISIBLE);				
			} else{
				holder.online.setVisibility(View.GONE);
			}		
			
			// Linear lookup of the book's code in arrayClassCode; if it is not found, the label
			// stays "未分类".
			String className="未分类";
			for (int i=0;i<arrayClassCode.length;i++){
				String classcode = arrayClassCode[i];				
				if (classcode.equalsIgnoreCase(eBook.getBOOK_CLASS())){
					className = arrayClass[i];
					break;
				}
			}
			String other="分类："+className+"\n";
			
			// An empty LAST_TIME shows as not yet read. Otherwise substring(5) drops the first
			// five characters, so a value shaped "YYYY-MM-DD hh:mm" shows from the month on. Type
			// "8" books add the chapter READ_POS, and any exception (such as a shorter string)
			// leaves only the category line.
			if ("".equalsIgnoreCase(eBook.getLAST_TIME())){
				other = other + "未阅读";				
			}else{
				try{					
					if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("8")){	
						other = other + eBook.getLAST_TIME().substring(5) +" [第"+ eBook.getREAD_POS()+"章"+eBook.getREADY5()+"]";
					}else{
						other = other + eBook.getLAST_TIME().substring(5) +" [ "+eBook.getREADY5()+" ]";
					}
				}catch(Exception e){
					
				}
			}
			holder.readhint.setText(other);	
			
			// The checkbox is set from the model before the listener is attached; using a click
			// listener rather than a change listener means this setChecked call does not write
			// back to the book.
			holder.selected.setChecked(eBook.isSelected());
			holder.selected.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					eBook.setSelected(holder.selected.isChecked());
				}
			});				
			
			// Records the pressed book first, since onContextItemSelected relies on
			// currSelectedBook, then opens the list's context menu.
			convertView.setOnLongClickListener(new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					currSelectedBook = null;
					try{
						currSelectedBook = eBook;
					}catch(Exception e){
						
					}	
					gridview.showContextMenu();	
					return true;
				}
	        });		
	        
			return convertView;
		}		
		
	}
	
	/**
	 * Holds one row's child views, stored as the row view's tag.
	 */
	static class ViewHolder {
		ImageView image;
		TextView bookname;
		TextView author;
		TextView readhint;
		ImageView online;
		CheckBox selected;
    }
	
}
