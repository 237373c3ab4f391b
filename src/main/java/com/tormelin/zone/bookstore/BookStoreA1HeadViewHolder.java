/*
 * Shows only a section title, read from the header of the bound item's data. Neither data nor
 * header is null-checked, so both must be present.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.widget.TextView;

import com.tormelin.R;

public class BookStoreA1HeadViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem>{

    TextView titleView;
    public BookStoreA1HeadViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a1_head);

        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    public void bindData(BookListItem item, int position) {
        titleView.setText(item.data.header.title);
    }
}
