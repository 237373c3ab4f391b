/*
 * Recycler adapter that lists TTS speakers, with rows inflated from tts_role_item. Each row shows
 * the speaker's name field, drawn red when the base adapter marks that speaker as selected and
 * grey otherwise.
 */
package com.tormelin.bookplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import com.tormelin.bookread.text.TtsSpeaker;

public class TtsSpeakerAdapter extends AbsRecycleViewAdapter<TtsSpeaker, TtsSpeakerAdapter.TtsSpeakerViewHolder> {

    public TtsSpeakerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TtsSpeakerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TtsSpeakerViewHolder(inflate(R.layout.tts_role_item));
    }

    @Override
    public void onBindViewHolder(TtsSpeakerViewHolder holder, TtsSpeaker item, int layoutPosition, int itemViewType) {
        super.onBindViewHolder(holder, item, layoutPosition, itemViewType);
        // Set on every bind so a recycled row never keeps the highlight of its previous speaker.
        boolean selected = isSelected(item);
        holder.nameView.setTextColor(selected ? Color.RED : Color.GRAY);
    }

    public static class TtsSpeakerViewHolder extends AbsRecycleViewHolder<TtsSpeaker> {
        TextView nameView;

        public TtsSpeakerViewHolder(View itemView) {
            super(itemView);

            // The layout must contain a TextView with id name; otherwise nameView is null and
            // bindData throws.
            nameView = itemView.findViewById(R.id.name);
        }

        @Override
        public void bindData(TtsSpeaker data, int index) {
            nameView.setText(data.name);
        }
    }
}
