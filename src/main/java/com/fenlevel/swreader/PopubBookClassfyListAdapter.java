/*
 * Lists the book categories stored as CODE_TYPE 'BOOK_CLASS' rows in PC_CODE for a popup on the
 * shelf screen, and lets the user pick or delete one. The rows are loaded into markList when the
 * adapter is built, sorted by CODE. Picking a row saves its CODE under the "BOOK_CLASS" config
 * key, reloads the shelf through getList and closes the popup. Deleting a row first asks for
 * confirmation. It then removes the database row and the list entry, and resets the selection to
 * "1" if that category was the selected one.
 */
package com.fenlevel.swreader;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.swreader.pojo.PC_CODE;

import java.util.ArrayList;
import java.util.List;

public class PopubBookClassfyListAdapter extends BaseAdapter {
    public List<PC_CODE> markList = new ArrayList<PC_CODE>();		//从数据库获取到的保存在内存中的分类列表
	private MainShelfActivity mContext;

	public PopubBookClassfyListAdapter(ParentActivity context) {
		super();
		// The cast means only a MainShelfActivity may be passed; any other ParentActivity throws
		// ClassCastException here.
		this.mContext = (MainShelfActivity)context;
		this.getDataList();
	}

	public void getDataList() {
		// Cleared first so that calling this again reloads the list rather than appending
		// duplicates.
		this.markList.clear();
		PC_CODE eMark;
		String sSql="select * from PC_CODE where CODE_TYPE='BOOK_CLASS' order by CODE";
		Cursor cur = mContext.myApp.dbAdapter.rawQuery(sSql);
		// A null cursor leaves markList empty, and the popup then shows no rows.
		if( cur != null )
		{
			// moveToFirst returns false on an empty result, so no PC_CODE is built in that case.
			if(cur.moveToFirst() ) {
				do {
					eMark=new PC_CODE(mContext.myApp,cur);
					this.markList.add(eMark);
				} while (cur.moveToNext());
			}
			cur.close();
		}
	} 

	
	@Override
	public int getCount() {
		return markList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so visibility and both click listeners are set again on every call to
		// bind them to this position's eMark.
		if( convertView==null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.popupbookclassfy_item, null);
		}

		final PC_CODE eMark = markList.get(position);

		TextView tv = (TextView) convertView.findViewById(R.id.classfy_title);
		tv.setText(eMark.getMEAN());

		TextView delete = (TextView) convertView.findViewById(R.id.delete);
		String code=eMark.getCODE();
		// Codes "1" and "2" are the categories the toast below names 全部 and 未分类; they never show a
		// delete button.
		if (("1".equalsIgnoreCase(code))||("2".equalsIgnoreCase(code))) {
			delete.setVisibility(View.GONE);
		}else{
			delete.setVisibility(View.VISIBLE);
		}

		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code=eMark.getCODE();
				// The same protected-code check is repeated at click time, and only other codes
				// reach the confirmation dialog.
				if (!(("1".equalsIgnoreCase(code))||("2".equalsIgnoreCase(code)))) {
					Android.QMsgDlg(mContext, "是否确认删除分类",new IQMsgDlgCallback() {
						@Override
						public void onSureClick() {
							String code=eMark.getCODE();
							mContext.myApp.dbAdapter.delete("PC_CODE","CODE_TYPE='BOOK_CLASS' and CODE='"+code+"'");
							markList.remove(eMark);
							// Reads the current selection with "1" as the default, so an unset key
							// only matches when the deleted code is "1".
							String ss = PC_SYS_CONFIG.getConfValue(mContext.myApp, "BOOK_CLASS", "1");
							if (code.equalsIgnoreCase(ss)) {   //如果这个分类是当前选择的分类，删除后设为“全部”
								PC_SYS_CONFIG.setConfValue(mContext.myApp, "BOOK_CLASS", "1");
								mContext.builder1=null;
								mContext.getList();
							}
							Toast.makeText(mContext, "分类“"+eMark.getMEAN()+"”已经删除", Toast.LENGTH_SHORT).show();
							// Refreshes the popup after markList.remove so the deleted row
							// disappears.
							notifyDataSetChanged();
						}
					});
				}else{
					Toast.makeText(mContext, "分类“全部”“未分类”不允许删除", Toast.LENGTH_SHORT).show();
				}
			}
		});

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				PC_SYS_CONFIG.setConfValue(mContext.myApp, "BOOK_CLASS",eMark.getCODE());
				mContext.builder1=null;
				mContext.getList();
				// The selection is saved and the shelf reloaded before the popup is dismissed.
				mContext.popupbookclassfyWindow.dismiss();
            }
		});
		return convertView;
	} 
}
