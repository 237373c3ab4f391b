/*
 * Shows a category's sort choices as text cells, coloured red when chosen and dark grey otherwise.
 */
package com.tormelin.mall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.BaseListAdapter;

/** The sort choices of a mall category in one row; the chosen one is highlighted. */
public class SortTypeAdapter extends BaseListAdapter<ProtocolData.SortType> {

    public SortTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when it is already a TextView, otherwise makes a new centred one-line
        // cell.
        TextView view = MallViews.text(context, convertView);
        ProtocolData.SortType sortType = getItem(position);
        view.setText(sortType.sortName);
        // Whether an entry counts as chosen comes from BaseListAdapter's isSelected; setSelected
        // also sets the view's selected state for state-based backgrounds.
        boolean selected = isSelected(sortType);
        view.setSelected(selected);
        view.setTextColor(selected ? Color.parseColor("#c13a2e") : Color.parseColor("#333333"));
        return view;
    }
}
