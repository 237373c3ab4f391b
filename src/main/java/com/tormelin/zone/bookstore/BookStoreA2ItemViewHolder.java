/*
 * Binds one book as a standalone row with cover, title, introduction and tags, and links the whole
 * row to the book's href.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA2ItemViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    public StoreBookCoverView cover;
    public TextView name;
    public TextView introduce;
    public RecyclerView tags;
    StoreTagAdapter tagAdapter;
    ImageView hot;

    public BookStoreA2ItemViewHolder(Context content) {
        super(content, R.layout.layout_book_store_a2_book);

        hot = (ImageView)itemView.findViewById(R.id.hot);

        cover = itemView.findViewById(R.id.book_cover);
        name = itemView.findViewById(R.id.book_name);
        introduce = itemView.findViewById(R.id.introduce);
        tags = itemView.findViewById(R.id.tags);
        // Tags go through a StoreTagAdapter attached to this row's own RecyclerView; setDataArray
        // replaces them on each bind.
        tagAdapter = new StoreTagAdapter(content);
        tagAdapter.attachTo(tags);
    }

    @Override
    public void bindData(BookListItem item, int position) {
        ProtocolData.BookInfoViewDto book = item.getBook();
        // Without a book the method returns before touching any view, so a recycled row keeps its
        // previous content.
        if (book == null) return;
        cover.setBookInfo(book);
        name.setText(book.title);
        introduce.setText(book.introduce);
        tagAdapter.setDataArray(book.tags);

        NdActionBinder.bindHref(itemView, book.href);
    }
}
