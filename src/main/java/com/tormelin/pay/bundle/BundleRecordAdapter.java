/*
 * Adapts a list of purchased-card records to rows that show each record's title and its expiry
 * time as text.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class BundleRecordAdapter extends AbsRecycleViewAdapter<ProtocolData.BuyCardInfo, BundleRecordAdapter.RecordViewHolder> {

    public BundleRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from the record item layout through the base class helper, which is
        // given the parent.
        return new RecordViewHolder(inflateView(R.layout.bundle_record_item_layout, parent));
    }

    public static class RecordViewHolder extends AbsRecycleViewHolder<ProtocolData.BuyCardInfo> {

        private TextView titleView;
        private TextView subTitleView;

        /**
         * Both text views are looked up once per holder, so a reused row only has its text set
         * again.
         */
        public RecordViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            subTitleView = itemView.findViewById(R.id.sub_title);
        }

        @Override
        public void bindData(ProtocolData.BuyCardInfo info, int position) {
            titleView.setText(info.title);
            // The expiry time is shown exactly as it arrives, with no formatting.
            subTitleView.setText(info.expireTime);
        }
    }
}
