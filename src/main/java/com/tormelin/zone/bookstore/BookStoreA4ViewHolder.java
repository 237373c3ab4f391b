/*
 * Shows a ranked book list: a header from a ViewStub above a vertical RecyclerView whose rows
 * carry rank badges. bindData feeds the list DTO to both the inner BookAdapter and the header
 * holder. When the header's countdown finishes, the holder reports the header's BookListDto to the
 * listener inherited from its base ViewHolder, if one is set.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frameutil.FormatUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA4ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    public RecyclerView bookList ;
    BookStoreHeaderHolder headerHolder;
    BookAdapter bookAdapter;

    public BookStoreA4ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a4);

        bookList = itemView.findViewById(R.id.book_list);

        headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

        bookAdapter = new BookAdapter(context);
        bookList.setAdapter(bookAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        bookList.setLayoutManager(manager);

        bookAdapter.setItemClickListener(new BookClickListener());

        // The callback only forwards the event; it does not reload any books itself, and it does
        // nothing when no listener has been assigned.
        headerHolder.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onCountdownFinish(View v) {
                if (listener != null) {
                    // Sends the header holder's BookListDto, not the BookListItem that was last
                    // passed to bindData.
                    listener.onBookListUpdated(headerHolder.getBookListDto());
                }
            }
        });
    }

    @Override
    public void bindData(BookListItem data, int position) {
        // data.data is used without a null check, so the item must carry a list DTO.
        ProtocolData.BookListViewDto dto = data.data;
        bookAdapter.setDataArray(dto.books);
        headerHolder.bind(dto);
    }

    // 内部类，排行RecyclerView的Adapter
    public class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.BookViewHolder> {

        /**
         * An inner, non-static adapter, so each instance is tied to its enclosing
         * BookStoreA4ViewHolder; its rows use the same layout as BookStoreA4ItemViewHolder.
         */
        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_a4_book, parent, false);
            return new BookViewHolder(itemView);
        }

        public class BookViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {
            String hotIconPattern = "icon_hot_%d";
            StoreBookCoverView bookCover;
            TextView bookName;
            TextView bookDesc;
            RecyclerView bookTags;
            ImageView hotNoIcon;
            StoreTagAdapter tagAdapter;

            public BookViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                bookCover = itemView.findViewById(R.id.book_cover);
                bookName = itemView.findViewById(R.id.book_name);
                bookDesc = itemView.findViewById(R.id.book_desc);
                bookTags = itemView.findViewById(R.id.book_tag);
                hotNoIcon = itemView.findViewById(R.id.hot_no);

                tagAdapter = new StoreTagAdapter(context);
                tagAdapter.attachTo(bookTags);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto book, int position) {
                // The rank comes from the adapter position and is one-based: the first row (0)
                // looks up icon_hot_1.
                String iconName = FormatUtil.format(hotIconPattern, position + 1);

                int id = bookCover.getResources().getIdentifier(iconName, "drawable", bookCover.getContext().getPackageName());
                // A name with no matching drawable yields 0 and hides the badge, so in lists
                // longer than the icon set the rows past that point show no badge.
                if (id != 0) {
                    hotNoIcon.setImageResource(id);
                    hotNoIcon.setVisibility(View.VISIBLE);
                } else {
                    hotNoIcon.setVisibility(View.GONE);
                }

                bookCover.setBookInfo(book);
                bookName.setText(book.title);
                bookDesc.setText(book.author);
                tagAdapter.setDataArray(book.tags);
                NdActionBinder.bind(itemView, book.href);
            }
        }
    }
}
