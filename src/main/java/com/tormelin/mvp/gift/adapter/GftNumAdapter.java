/*
 * Shows a list of choices, each either a gift or a text entry, as rows with one text label. The
 * adapter inflates a row layout for each holder and passes itself in, so at bind time each holder
 * can ask it whether its item is selected and mark the row to match.
 */
package com.tormelin.mvp.gift.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.widgets.ColorStateUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import giftdata.GiftNumItem;

/**
 * 礼物和数量选择
 */
public class GftNumAdapter extends AbsRecycleViewAdapter<GiftNumItem, GftNumAdapter.NumHolder> {

    public static class NumHolder extends AbsRecycleViewHolder<GiftNumItem> {
        private TextView numText;
        private GftNumAdapter adapter;

        public NumHolder(View itemView, GftNumAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            numText = itemView.findViewById(R.id.gift_num_tv);

            // Builds a colour state list from two colours once per holder, so the label colour can
            // follow the selected flag that bindData sets on the row instead of being recoloured
            // on every bind.
            ColorStateList csl = ColorStateUtil.createStateList(Color.parseColor("#333333"),
                    Color.parseColor("#fb5a9c"));
            numText.setTextColor(csl);
        }

        @Override
        public void bindData(GiftNumItem item, int position) {
            boolean s = adapter.isSelected(item);
            itemView.setSelected(s);

            // Gift entries take their label from the nested gift's name; every other type uses the
            // item's own text.
            if (item.type == GiftNumItem.TYPE_GIFT) {
                numText.setText(item.gift.giftName);
            } else {
                numText.setText(item.text);
            }
        }
    }

    public GftNumAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gift_num_choice_layout, parent, false);
        return new NumHolder(itemView, this);
    }
}
