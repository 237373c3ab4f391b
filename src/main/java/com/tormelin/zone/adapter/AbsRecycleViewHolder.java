package com.tormelin.zone.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder bound by AbsRecycleViewAdapter; position is the real data index, already wrapped in
 * unlimited mode.
 */
public abstract class AbsRecycleViewHolder<D> extends RecyclerView.ViewHolder {
    public AbsRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(D item, int position);
}
