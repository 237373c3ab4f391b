/*
 * Displays platform names as centered text chips. Which chip is highlighted is decided while
 * binding, by comparing each item with the selected reference. Taps are only reported to the
 * listener, which decides what to select.
 */
package com.tormelin.mall.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of platform names; the selected one is highlighted and a tap tells the listener.
 */
public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.Holder> {

    /** Told the platform the user tapped. */
    public interface OnItemClickListener {
        void onItemClick(PlatformItem item, int position);
    }

    private final Context context;
    /**
     * The adapter's own copy of the data: setData clears it and adds the given items, so a null
     * list empties the row.
     */
    private final List<PlatformItem> items = new ArrayList<>();
    private PlatformItem selected;
    private OnItemClickListener itemClickListener;

    public SearchCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PlatformItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelected(PlatformItem item) {
        // Does not redraw by itself; the caller must notify the adapter before the highlight
        // moves.
        selected = item;
    }

    public PlatformItem getSelected() {
        return selected;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int h = AppHelper.convertDipToPx(14.0f);
        int v = AppHelper.convertDipToPx(8.0f);
        view.setPadding(h, v, h, v);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final PlatformItem item = items.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(item.name);
        // Selection is by identity, not equality: the item passed to setSelected must be the same
        // instance as one given to setData, or nothing is highlighted.
        boolean isSelected = item == selected;
        text.setSelected(isSelected);
        text.setTextColor(isSelected ? Color.parseColor("#c13a2e") : Color.parseColor("#333333"));
        // The position passed on with the item is the one captured when the row was bound.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
