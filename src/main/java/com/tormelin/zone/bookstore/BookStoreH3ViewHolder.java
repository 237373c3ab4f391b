/*
 * Builds a book list section as a horizontal grid of cells under the section header, with each
 * cell showing a cover with a darkened bottom edge, the title, a read count and tags. bindData
 * hands the header data on, sets the grid's row count from the header and gives the books to
 * StyleH3Adapter, which creates one StyleH3ViewHolder per book. The shadow drawable is built once
 * per cell holder in its constructor, not on every bind.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.changu.android.compat.BackgroundCompat;

public class BookStoreH3ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    RecyclerView bookList;

    StyleH3Adapter adapter;
    GridLayoutManager gridLayout;

    BookStoreHeaderHolder headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

    public BookStoreH3ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_h3);
        adapter = new StyleH3Adapter(context);
        bookList = (RecyclerView) findViewById(R.id.books);

        int gap = DimenUtil.dpToPx(14.0F);
        // Uses 14dp for each of the three constructor gaps and 8dp for the space between rows.
        SimpleHGapItemDecorator itemDecor = new SimpleHGapItemDecorator(gap, gap, gap);
        itemDecor.setVerticalGap(DimenUtil.dpToPx(8.0F));
        bookList.addItemDecoration(itemDecor);

        // This is the starting span count; because the grid scrolls horizontally it is the row
        // count, and bindData later takes it from header.rows.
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

    public static class StyleH3Adapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, StyleH3Adapter.StyleH3ViewHolder> {

        public StyleH3Adapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public StyleH3ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleH3ViewHolder(inflateView(R.layout.layout_book_store_h3_book, parent));
        }

        public static class StyleH3ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView coverView;
            TextView nameView;

            TextView readNumView;

            RecyclerView tagList;

            StoreTagAdapter tagAdapter;

            /**
             * Receives the gradient background built in the constructor.
             */
            private View shadowView;

            public StyleH3ViewHolder(View itemView) {
                super(itemView);
                shadowView = itemView.findViewById(R.id.shadow);

                // With BOTTOM_TOP the first color sits at the bottom, so the gradient runs from
                // opaque black at the bottom edge to fully transparent at the top.
                GradientDrawable gradientDrawable = DrawableUtil.createGradientDrawable(
                        itemView.getContext(),
                        new int[]{Color.parseColor("#000000"), Color.parseColor("#00000000")},
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        0,
                        0,
                        0
                );

                // Corner radii come as x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so only the two bottom corners are rounded, by 8dp each.
                gradientDrawable.setCornerRadii(new float[]{
                        0, 0,
                        0, 0,
                        DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(8.0F),
                        DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(8.0F),
                });

                BackgroundCompat.setBackground(shadowView, gradientDrawable);

                coverView = itemView.findViewById(R.id.book_cover);
                nameView = itemView.findViewById(R.id.book_name);
                readNumView = itemView.findViewById(R.id.read_num_tv);
                tagList = itemView.findViewById(R.id.book_tag);

                tagAdapter = new StoreTagAdapter(itemView.getContext());
                tagAdapter.attachTo(tagList);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                coverView.setBookInfo(item);
                nameView.setText(item.title);
                // Where the H1 and H2 cells show a description or an author, this cell shows the
                // read count on its second text line.
                readNumView.setText(item.readNum);

                tagAdapter.setDataArray(item.tags);

                // Binds the book's href to the whole cell view.
                NdActionBinder.bindHref(itemView, item.href);
            }
        }
    }
}
