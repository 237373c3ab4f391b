/*
 * Backs a list with an array of strings. setData swaps in a new array and asks the list to redraw,
 * and getView shows the string at each position in a plain TextView.
 */
package com.tormelin.favorite.ndview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists the names of the unfinished books shown by UnfinishBookView, one text row each.
 */
public class BookListAdapter extends BaseAdapter {
	private String[] bookNames = new String[0];

	public void setData(String[] bookNames) {
		// Null becomes an empty array, so getCount returns 0 and getView never sees null. The
		// caller's array itself is kept, not copied.
		this.bookNames = bookNames == null ? new String[0] : bookNames;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bookNames.length;
	}

	@Override
	public Object getItem(int position) {
		return bookNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; otherwise a new one is made.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setText(bookNames[position]);
		return view;
	}
}
