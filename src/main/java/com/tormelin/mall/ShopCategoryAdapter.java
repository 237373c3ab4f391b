/*
 * Shows the mall's main categories as tabs, from a copy of the list it is given. The selected
 * category is matched by identity, and the expanded flag picks the colours. A tap passes the
 * category and its position to the listener. setSelected does not redraw, so a redraw must follow
 * it.
 */
package com.tormelin.mall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's main categories as a horizontal tab row. Expanded (home header, red background) the
 * tabs are white; collapsed they are dark. The selected tab is bold.
 */
public class ShopCategoryAdapter extends RecyclerView.Adapter<ShopCategoryAdapter.Holder> {

    /** Told the category the user tapped. */
    public interface OnCategoryClickListener {
        void onCategoryClick(ProtocolData.Category category, int position);
    }

    private final Context context;
    /**
     * getItems returns this live list, not a copy.
     */
    private final List<ProtocolData.Category> items = new ArrayList<>();
    private ProtocolData.Category selected;
    private boolean expanded;
    private OnCategoryClickListener itemClickListener;

    public ShopCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null leaves the tab row empty.
     */
    public void setData(List<ProtocolData.Category> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<ProtocolData.Category> getItems() {
        return items;
    }

    public void setSelected(ProtocolData.Category category) {
        // No redraw happens here; a later setData, setExpanded or notify call shows the new
        // selection.
        selected = category;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnCategoryClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tab is a new MallViews text cell.
        return new Holder(MallViews.text(context, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final ProtocolData.Category category = items.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(category.categoryName);
        // Identity comparison: an equal but separate Category object does not count as selected.
        boolean isSelected = category == selected;
        text.setSelected(isSelected);
        text.getPaint().setFakeBoldText(isSelected);
        // Expanded makes every tab white; collapsed makes the selected tab red and the others dark
        // grey.
        text.setTextColor(expanded ? Color.WHITE : (isSelected ? Color.parseColor("#c13a2e") : Color.parseColor("#333333")));
        // The listener is read at tap time, so a listener set later still applies; the position is
        // the one captured at bind.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCategoryClick(category, position);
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
