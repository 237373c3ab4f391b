/*
 * Keeps its own list of shelf cells and hands each one, with its position, to a holder type that
 * subclasses supply; setItems replaces the whole list and asks the view to redraw every cell.
 */
package com.tormelin.bookshelf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of shelf cells: each holder binds one BookShelfEntity.
 */
public abstract class BookShelfRecyclerViewAdapter extends RecyclerView.Adapter<BookShelfRecyclerViewAdapter.ViewHolder> {
    protected final List<BookShelfEntity> items = new ArrayList<>();

    /**
     * Copies the entries into the adapter's list, so later changes to the caller's list do not
     * show until setItems runs again; a null list empties the shelf.
     */
    public void setItems(List<BookShelfEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A shelf cell. */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(BookShelfEntity data, int position);
    }
}
