/*
 * Shows each CHM topic as a single TextView row with the name of the topic at that position,
 * reusing a recycled TextView when one is passed in. The row at selectedPosition is drawn red and
 * the others near-black. A subclass can use the no-argument constructor and set itemHeight.
 */
package com.tormelin.bookread.chm.index.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.changdulib.parser.chm.CHMIndex;

import java.util.List;

/**
 * Rows of a CHM book's contents, one topic name each; the selected row (the chapter being read)
 * is marked.
 */
public class CHMIndexAdapter extends BaseAdapter {
	protected int itemHeight;
	/**
	 * -1 marks no selected row, since positions start at 0.
	 */
	protected int selectedPosition = -1;
	private List<CHMIndex> topics;

	/**
	 * Leaves topics null, so getCount reports 0 rows.
	 */
	protected CHMIndexAdapter() {
	}

	public CHMIndexAdapter(List<CHMIndex> topics) {
		this.topics = topics;
	}

	public CHMIndex getIndex(int position) {
		return topics.get(position);
	}

	@Override
	public int getCount() {
		return topics == null ? 0 : topics.size();
	}

	@Override
	public Object getItem(int position) {
		return getIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(24, 0, 24, 0);
		// At 0 (the default) the row keeps whatever layout params it already has, so only a set
		// height fixes the row size.
		if (itemHeight > 0) {
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		CHMIndex index = getIndex(position);
		view.setText(index == null ? "" : index.getName());
		view.setTextColor(position == selectedPosition ? Color.rgb(0xd3, 0x2f, 0x2f) : Color.rgb(0x21, 0x21, 0x21));
		return view;
	}
}
