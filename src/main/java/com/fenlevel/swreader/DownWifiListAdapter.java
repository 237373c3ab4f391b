/*
 * Holds the books offered by the Wi-Fi server and shows each one as a name with a check box.
 * getDataList replaces bookList with entries from the server's comma-separated file list, keeping
 * only .txt and .epub names. getView binds each check box to its book's selected flag, which
 * DownWifiActivity reads when loading.
 */
package com.fenlevel.swreader;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.util.ArrayList;
import java.util.List;

public class DownWifiListAdapter extends BaseAdapter {
	
	private ParentActivity mContext;
	/**
	 * Public so the activity can walk the list and clear selections after loading.
	 */
	public List<E_BOOK> bookList = new ArrayList<E_BOOK>();
	public DownWifiListAdapter(ParentActivity c) {
		mContext = c;    
    }
	//获取列表
	public void getDataList(String ip, String port) {
		try {       
			// Cleared first, so a failed request leaves an empty list rather than stale entries.
			// Errors are logged.
			bookList.clear();
			String sHttp="http://" +ip+":"+port +"/getfilelist";
			String sBooks=SrvProxy.getURLStr(sHttp,"UTF-8") ;
			
			//分解图书列表
			String[] sss=sBooks.split(",");
			for (int i = 0; i < sss.length; i++) {
				String bookname=sss[i].toLowerCase().trim();
				if(bookname.endsWith(".txt")) {
				  E_BOOK ebook=new E_BOOK(mContext);
		            String ss=sss[i].trim();
		            ebook.setBOOK_NAME(ss.substring(0,ss.length()-4));
				    ebook.setFILETYPE("TXT");
				    ebook.setSTS("A");
				    ebook.setFILENAME(ss);
				    ebook.setFILESIZE("0");
				    // Each new entry starts as "1", the state loadBook requires before
				    // downloading.
				    ebook.setREADY4("1");
				    bookList.add(ebook); } 
				else if(bookname.endsWith(".epub")) {
					E_BOOK ebook=new E_BOOK(mContext);
		            String ss=sss[i].trim();
		            ebook.setBOOK_NAME(ss.substring(0,ss.length()-5));
				    ebook.setFILETYPE("EPUB");
				    ebook.setSTS("A");
				    ebook.setFILENAME(ss);
				    ebook.setFILESIZE("0");
				    ebook.setREADY4("1");
				    bookList.add(ebook); } 
		      }		     

     } catch (Exception e) {
			Log.e("DownWifiListAdapter", "Failed to get book list from " + ip + ":" + port, e);
     }
	}
	public int getCount() {
		return bookList.size();

	}

	public Object getItem(int position) {
		// Returns the position, not the book; the activity works on bookList directly.
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		   if (convertView == null) {
	            convertView = LayoutInflater.from(mContext).inflate(    R.layout.adapterdownwifi, null);
	            holder = new ViewHolder();
	            holder.text = (TextView) convertView.findViewById(R.id.bookname);
	            holder.check = (CheckBox) convertView.findViewById(R.id.selected);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
       final E_BOOK ebook=bookList.get(position);
		holder.text.setText(ebook.getBOOK_NAME());
		holder.check.setChecked(ebook.isSelected());
		final ViewHolder holder1=holder;
		// The listener is replaced on every bind, so a recycled row writes to the book now at its
		// position.
		holder.check.setOnClickListener(new android.view.View.OnClickListener() {
			@Override public void onClick(View arg0) {
				ebook.setSelected(holder1.check.isChecked());
			}});	
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		CheckBox check;
	}

}
