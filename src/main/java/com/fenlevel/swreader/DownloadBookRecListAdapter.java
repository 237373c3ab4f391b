/*
 * Shows the books recommended for a given book and opens the detail screen for the one tapped.
 * getDataList asks CallShupeng for recommendations, decodes Unicode escapes and parses the result
 * with Gson into resultlist. A row tap stores a Book built from the chosen item as the
 * application's temporary book, then starts DownDetailActivity and closes the current screen.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlevel.swreader.shupeng.Book;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Rec;
import com.fenlevel.swreader.shupeng.RecResult;

import java.io.File;
import java.util.List;

public class DownloadBookRecListAdapter extends BaseAdapter {

	private ParentActivity mContext;
	private List<RecResult> resultlist;

	public DownloadBookRecListAdapter(ParentActivity c) {
		mContext = c;
	}
 
	public void getDataList(long bookid) {
		
		// The request asks for 20 recommendations related to the given bookid.
		String sHttp = "rec?length=20&bookid=" + bookid;
		
		String result = CallShupeng.callShupengApi(sHttp);
		result = CallShupeng.UnicodeToString(result);
		Gson gson = new Gson();
		Rec rec = gson.fromJson(result, Rec.class);
		resultlist = rec.getResult();
	}
	
	public int getCount() {
		int iRetn = 0;
		try {
			// Zero until getDataList has filled resultlist, because the null list throws and the
			// exception is caught.
			iRetn = resultlist.size();
		} catch (Exception e) {

		}
		return iRetn;

	}

	public Object getItem(int position) {
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView book_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.book_rec_item, null);
			book_name = (TextView) convertView
					.findViewById(R.id.book_name);
			// The row's tag holds the TextView itself rather than a holder, and getView casts it
			// back when the row is reused.
			convertView.setTag(book_name);
		} else {
			book_name = (TextView) convertView.getTag();
		}

		final RecResult item = resultlist.get(position);
		book_name.setText(item.getName());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Any leftover tmp.jia is deleted before switching to the chosen book.
				File fileOld = new File("/sdcard/fenlevel/andreader/tmp.jia");
				if (fileOld.exists()) {
					fileOld.delete();
				}
				
				// Only the id, name and thumbnail are copied from the recommendation into the new
				// Book.
				Book book = new Book();
				book.setId(item.getId());
				book.setName(item.getName());
				book.setThumb(item.getThumb());
				
				mContext.myApp.setBookTmp(book);
				
				Intent intent =new Intent();
				
				Bundle myBundelForName = new Bundle(); 
				// The extras carry ifdetail set to false for DownDetailActivity.
				myBundelForName.putBoolean("ifdetail", false); 
				intent.putExtras(myBundelForName); 
				
				intent.setClass(mContext, DownDetailActivity.class);
				mContext.startActivity(intent);
				// Finishing here removes this list from the back stack, so leaving the detail
				// screen does not return to it.
				mContext.finish();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView hotel_comment_item_username;
		TextView hotel_comment_item_date;
		TextView hotel_comment_item_content;
	}
}
