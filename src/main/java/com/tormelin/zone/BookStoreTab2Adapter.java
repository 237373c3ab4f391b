/*
 * RecyclerView adapter for bookstore channels that picks a view holder from each item's channel
 * type and gives every bound holder the shared listener and top padding. Channel type 2 maps to
 * BookStore143ViewHolder, 3 to BookStore144ViewHolder and any other type to
 * BookStore141ViewHolder.
 */
package com.tormelin.zone;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.bookstore.BookStore141ViewHolder;
import com.tormelin.zone.bookstore.BookStore143ViewHolder;
import com.tormelin.zone.bookstore.BookStore144ViewHolder;

/**
 * 书城频道列表适配器
 */
public class BookStoreTab2Adapter extends AbsRecycleViewAdapter<BookStoreData, BookStoreFrameViewHolder> {
    private BookStoreLayout.BookStoreItemListener listener;
    private int topPadding;

    @Override
    public void onBindViewHolder(BookStoreFrameViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Listener and padding are reapplied on every bind, so recycled holders pick up the
        // current values.
        holder.setListener(listener);
        holder.setTopPadding(topPadding);
        // The tag is reset on each bind, so it follows the holder's current position.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public BookStoreFrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new BookStore143ViewHolder(parent);
            case 3:
                return new BookStore144ViewHolder(parent);
            default:
                return new BookStore141ViewHolder(parent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        BookStoreData data = getItem(position);
        // prepare runs before the channel is read, and the channel type doubles as the view type.
        data.prepare();
        return data.channel.channelType;
    }

    public BookStoreTab2Adapter(Context mContext) {
        super(mContext);
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setListener(BookStoreLayout.BookStoreItemListener listener) {
        this.listener = listener;
    }
}
