/*
 * Recycler adapter that lists text-to-speech engines as plain, centred labels built in code rather
 * than inflated from a layout. Each row shows the engine's name. On every bind the label turns red
 * when the base adapter reports that engine as selected, and grey otherwise.
 */
package com.tormelin.bookplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.frame.ActivityUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import com.tormelin.tts.TtsEngine;

public class TtsShowAdapter extends AbsRecycleViewAdapter<TtsEngine, TtsShowAdapter.TtsShowViewHolder> {

    public TtsShowAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TtsShowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The TextView is the whole row, which is why the holder can cast itemView straight back
        // to TextView.
        return new TtsShowViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(TtsShowViewHolder holder, TtsEngine item, int layoutPosition, int itemViewType) {
        super.onBindViewHolder(holder, item, layoutPosition, itemViewType);
        // The colour is reapplied on every bind because a recycled row still carries the colour of
        // the item it showed before.
        boolean selected = isSelected(item);
        holder.nameView.setTextColor(selected ? Color.RED : Color.GRAY);
    }

    public static class TtsShowViewHolder extends AbsRecycleViewHolder<TtsEngine> {
        TextView nameView;

        public TtsShowViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView;
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextSize(14f);
            // Minimum sizes are given in dp and converted to pixels, so a very short name still
            // gets a label of at least 50×15 dp.
            nameView.setMinWidth(ActivityUtil.dpToPx(50f));
            nameView.setMinHeight(ActivityUtil.dpToPx(15f));
        }


        @Override
        public void bindData(TtsEngine data, int index) {
            nameView.setText(data.getName());
        }
    }
}
