/*
 * Lists bookmarks from E_BOOKMARK inside a ParentActivity. Each row's checkbox state is stored on
 * its E_BOOKMARK object, so it survives view recycling and the host activity can read it. The
 * comefrom code given at construction decides both the query and what a row tap does.
 */
package com.fenlevel.swreader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlevel.swreader.pojo.E_BOOKMARK;

import java.util.ArrayList;
import java.util.List;

public class MarkListAdapter extends BaseAdapter {
	private ParentActivity mContext;   
	public static final int countPerPage=4;
	public static final int picSize=65;
	public List<E_BOOKMARK> markList = new ArrayList<E_BOOKMARK>();
	private String comefrom="1";  
	private String bookCode="";   
	public MarkListAdapter(ParentActivity c,String comefrom1,String bookCode1) {
		mContext = c;
		comefrom=comefrom1;
		bookCode=bookCode1;
	}


	/**
	 * A comefrom of "2" keeps only bookmarks of bookCode, escaped as a SQL literal; any other
	 * value lists every bookmark. Results are sorted by book and then SEQ, and a null cursor
	 * leaves the list empty.
	 */
	public void getDataList(){
		markList.clear();
		String sSql="SELECT * FROM E_BOOKMARK order by BOOK_CODE,SEQ";
		if (comefrom.equalsIgnoreCase("2")){
			sSql="SELECT * FROM E_BOOKMARK where BOOK_CODE="+DatabaseUtils.sqlEscapeString(String.valueOf(bookCode))+" order by BOOK_CODE,SEQ";
		}
		Cursor cur= mContext.myApp.dbAdapter.rawQuery(sSql);
		if (cur!=null){
			if (cur.moveToFirst()){
				do{ 
					E_BOOKMARK eMark = new E_BOOKMARK(mContext.myApp,cur);
					markList.add(eMark);
				}while(cur.moveToNext());
			}
			cur.close();   
		}

	}

	public int getCount() {
		return markList.size();
	}

	/**
	 * Returns the position rather than the bookmark, and getItemId does the same.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adaptermark, null);
		}
		final E_BOOKMARK eMark =markList.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.bookname);
		tv.setText(eMark.getBOOK_NAME());

		TextView tv1 = (TextView) convertView.findViewById(R.id.readhint);
		tv1.setText("时间:"+eMark.getADD_TIME()+";备注:"+eMark.getREMARK());

		final CheckBox check = (CheckBox) convertView.findViewById(R.id.selected);
		// The checkbox is set from the bookmark on every bind and its listener writes back, so a
		// recycled row never shows another bookmark's state.
		check.setChecked(eMark.isSelected());
		check.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				eMark.setSelected(check.isChecked());
			}});
		convertView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The first character of comefrom decides the tap. '1' opens the details at this
				// bookmark (readtype "3" with its seq) and closes this list. '3' does the same but
				// keeps this list open. Any other value returns READ_POS and START_POS to the
				// caller with RESULT_OK and closes.
				if (comefrom.charAt(0)=='1'){//打开书籍详情并关闭书签列表
					Intent intent = new Intent();
					Bundle myBundelForName = new Bundle();
					myBundelForName.putString("bookcode", eMark.getBOOK_CODE());
					myBundelForName.putString("readtype", "3");
					myBundelForName.putString("seq", eMark.getSEQ());
					intent.putExtras(myBundelForName);
					intent.setClass(mContext, DetailActivity.class);
					mContext.startActivity(intent);
					mContext.finish();
				}else if(comefrom.charAt(0)=='3'){//打开书籍详情,保留书签列表
					Intent intent = new Intent();
					Bundle myBundelForName = new Bundle();
					myBundelForName.putString("bookcode", eMark.getBOOK_CODE());
					myBundelForName.putString("readtype", "3");
					myBundelForName.putString("seq", eMark.getSEQ());
					intent.putExtras(myBundelForName);
					intent.setClass(mContext, DetailActivity.class);
					mContext.startActivity(intent);
				}else{//把书签位置返回给调用者
					Intent backIntent = new Intent();
					Bundle myBundelForName = new Bundle();
					myBundelForName.putString("readpos", eMark.getREAD_POS());
					myBundelForName.putString("startpos", eMark.getSTART_POS());
					backIntent.putExtras(myBundelForName);
					mContext.setResult(Activity.RESULT_OK, backIntent);
					mContext.finish();
				}
			}
		});
		return convertView;
	}

}//end of MarkListAdapter
