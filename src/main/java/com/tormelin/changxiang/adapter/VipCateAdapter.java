/*
 * Fills grid cells with VIP categories, using the same cell layout as the VIP books: the title
 * becomes the name and img the picture.
 */
package com.tormelin.changxiang.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.ImageOptions;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.HolderListAdapter;

/**
 * The VIP categories of the VIP centre, two per row: picture and name; each cell carries its
 * category under style_click_wrap_data.
 */
public class VipCateAdapter extends HolderListAdapter<ProtocolData.VipCate, VipCateAdapter.Holder> {

    public VipCateAdapter(Context context) {
        super(context);
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, int position) {
        return new Holder(inflateView(R.layout.item_changxiang_cell));
    }

    /**
     * Static holder: it binds only from its data and uses no adapter state.
     */
    static class Holder extends HolderListAdapter.PagedViewHolder<ProtocolData.VipCate> {
        final ImageView image;
        final TextView name;

        Holder(android.view.View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            name = (TextView) v.findViewById(R.id.name);
        }

        @Override
        protected void bindData(ProtocolData.VipCate data) {
            // Set on every bind so a recycled cell carries its current category, not the one it
            // showed before.
            getRoot().setTag(R.id.style_click_wrap_data, data);
            name.setText(data.title);
            // The picture is requested through the shared ImageLoader on every bind, with default
            // options.
            ImageLoader.getInstance().pullForImageView(data.img, ImageOptions.createDefault(), image);
        }
    }
}
