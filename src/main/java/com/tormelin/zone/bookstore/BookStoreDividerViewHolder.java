/*
 * Spacer row whose minimum height in pixels is the absolute value of the item's height, so heights
 * of -12 and 12 both give 12.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;

import com.tormelin.R;

public class BookStoreDividerViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    public BookStoreDividerViewHolder(Context context) {
        super(context, R.layout.layout_book_store_common_divider);
    }

    @Override
    public void bindData(BookListItem data, int position) {
        itemView.setMinimumHeight(Math.abs(data.height));
    }
}
