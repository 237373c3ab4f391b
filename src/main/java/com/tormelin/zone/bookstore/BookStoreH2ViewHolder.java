/*
 * Renders a book list section as a horizontal grid of cells under the section header, with each
 * cell showing a cover, title, author and tags. bindData passes the header data on, sets the row
 * count from the header and gives the books to StyleH2Adapter, which makes one StyleH2ViewHolder
 * per book. Cell clicks reach the BookClickListener set in the constructor.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreH2ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    RecyclerView bookList;

    StyleH2Adapter adapter;
    GridLayoutManager gridLayout;

    /**
     * This field initializer runs right after super(context, layout) returns, before the
     * constructor body, so findViewById searches the view set up from that layout.
     */
    BookStoreHeaderHolder headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

    public BookStoreH2ViewHolder(Context context) {
        // Inflates the same section layout as the H3 style, which is why the list is looked up
        // under R.id.books.
        super(context, R.layout.layout_book_store_h3);
        adapter = new StyleH2Adapter(context);
        bookList = (RecyclerView) findViewById(R.id.books);

        int gap = DimenUtil.dpToPx(14.0F);
        // The same 14dp value is passed for all three constructor gaps, and 8dp is set separately
        // as the vertical gap.
        SimpleHGapItemDecorator itemDecor = new SimpleHGapItemDecorator(gap, gap, gap);
        itemDecor.setVerticalGap(DimenUtil.dpToPx(8.0F));
        bookList.addItemDecoration(itemDecor);

        // One row to start; bindData replaces it with the header's row count, because a horizontal
        // grid's span count is its row count.
        gridLayout = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        bookList.setAdapter(adapter);
        bookList.setLayoutManager(gridLayout);
        attachScrollListener(bookList);
        ViewUtil.configRecyclerView(bookList);
        adapter.setItemClickListener(new BookClickListener());
    }


    @Override
    public void bindData(BookListItem item, int position) {
        ProtocolData.BookListViewDto data = item.data;
        if (data != null) {
            if (data.header != null)
                gridLayout.setSpanCount(Math.max(1, data.header.rows));
            headerHolder.bind(item.data);
            adapter.setDataArray(data.books);
        }
    }

    public static class StyleH2Adapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, StyleH2Adapter.StyleH2ViewHolder> {

        public StyleH2Adapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public StyleH2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleH2ViewHolder(inflateView(R.layout.layout_book_store_h2_book, parent));
        }

        public static class StyleH2ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView coverView;
            TextView nameView;
            TextView descView;
            RecyclerView tagList;

            StoreTagAdapter tagAdapter;

            public StyleH2ViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.book_cover);
                nameView = itemView.findViewById(R.id.book_name);
                descView = itemView.findViewById(R.id.book_desc);
                tagList = itemView.findViewById(R.id.book_tag);

                tagAdapter = new StoreTagAdapter(itemView.getContext());
                // No selected index is set here, so the tag adapter keeps its own default.
                tagAdapter.attachTo(tagList);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                coverView.setBookInfo(item);
                nameView.setText(item.title);
                // Unlike the H1 cell, the second text line shows the author rather than the
                // introduction.
                descView.setText(item.author);

                tagAdapter.setDataArray(item.tags);

                NdActionBinder.bindHref(itemView, item.href);
            }
        }
    }
}
