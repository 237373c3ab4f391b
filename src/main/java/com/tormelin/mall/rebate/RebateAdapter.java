/*
 * Shows each list item as a plain padded TextView whose text is the item's String.valueOf, so what
 * a row says depends entirely on the item's toString.
 */
package com.tormelin.mall.rebate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.util.AppHelper;
import com.tormelin.zone.adapter.BaseListAdapter;

/**
 * The rebate orders of 3609 (orderInfos), one text row each.
 */
public class RebateAdapter extends BaseListAdapter<Object> {

    public RebateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Only a TextView convert view is reused. New views get 12dp padding on all sides once,
        // and reused ones keep theirs.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            int padding = AppHelper.convertDipToPx(12.0f);
            view.setPadding(padding, padding, padding, padding);
        }
        Object order = getItem(position);
        view.setText(order == null ? "" : String.valueOf(order));
        return view;
    }
}
