/*
 * Shows a popup that lists purchased card records. The content view is inflated from a list
 * layout, and the view holder puts a BundleRecordAdapter on its recycler view. setBuyCards then
 * hands the buyCards array of a 3708 response to that adapter.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.frame.window.AbsPopupWindow;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.MaxHeightRecyclerView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * 礼包明细
 */
public class BundleDetailListPopWindow extends AbsPopupWindow<BundleDetailListPopWindow.BundleDetailViewHolder> {
    public BundleDetailListPopWindow(Context context) {
        super(context);
    }

    public static class BundleHolder extends AbsRecycleViewHolder {

        public BundleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object info, int position) {

        }
    }

    public static class BundleAdapter extends AbsRecycleViewAdapter<Object, BundleHolder> {

        public BundleAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BundleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BundleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bundle_record_item_layout, parent, false));
        }
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bundle_record_list_layout, null);
    }

    @Override
    protected int getAlpha() {
        return 0;
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    /**
     * Holds the list view and its adapter. The adapter field is assigned only in bind, so it stays
     * null until the content view has been bound.
     */
    public static class BundleDetailViewHolder implements AbsPopupWindow.ViewHolder {

        private BundleRecordAdapter adapter;
        public MaxHeightRecyclerView recyclerView;

        @Override
        public void bind(View contentView) {
            recyclerView = contentView.findViewById(R.id.bundle_list);
            adapter = new BundleRecordAdapter(contentView.getContext());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Replaces the adapter's data with data.buyCards. It reaches the adapter through the view
     * holder, so bind must already have run, and data must not be null.
     */
    public void setBuyCards(ProtocolData.NewResponse3708 data) {
        getViewHolder().adapter.setDataArray(data.buyCards);
    }

    @Override
    protected BundleDetailViewHolder createViewHolder() {
        return new BundleDetailViewHolder();
    }
}
