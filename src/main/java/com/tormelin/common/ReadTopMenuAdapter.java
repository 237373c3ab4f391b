/*
 * Binds a list of menu items into rows of read_menu_top_item. The caller hands over the list with
 * setItems and a click listener; the adapter colours titles and resolves icons by the day flag,
 * and each row click passes its item back. setItems and setNightMode both redraw every row, so
 * items changed in place show after either call or any other notify. The attached RecyclerView is
 * kept in a public field between attach and detach.
 */
package com.tormelin.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the reader's top drop-down menu: a themed icon (drawable name) and a title; a selected
 * item shows its selectedTitle when it has one.
 */
public class ReadTopMenuAdapter extends RecyclerView.Adapter<ReadTopMenuAdapter.ViewHolder> {

    public static class ReadTopMenuItem {
        public int id;
        /** Drawable name, looked up with the day/night prefix first. */
        public String icon;
        public String title;
        public String selectedTitle;
        public boolean selected;
    }

    public interface ReadTopMenuListener {
        void onItemClick(ReadTopMenuItem item);
    }

    private final Context context;
    /** The caller's list itself, so items changed in place show on the next refresh. */
    private List<ReadTopMenuItem> items = new ArrayList<>();
    private ReadTopMenuListener listener;
    private boolean isDayMode = true;

    /** The list this adapter is attached to; null while detached. */
    public RecyclerView recyclerView;

    public ReadTopMenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is replaced with a new empty one, so getItemCount and onBindViewHolder never see
     * null.
     */
    public void setItems(List<ReadTopMenuItem> list) {
        items = list != null ? list : new ArrayList<ReadTopMenuItem>();
        notifyDataSetChanged();
    }

    public void setListener(ReadTopMenuListener listener) {
        this.listener = listener;
    }

    /** The parameter is true for day mode. */
    public void setNightMode(boolean isDayMode) {
        // Every row is redrawn so that text colour and icon switch at once.
        this.isDayMode = isDayMode;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.read_menu_top_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ReadTopMenuItem item = items.get(position);
        // A selected item with no selectedTitle keeps its plain title: selected true and
        // selectedTitle null shows title.
        boolean showSelected = item.selected && item.selectedTitle != null;
        holder.title.setText(showSelected ? item.selectedTitle : item.title);
        holder.title.setTextColor(context.getResources().getColor(
                isDayMode ? R.color.read_menu_text_day : R.color.read_menu_text_night));
        int iconId = 0;
        if (item.icon != null) {
            // getIdentifier gives 0 when no drawable has that name, and that id goes to
            // ThemeResources with the day flag. A final id of 0 clears the icon below instead of
            // leaving a recycled row's old image.
            int plain = context.getResources().getIdentifier(item.icon, "drawable", context.getPackageName());
            iconId = ThemeResources.getThemeResourceId("drawable", item.icon, plain, isDayMode);
        }
        if (iconId != 0) {
            holder.icon.setImageResource(iconId);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setSelected(item.selected);
        // The listener is set again on each bind, so a recycled row reports the item it now shows.
        // The listener field is read at click time, so a later setListener still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        /**
         * Both views are looked up once per row here, not on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.read_top_item_icon);
            title = itemView.findViewById(R.id.read_top_item_title);
        }
    }
}
