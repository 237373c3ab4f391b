/*
 * Binds one ranked book row, showing a numbered hot badge looked up by name among the app's
 * drawables, plus cover, title, author and tags.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.frameutil.FormatUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA4ItemViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    /**
     * Drawable name template; the one-based rank is substituted for %d.
     */
    String hotIconPattern = "icon_hot_%d";
    StoreBookCoverView bookCover;

    TextView bookName;

    TextView bookDesc;

    RecyclerView bookTags;

    ImageView hotNoIcon;

    StoreTagAdapter tagAdapter;

    public BookStoreA4ItemViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a4_book);
        bookCover = itemView.findViewById(R.id.book_cover);
        bookName = itemView.findViewById(R.id.book_name);
        bookDesc = itemView.findViewById(R.id.book_desc);
        bookTags = itemView.findViewById(R.id.book_tag);
        hotNoIcon = itemView.findViewById(R.id.hot_no);

        tagAdapter = new StoreTagAdapter(context);
        tagAdapter.attachTo(bookTags);
    }

    @Override
    public void bindData(BookListItem data, int position) {

        // The rank is one-based: data.position 0 gives icon_hot_1 and 2 gives icon_hot_3.
        String iconName = FormatUtil.format(hotIconPattern, data.position + 1);

        int id = bookCover.getResources().getIdentifier(iconName, "drawable", bookCover.getContext().getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so ranks beyond the shipped
        // icons simply hide the badge.
        if (id != 0) {
            hotNoIcon.setImageResource(id);
            hotNoIcon.setVisibility(View.VISIBLE);
        } else {
            hotNoIcon.setVisibility(View.GONE);
        }

        // The badge is set before this check, so it still updates when the item carries no book;
        // the remaining fields then keep their old values.
        ProtocolData.BookInfoViewDto book = data.getBookInfo();
        if (book == null) {
            return;
        }
        bookCover.setBookInfo(book);
        bookName.setText(book.title);
        // The description view shows the author, not the introduction.
        bookDesc.setText(book.author);
        tagAdapter.setDataArray(book.tags);
        NdActionBinder.bind(itemView, book.href);
    }
}
