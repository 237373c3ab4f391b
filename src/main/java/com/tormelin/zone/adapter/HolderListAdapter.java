/*
 * Adds the view-holder pattern to BaseListAdapter. getView creates a holder through
 * createViewHolder only when the list offers no view to reuse, and stores it as the view's tag. On
 * reuse it reads the holder back from that tag. Either way the holder gets the row's item through
 * setAndBindData, which keeps the item so rebindData can redraw it later.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.tormelin.zone.adapter.creator.ItemHolder;

import java.util.List;

/**
 * 带ViewHolder的列表Adapter抽象类
 */
public abstract class HolderListAdapter<D, VH extends HolderListAdapter.PagedViewHolder> extends BaseListAdapter<D> {

    public HolderListAdapter(Context ctx) {
        super(ctx);
    }

    public HolderListAdapter(Context ctx, List<D> datas) {
        super(ctx, datas);
    }

    protected abstract VH createViewHolder(ViewGroup parent, int position);

    protected View inflateView(@LayoutRes int resourceId) {
        return LayoutInflater.from(context).inflate(resourceId, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        VH holder;
        if (convertView == null) {
            holder = createViewHolder(parent, position);
            v = holder.getRoot();
            v.setTag(holder);
        } else {
            v = convertView;
            // Depends on every reused view having been tagged with its holder in the branch above.
            holder = (VH) v.getTag();
        }
        holder.setAndBindData(getItem(position));
        return v;
    }

    /**
     * ViewHolder
     */
    public abstract static class PagedViewHolder<D> implements ItemHolder {

        private D data;

        protected View rootView;

        public PagedViewHolder(View v) {
            rootView = v;
        }

        public Context getContext() {
            return rootView.getContext();
        }

        public D getData() {
            return data;
        }

        public View getRoot() {
            return rootView;
        }

        public void rebindData() {
            bindData(data);
        }

        /**
         * The item is stored before binding, so getData and rebindData both see the current row.
         */
        void setAndBindData(D data) {
            this.data = data;
            bindData(data);
        }

        protected abstract void bindData(D data);

    }
}
