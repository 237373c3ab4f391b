/*
 * Fills grid cells for gifts from the protocol response with an icon, a name, a price line and a
 * free marker. Each holder keeps a reference to its adapter, so bindData can ask whether the bound
 * gift is the selected one and flag the cell view.
 */
package com.tormelin.mvp.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * 礼物网格显示适配器
 */
public class GiftGridAdapter extends AbsRecycleViewAdapter<ProtocolData.ResponseGift400101, GiftGridAdapter.GridHolder> {

    public static class GridHolder extends AbsRecycleViewHolder<ProtocolData.ResponseGift400101> {
        private ImageView icon;
        private TextView nameText;
        private TextView priceText;
        private TextView freeText;
        private GiftGridAdapter adapter;

        public GridHolder(View itemView, GiftGridAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name_tv);
            priceText = itemView.findViewById(R.id.price_tv);
            freeText = itemView.findViewById(R.id.free_tv);
        }

        @Override
        public void bindData(ProtocolData.ResponseGift400101 item, int position) {
            // Selection is read again on every bind, so a change to the adapter's selected item
            // shows only once the cells are rebound.
            boolean s = adapter.isSelected(item);
            itemView.setSelected(s);

            ImageLoader.getInstance().pullForImageView(item.giftIcon, icon);
            nameText.setText(item.giftName);
            priceText.setText(item.title);

            // Stores the gift's tracking position on the cell view under a tag key, so code that
            // holds only the view, such as a click handler, can read it back.
            itemView.setTag(R.id.style_click_track_position, item.trackPosition);
            // Exactly one of the price and free labels is visible: type 3 hides the price and
            // shows the free text, and any other type does the reverse. Setting both on each bind
            // stops a reused cell from keeping the previous gift's state.
            if (item.giftType == 3) { // 免费礼物
                priceText.setVisibility(View.GONE);
                freeText.setVisibility(View.VISIBLE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                freeText.setVisibility(View.GONE);
            }
        }
    }

    public GiftGridAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public GridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item_layout, parent, false);
        return new GridHolder(itemView, this);
    }
}
