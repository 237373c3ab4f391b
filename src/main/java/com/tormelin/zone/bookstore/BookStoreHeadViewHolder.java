/*
 * Shows only the store header for a section, bound to its book list. When the header's countdown
 * ends, it reports the header's current list to the inherited listener, if one is set.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;

public class BookStoreHeadViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    BookStoreHeaderHolder header;

    public BookStoreHeadViewHolder(Context context) {
        super(context, R.layout.layout_book_store_common_head);

        header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

        header.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onCountdownEnd(View view) {
                if (listener != null) {
                    listener.onBookListUpdated(header.getBookList());
                }
            }

            // CountdownView.CountdownListener requires onTick, but nothing happens on each tick.
            @Override
            public void onTick(View view, long countdown) {
            }
        });
    }

    @Override
    public void bindData(BookListItem item, int position) {
        header.bind(item.bookList);
    }
}
