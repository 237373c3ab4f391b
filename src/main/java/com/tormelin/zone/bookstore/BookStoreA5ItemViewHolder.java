/*
 * Binds one book from a BookListItem into a row of cover, title, introduction and author, and
 * links the row to the book's href.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA5ItemViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    StoreBookCoverView bookCover;

    TextView bookName;

    TextView bookDesc;

    TextView author;

    public BookStoreA5ItemViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a5_book);
        bookCover = itemView.findViewById(R.id.book_cover);
        bookName = itemView.findViewById(R.id.book_name);
        bookDesc = itemView.findViewById(R.id.book_desc);
        author = itemView.findViewById(R.id.author);
    }

    @Override
    public void bindData(BookListItem data, int position) {
        ProtocolData.BookInfoViewDto book = data.getBookInfo();
        // Without a book the method returns early, so the views keep whatever an earlier bind put
        // there.
        if (book == null) {
            return;
        }
        bookCover.setBookInfo(book);
        bookName.setText(book.title);
        // In this row the desc view holds the introduction, unlike the A4 rows where it shows the
        // author.
        bookDesc.setText(book.introduce);
        author.setText(book.author);
        NdActionBinder.bind(itemView, book.href);
    }
}
