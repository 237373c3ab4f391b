/*
 * Fetches the comments for one book through CallShupeng and shows each one with its user, time and
 * text. getDataList requests one page of comments, turns Unicode escapes back into characters and
 * parses the JSON with Gson into cmntlist. getCount and getView then read from cmntlist.
 */
package com.fenlevel.swreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Cmnt;
import com.fenlevel.swreader.shupeng.CmntItem;

import java.util.List;

public class DownloadBookCommentListAdapter extends BaseAdapter {

	private ParentActivity mContext;
	private List<CmntItem> cmntlist;

	public DownloadBookCommentListAdapter(ParentActivity c) {
		mContext = c;
	}
 
	public void getDataList(long bookid) {
		
		// Only page 1 with a page size of 20 is requested; later pages are never loaded.
		String sHttp = "cmnt?p=1&psize=20&bookid=" + bookid;
		
		String result = CallShupeng.callShupengApi(sHttp);
		// Escapes are decoded before parsing, so Gson receives the plain characters.
		result = CallShupeng.UnicodeToString(result);
		Gson gson = new Gson();
		Cmnt cmnt = gson.fromJson(result, Cmnt.class);
		cmntlist = cmnt.getResult().getCmntlist();
	}
	
	
	public int getCount() {
		// Before getDataList runs, cmntlist is null and the caught exception yields zero.
		int iRetn = 0;
		try {
			iRetn = cmntlist.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.book_comment_item, null);
			holder = new ViewHolder();
			holder.hotel_comment_item_username = (TextView) convertView
					.findViewById(R.id.hotel_comment_item_username);
			holder.hotel_comment_item_date = (TextView) convertView
					.findViewById(R.id.hotel_comment_item_date);
			holder.hotel_comment_item_content = (TextView) convertView
					.findViewById(R.id.hotel_comment_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CmntItem comment = cmntlist.get(position);
		holder.hotel_comment_item_username.setText(comment.getUser());
		holder.hotel_comment_item_date.setText(comment.getTime());
		holder.hotel_comment_item_content.setText(comment.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView hotel_comment_item_username;
		TextView hotel_comment_item_date;
		TextView hotel_comment_item_content;
	}
}
