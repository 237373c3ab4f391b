/*
 * Binds one book as a standalone row: cover, title, introduction, a tag list, and a link on the
 * whole row.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA1ItemViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    StoreBookCoverView cover;
    TextView name;
    TextView msg;
    RecyclerView tags;
    StoreTagAdapter tagAdapter;

    public BookStoreA1ItemViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a1_book);

        cover = itemView.findViewById(R.id.cover);
        name = itemView.findViewById(R.id.name);
        msg = itemView.findViewById(R.id.msg);
        tags = itemView.findViewById(R.id.tags);
        tagAdapter = new StoreTagAdapter(context);
        // The tag adapter belongs to this holder and is attached once to its own RecyclerView;
        // each bind replaces its data.
        tagAdapter.attachTo(tags);
    }

    @Override
    public void bindData(BookListItem item, int position) {
        // A null book returns before any view is touched, so a recycled row keeps whatever a
        // previous bind put into it.
        ProtocolData.BookInfoViewDto book = item.getBook();
        if (book == null) return;

        cover.setBookInfo(book);
        name.setText(book.title);
        msg.setText(book.introduce);
        tagAdapter.setDataArray(book.tags);

        NdActionBinder.bindHref(itemView, book.href);
    }
}
