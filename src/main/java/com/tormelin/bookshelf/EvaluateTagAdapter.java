package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.adapter.BaseListAdapter;

import org.json.JSONObject;

/**
 * The rating tags of a customer-service message (each a JSON object with "TagName" and its
 * "TagStr" choices); one can be picked.
 */
public class EvaluateTagAdapter extends BaseListAdapter<JSONObject> {

	public EvaluateTagAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = TagStrAdapter.obtainTextView(context, convertView);
		JSONObject tag = getItem(position);
		view.setText(tag.optString("TagName", tag.optString("Name")));
		boolean selected = isSelected(tag);
		view.setSelected(selected);
		view.setTextColor(selected ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
		return view;
	}
}
