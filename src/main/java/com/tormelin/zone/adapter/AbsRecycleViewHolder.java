package com.tormelin.zone.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder bound by AbsRecycleViewAdapter; position is the real data index, already wrapped in
 * unlimited mode.
 */
public abstract class AbsRecycleViewHolder<D> extends RecyclerView.ViewHolder {
    private D data;

    public AbsRecycleViewHolder(View itemView) {
        super(itemView);
    }

    protected void doBind(D data, int index, int count) {
        this.data = data;
        bindData(data, index);
    }

    public D getData() {
        return data;
    }

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public abstract void bindData(D item, int position);

    /** Binds with the item's view type; holders that do not tell types apart bind as usual. */
    public void bindData(D item, int position, int type) {
        bindData(item, position);
    }
}
