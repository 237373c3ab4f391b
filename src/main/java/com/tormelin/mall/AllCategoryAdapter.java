/*
 * Shows each category's name in a dark-grey text row, for the list or grid that BaseListAdapter
 * backs.
 */
package com.tormelin.mall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.BaseListAdapter;

/** All mall categories in a grid (the category menu). */
public class AllCategoryAdapter extends BaseListAdapter<ProtocolData.Category> {

    public AllCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when it is already a TextView; the item at the given position must
        // not be null.
        TextView view = MallViews.text(context, convertView);
        view.setText(getItem(position).categoryName);
        view.setTextColor(Color.parseColor("#333333"));
        return view;
    }
}
