/*
 * Shows each detail picture of the goods as a full-width list row. The rows are reused ImageViews
 * that keep the picture's proportions and load through ImageLoader.
 */
package com.tormelin.mall.good;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.BaseListAdapter;

/**
 * The goods' detail pictures, one under the other at full width.
 */
public class AllCategoryItemClickListener extends BaseListAdapter<ProtocolData.Imgurl> {

    public AllCategoryItemClickListener(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        // Reuses convertView when it is already an ImageView; new views get the layout set up
        // below.
        if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(context);
            // With adjustViewBounds and WRAP_CONTENT height, the row's height follows the
            // picture's aspect ratio at full width.
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        ProtocolData.Imgurl item = getItem(position);
        // For a null item or path no load starts, and a reused view keeps whatever it showed
        // before.
        if (item != null && item.imgUrlPath != null) {
            ImageLoader.getInstance().pullForImageView(item.imgUrlPath, view);
        }
        return view;
    }
}
