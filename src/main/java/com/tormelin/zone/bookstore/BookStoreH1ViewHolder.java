/*
 * Shows a book list section as a horizontally scrolling grid beneath a shared section header, with
 * each cell showing a cover, title, introduction and tags. bindData passes the list data to the
 * header holder, takes the grid's row count from the header and hands the books to StyleH1Adapter,
 * which creates one StyleH1ViewHolder per book. Cell clicks go to the BookClickListener installed
 * once in the constructor.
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
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreH1ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    RecyclerView bookList;

    StyleH1Adapter adapter;
    GridLayoutManager gridLayout;

    /**
     * Java runs this initializer after the super constructor returns and before the constructor
     * body, so the stub lookup already sees the view built from the layout given to super.
     */
    BookStoreHeaderHolder headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

    public BookStoreH1ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_h1);
        adapter = new StyleH1Adapter(context);
        bookList = (RecyclerView) findViewById(R.id.book_list);
        // In a HORIZONTAL grid the span count is the number of rows; 2 holds only until bindData
        // applies the header's value.
        gridLayout = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);

        // Adds a 14dp gap between cells and also before the first cell and after the last one.
        bookList.addItemDecoration(HGapItemDecorator.create()
                .setSpacing(DimenUtil.dpToPx(14.0F))
                .setIncludeLeadingEdge(true)
                .setIncludeTrailingEdge(true));
        ViewUtil.configRecyclerView(bookList);
        bookList.setAdapter(adapter);
        bookList.setLayoutManager(gridLayout);

        attachScrollListener(bookList);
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

    public static class StyleH1Adapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, StyleH1Adapter.StyleH1ViewHolder> {

        public StyleH1Adapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public StyleH1ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleH1ViewHolder(inflateView(R.layout.layout_book_store_h1_book, parent));
        }

        public static class StyleH1ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView coverView;
            TextView nameView;
            TextView descView;
            RecyclerView tagList;

            StoreTagAdapter tagAdapter;

            public StyleH1ViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.book_cover);
                nameView = itemView.findViewById(R.id.book_name);
                descView = itemView.findViewById(R.id.book_desc);
                tagList = itemView.findViewById(R.id.book_tag);

                tagAdapter = new StoreTagAdapter(itemView.getContext());
                // Among these book store styles, only this one gives its tag adapter a selected
                // index, 1, and it is set before attaching.
                tagAdapter.setSelectedIndex(1);
                tagAdapter.attachTo(tagList);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                coverView.setBookInfo(item);
                nameView.setText(item.title);
                descView.setText(item.introduce);

                tagAdapter.setDataArray(item.tags);

                // Binds the book's href to the whole cell view rather than to the cover alone.
                NdActionBinder.bindHref(itemView, item.href);
            }
        }
    }
}
