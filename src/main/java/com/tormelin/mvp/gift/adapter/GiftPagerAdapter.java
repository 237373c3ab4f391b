/*
 * Pages gifts: each page is a row that holds its own three-column grid, filled from a
 * GiftPageItem's gift list and selected gift. One click listener is created in the constructor and
 * handed to every page's grid adapter. Taps in any grid therefore reach onItemClick, which
 * forwards the tapped gift to the single GiftClickListener and records the click for analytics.
 */
package com.tormelin.mvp.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.GridSpacingItemDecoration;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import giftdata.GiftPageItem;

public class GiftPagerAdapter extends AbsRecycleViewAdapter<GiftPageItem, GiftPagerAdapter.PagerHolder> {

    public interface GiftClickListener {
        /** 点击礼物 */
        void onGiftSelected(ProtocolData.ResponseGift400101 giftItem);
    }

    public static class PagerHolder extends AbsRecycleViewHolder<GiftPageItem> {

        private GiftGridAdapter gridAdapter;
        private RecyclerView recyclerView;

        public PagerHolder(View itemView, View.OnClickListener listener) {
            super(itemView);

            // Each page holder creates its own grid adapter and list once and keeps them when the
            // holder is rebound to another page.
            gridAdapter = new GiftGridAdapter(itemView.getContext());

            recyclerView = itemView.findViewById(R.id.item_list);
            recyclerView.setAdapter(gridAdapter);

            // 19dp is converted to pixels and used for both the horizontal and vertical gaps
            // between the three columns, with edge spacing turned on.
            int spacing = DimenUtil.dpToPx(19.0F);
            GridSpacingItemDecoration dividerItemDecoration =
                    new GridSpacingItemDecoration(3, spacing, spacing, false);
            dividerItemDecoration.setIncludeEdge(true);
            recyclerView.addItemDecoration(dividerItemDecoration);

            gridAdapter.setItemClickListener(listener);
        }

        @Override
        public void bindData(GiftPageItem item, int position) {
            // Swaps in this page's gifts and then its selected gift, so a recycled holder shows
            // the new page rather than the last page it held.
            gridAdapter.setDataArray(item.giftList);
            gridAdapter.setSelectItem(item.selectedGift);
        }
    }

    private View.OnClickListener itemClickListener;
    private GiftClickListener giftListener;

    public GiftPagerAdapter(Context context) {
        super(context);

        // The lambda reads giftListener only when a click happens, so setGiftListener may be
        // called after pages have been created.
        itemClickListener = v -> onItemClick(v);
    }

    @SensorsDataInstrumented
    private void onItemClick(View v) {
        Object object = v.getTag(R.id.style_click_wrap_data);
        // Only a tag that holds a gift record reaches the listener; a missing tag, a tag of
        // another type or no listener skips the callback, but the click is still tracked below.
        if (giftListener != null && object instanceof ProtocolData.ResponseGift400101) {
            giftListener.onGiftSelected((ProtocolData.ResponseGift400101) object);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PagerHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    @NonNull
    @Override
    public PagerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gift_pager_item_layout, parent, false);
        return new PagerHolder(itemView, itemClickListener);
    }

    public void setGiftListener(GiftClickListener giftListener) {
        this.giftListener = giftListener;
    }
}
