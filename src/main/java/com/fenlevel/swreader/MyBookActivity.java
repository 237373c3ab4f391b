/*
 * Lists the saved books stored in the local E_MY_BOOK table, newest first. The user can tick books
 * to delete and tap a book to open it. getList builds a new adapter that reloads bookList from the
 * database and attaches it to the list. The remove button asks for confirmation, deletes each
 * ticked record, then calls getList again so the list matches the table. Tick state is kept on the
 * E_MY_BOOK objects, not on the row views, so it survives row recycling.
 */
package com.fenlevel.swreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.swreader.andreader.AndDetailActivity;
import com.fenlevel.swreader.easou.EasouDetailActivity;
import com.fenlevel.swreader.pojo.E_MY_BOOK;
import com.fenlevel.swreader.shupeng.Book;

import java.util.ArrayList;
import java.util.List;

public class MyBookActivity extends ParentActivity {
	MyBookListAdapter bookListAdp;
	/**
	 * Shared by the activity and its inner adapter. getDataList clears and refills it, and the
	 * delete action iterates over it.
	 */
	List<E_MY_BOOK> bookList=new ArrayList<E_MY_BOOK>();
	ListView gridview;
	ProgressDialog progress;
	String msg="";
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only what == -12 passes this test, because equality with -12 already rules out -1
			// and -6. Every other message is ignored.
			if (msg.what!=-1 && msg.what!=-6 && msg.what==-12)
			{
				Toast.makeText(MyBookActivity.this,"推荐完成，安卓读书替2000万书友谢谢您！",Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_book);
		setTitle("我的收藏");
		
		gridview = (ListView) findViewById(R.id.gridview);
		getList();

        Button button=(Button)findViewById(R.id.remove);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Android.QMsgDlg(MyBookActivity.this, "是否确认删除选中书籍的收藏？", new IQMsgDlgCallback() {
					@Override
					public void onSureClick() {
						// Exceptions from deleting are printed and the list is not reloaded, so
						// rows already deleted may still show until the next getList.
						try{
							for(E_MY_BOOK ebook : bookList){
								if(ebook.isSelected()){
									ebook.delete();
								}
							}
							getList();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				
			}
		});
        
	}

    private void getList()
    {
    	// A new adapter is created and attached each time instead of notifying the old one. That
    	// is why getList works both on first load and after a delete.
    	bookListAdp = new MyBookListAdapter();
    	bookListAdp.getDataList();
		gridview.setAdapter(bookListAdp);
    }
    
    class MyBookListAdapter extends BaseAdapter  
    {
    	public void getDataList()
	    {
	      bookList.clear();
	      String sSql="select * from E_MY_BOOK ORDER BY ADD_TIME desc";
	      // If the query returns null, bookList stays empty after the clear above and the list
	      // shows nothing.
	      Cursor cur=myApp.dbAdapter.rawQuery(sSql); 
	      if (cur != null)
	      {  
	    	  if (cur.moveToFirst())
	    	  {  
	    		// Each cursor row becomes one E_MY_BOOK, in the query's ADD_TIME descending order.
	    		do{ 
  	    		   E_MY_BOOK eBook=new E_MY_BOOK(myApp,cur);
  	    		   bookList.add(eBook);
	    		 }while (cur.moveToNext());
	    	  }
	    	  cur.close();
	      }
	    }

		@Override
		public int getCount() {
			int i=0;
			try{
	    		   i=bookList.size();
    		}catch(Exception e){}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * When picClear is "2" the cover is decoded smaller, at 56x80; otherwise it is decoded at
		 * 74x105.
		 */
		private Bitmap getShowPic(String filename)
        {  
                Bitmap bit;
                if ("2".equalsIgnoreCase(myApp.picClear))
                	bit=ImageProc.getBitmap(filename,56,80);
                else
                	bit=ImageProc.getBitmap(filename,74,105); 
                return bit;
        }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

		    //根据不同的位置，返回你希望的View
		    //首先获取item的便签，为标签设置相对应的值	
			
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(MyBookActivity.this).inflate(R.layout.my_book_item, null);
				holder = new ViewHolder();
				holder.image=(ImageView)convertView.findViewById(R.id.image);
				holder.online=(ImageView)convertView.findViewById(R.id.online);
				holder.selected=(CheckBox)convertView.findViewById(R.id.selected);
				holder.bookname=(TextView)convertView.findViewById(R.id.bookname);
				holder.author=(TextView)convertView.findViewById(R.id.author);
				holder.readhint=(TextView)convertView.findViewById(R.id.readhint);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listeners created below can capture the book for this
			// position.
			final E_MY_BOOK eBook=bookList.get(position); 
			try{
		        Bitmap bit=getShowPic(eBook.getTHUMB());
			    if (bit!=null) holder.image.setImageBitmap(bit);  else holder.image.setImageResource(R.drawable.nocover);
		       }catch(Exception e){}
	
			holder.bookname.setText(eBook.getBOOK_NAME()); 
			holder.author.setText("作者："+eBook.getAUTHOR());
			// Source "4" has the easou badge, "2" and "3" shupeng's. Any other source hides it, because a
			// recycled row would otherwise keep a stale badge.
			if (eBook.getSOURCE().equalsIgnoreCase("1"))
			{
				holder.online.setImageResource(R.drawable.online);
				holder.online.setVisibility(View.VISIBLE); 
			}
			else if (eBook.getSOURCE().equalsIgnoreCase("4")){
				holder.online.setImageResource(R.drawable.online_easou);
				holder.online.setVisibility(View.VISIBLE);
			}
			else if (eBook.getSOURCE().equalsIgnoreCase("3"))
			{
				holder.online.setImageResource(R.drawable.online_shupeng); // "3" is the shupeng web store
				holder.online.setVisibility(View.VISIBLE); 
			}
			else if (eBook.getSOURCE().equalsIgnoreCase("2"))
			{
				holder.online.setImageResource(R.drawable.online_shupeng);
				holder.online.setVisibility(View.VISIBLE); 
			}
			else
			{
				holder.online.setVisibility(View.GONE); 
			}
			
			holder.readhint.setText("收藏："+eBook.getADD_TIME());
			// setChecked does not fire the OnClickListener. The listener set next replaces the
			// recycled row's old one, so clicks update the current book.
			holder.selected.setChecked(eBook.isSelected());
			final ViewHolder holder1=holder;
			holder.selected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// By the time onClick runs, the click has already toggled the checkbox, so
					// isChecked gives the new state.
					eBook.setSelected(holder1.selected.isChecked());
				}
			});
			
