/*
 * Shows a book-list card whose root view is itself a vertical RecyclerView of book rows. The outer
 * holder owns one BookAdapter, and each bindData call swaps in the list's books. The adapter
 * creates nested ViewHolders that fill in cover, title, introduction and tags for each book. Row
 * clicks go through a BookClickListener that is registered on the adapter once, in the
 * constructor.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA2ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    RecyclerView recyclerView;
    BookAdapter bookAdapter;

    public BookStoreA2ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a2);

        // The cast requires the root of layout_book_store_a2 to be a RecyclerView; any other root
        // type fails here with a ClassCastException.
        recyclerView = (RecyclerView) itemView;

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        bookAdapter = new BookAdapter(context);
        recyclerView.setAdapter(bookAdapter);
        // The decorator gets 19dp, converted to pixels by DimenUtil.dp, as its middle argument,
        // with zeros on either side.
        recyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dp(19f), 0));

        bookAdapter.setItemClickListener(new BookClickListener());
    }

    @Override
    public void bindData(BookListItem data, int position) {
        // data.data is dereferenced without a check, so the item must carry a list DTO; the same
        // adapter is reused and only its data array is replaced.
        bookAdapter.setDataArray(data.data.books);
    }

    public static class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.ViewHolder> {
        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_a2_book, parent, false);
            return new ViewHolder(view);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {
            ImageView hotIcon;
            public StoreBookCoverView bookCover;

            public TextView bookName;

            public TextView introduce;

            // 标签
            public RecyclerView tagsView;
            StoreTagAdapter tagAdapter;

            public ViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                hotIcon = itemView.findViewById(R.id.hot);
                bookCover = itemView.findViewById(R.id.book_cover);
                bookName = itemView.findViewById(R.id.book_name);
                introduce = itemView.findViewById(R.id.introduce);
                tagsView = itemView.findViewById(R.id.tags);

                tagAdapter = new StoreTagAdapter(context);
                // Each row gets its own StoreTagAdapter attached to its tags RecyclerView, so
                // later binds only replace the tag data instead of building a new adapter.
                tagAdapter.attachTo(tagsView);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto book, int position) {
                bookCover.setBookInfo(book);
                bookName.setText(book.title);
                introduce.setText(book.introduce);
                tagAdapter.setDataArray(book.tags);
                // Hands the row view and the book's href to NdActionBinder after every visible
                // field is filled, the same binding each book row in this package uses.
                NdActionBinder.bind(itemView, book.href);
            }
        }
    }
}
