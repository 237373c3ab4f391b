/*
 * Adapter for a horizontal row of purchase steps. Each holder inflates item_save_money_flow and
 * sizes its panel to a quarter of the screen width; on bind it shows the step's title and icon,
 * plus the connector lines on either side.
 */
package com.tormelin.mall.good;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.ImageUrlUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class SaveMoneyFlowAdapter extends AbsRecycleViewAdapter<ProtocolData.BuyProcess, SaveMoneyFlowAdapter.ViewHolder> {
    public SaveMoneyFlowAdapter(Context context) {
        super(context);
    }

    /**
     * onCreateViewHolder delegates here; each holder gets the adapter so bindData can ask whether
     * its item is the last one.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(R.layout.item_save_money_flow), this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BuyProcess> {

        View panel;
        View lineLeft;
        View lineRight;
        TextView titleText;
        ImageView iconImage;
        private SaveMoneyFlowAdapter adapter;

        public ViewHolder(View itemView,SaveMoneyFlowAdapter adapter) {
            super(itemView);
            int width = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            panel = itemView.findViewById(R.id.panel);
            // On a 1080 px wide screen each panel is 270 px, so four steps fill one screen and any
            // more scroll.
            panel.getLayoutParams().width = width / 4;
            lineLeft = itemView.findViewById(R.id.line_left);
            lineRight = itemView.findViewById(R.id.line_right);
            titleText = itemView.findViewById(R.id.text);
            iconImage = itemView.findViewById(R.id.image);
            this.adapter = adapter;
        }

        @Override
        public void bindData(ProtocolData.BuyProcess item, int position) {
            // The left line is hidden for position 0 and the right one when adapter.isLast reports
            // the item, so a single step shows neither line.
            lineLeft.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            lineRight.setVisibility(adapter.isLast(item) ? View.INVISIBLE : View.VISIBLE);
            titleText.setText(item.iconTitle);
            // The icon path is turned into a full URL first; no placeholder drawable is passed
            // here.
            ImageLoader.getInstance().pullForImageView(ImageUrlUtil.toFullUrl(item.iconUrl), iconImage);
        }
    }
}
