/*
 * Shows each tag string as one centered TextView, colored and marked selected when the base
 * adapter reports that string as picked.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.adapter.BaseListAdapter;

/**
 * The comment words of the picked rating tag; several can be picked.
 */
public class TagStrAdapter extends BaseListAdapter<String> {

	public TagStrAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = obtainTextView(context, convertView);
		String text = getItem(position);
		view.setText(text);
		boolean selected = isSelected(text);
		// Both the selected state and the color are set on every bind, since a recycled view may
		// still carry the previous row's state.
		view.setSelected(selected);
		view.setTextColor(selected ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
		return view;
	}

	/**
	 * Reuses convertView only when it is already a TextView; otherwise it builds one with 6 dp
	 * padding on all sides, centered and on one line.
	 */
	static TextView obtainTextView(Context context, View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(context);
		int padding = AppHelper.convertDipToPx(6.0f);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		return view;
	}
}