		    convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
	    		    	// Opens a detail screen by source. Source "1" passes SID1 as book_id.
	    		    	// Source "2" builds a Book and stores it with myApp.setBookTmp before
	    		    	// starting DownDetailActivity. Source "4" passes SID1 and SID2 as gid and
	    		    	// nid. Any other source opens a web page with SID1 appended to the link.
	    		    	if ("1".equalsIgnoreCase(eBook.getSOURCE()))
		    		     {
		    		        String book_id=eBook.getSID1();
		    		        Intent intent=new Intent();
		    		      	Bundle myBundelForName=new Bundle();
		    		      	myBundelForName.putString("book_id",book_id);
		    		      	intent.putExtras(myBundelForName);
		    		      	intent.setClass(MyBookActivity.this,AndDetailActivity.class);
		    		       	startActivity(intent);
		    		     }else if ("2".equalsIgnoreCase(eBook.getSOURCE())){
		    		    	Book BookTmp=new Book();
		    		    	// If SID1 is not numeric, Long.parseLong throws. The catch below
		    		    	// prints the error and no screen opens.
		    		    	BookTmp.setId(Long.parseLong(eBook.getSID1()));
		    		    	BookTmp.setAuthor(eBook.getAUTHOR());
		    		    	BookTmp.setName(eBook.getBOOK_NAME());
		    		    	myApp.setBookTmp(BookTmp);
		    		    	
						 	Intent intent=new Intent();
		    		        intent.setClass(MyBookActivity.this,DownDetailActivity.class);
		    		        startActivity(intent);
		    		     }
		    		     else if ("4".equalsIgnoreCase(eBook.getSOURCE()))
		    		     {
		    			      Intent intent=new Intent();
			    		      Bundle myBundelForName=new Bundle();
			    		      myBundelForName.putString("gid",eBook.getSID1());
			    		      myBundelForName.putString("nid",eBook.getSID2());
			    		      intent.putExtras(myBundelForName);
			    	       	  intent.setClass(MyBookActivity.this,EasouDetailActivity.class);
			    	       	  startActivity(intent);
		    		     }
		    		     else {
		    		    	 CallWeb.callWeb(MyBookActivity.this, 0, "http://andreader.shupeng.com/#/book/"+eBook.getSID1(),"","","");
		    		     }
				  }catch(Exception ee){ee.printStackTrace();}}
			});
			
		    return convertView;//返回你设定好的含有数据的view，这样ListView就
		                        //显示这个View了
		}
    }
    
	/**
	 * Caches one book row's child views between recycles.
	 */
	static class ViewHolder {
		ImageView image;
		TextView bookname;
		ImageView online;
		CheckBox selected;
		TextView author;
		TextView readhint;
	}

}
