/*
 * Shows a store section as a header plus a sideways-scrolling grid of books, two rows high. The
 * constructor plugs a StyleH6Adapter into a horizontal GridLayoutManager. Its span lookup lets the
 * adapter's first item fill both rows. bindData pushes the section's books into the adapter and
 * hands the whole list to the header. When the header's countdown ends, the holder passes the
 * header's current list to the inherited listener, if one is set.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.common.view.CountdownView;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.changu.android.compat.BackgroundCompat;

public class BookStoreH6ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    RecyclerView bookListView;
    StyleH6Adapter adapter;
    GridLayoutManager layoutManager;
    BookStoreHeaderHolder header;

    public BookStoreH6ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_h6);
        bookListView = itemView.findViewById(R.id.book_list);
        adapter = new StyleH6Adapter(context);
        bookListView.setAdapter(adapter);

        // The header is inflated from the ViewStub with id header. Its getBookList is what the
        // countdown callback below reports.
        header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

        header.setCountdownListener(new CountdownView.SimpleCountdownListener() {
            @Override
            public void onCountdownEnd(View view) {
                // listener is inherited and may be unset; in that case the end of the countdown
                // has no effect.
                if (listener != null) {
                    listener.onBookListUpdated(header.getBookList());
                }
            }
        });
        // With span count 2 and HORIZONTAL orientation, spans are rows. Items fill each column top
        // to bottom, two per column, and the grid scrolls sideways.
        layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        bookListView.setLayoutManager(layoutManager);

        // Spacing of 14dp, converted to pixels, is applied with the leading and trailing edge
        // options both switched on.
        bookListView.addItemDecoration(
                HGapItemDecorator.create()
                        .setSpacing(DimenUtil.dipToPx(14))
                        .setIncludeLeadingEdge(true)
                        .setIncludeTrailingEdge(true));

        // Position 0 is TYPE_LARGE and takes both spans, so it fills the first column alone.
        // Positions 1 and 2 then share the second column, 3 and 4 the third, and so on. This
        // matches onCreateViewHolder, which makes the large cell 320dp tall, the height of two
        // 160dp normal cells.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int type = adapter.getItemViewType(position);
                    return type == StyleH6Adapter.TYPE_LARGE ? 2 : 1;
                }
                return 1;
            }
        });

        adapter.setItemClickListener(new BookClickListener());
        attachScrollListener(bookListView);
        ViewUtil.setupRecyclerView(bookListView);
    }

    @Override
    public void bindData(BookListItem item, int position) {
        // Books are replaced only when both the list and its books are present. Otherwise the
        // adapter keeps what it showed before, while the header is still bound with item.bookList
        // as it is.
        if (item.bookList != null && item.bookList.books != null) {
            adapter.setDataArray(item.bookList.books);
        }

        header.bind(item.bookList);
    }

    public static class StyleH6Adapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, StyleH6Adapter.ViewHolder> {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_LARGE = 1;
        public static final int TYPE_EXTRA = 2;

        @Override
        public int getItemViewType(int position) {
            // Only position 0 reports TYPE_LARGE and every other position is TYPE_NORMAL; the span
            // lookup in the outer constructor relies on this.
            return position == 0 ? TYPE_LARGE : TYPE_NORMAL;
        }

        public StyleH6Adapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public StyleH6Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflateView(R.layout.layout_book_store_h6_book, parent);

            // The height is written into the inflated view's own layout params: 320dp for the
            // large cell and 160dp otherwise, so one large cell lines up with two stacked normal
            // cells.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (viewType == TYPE_LARGE) {
                layoutParams.height = DimenUtil.dipToPx(320);
            } else {
                layoutParams.height = DimenUtil.dipToPx(160);
            }

            return new StyleH6Adapter.ViewHolder(itemView);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {
            StoreBookCoverView coverView;
            TextView nameView;
            ImageView readNumIcon;
            TextView readNumView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                Context context = itemView.getContext();

                View shadowView = itemView.findViewById(R.id.shadow);

                // Builds a gradient for the shadow view that runs bottom to top, from opaque black
                // to fully transparent.
                GradientDrawable shadow = DrawableUtil.getGradientDrawable(itemView.getContext(), new int[]{
                                Color.parseColor("#000000"),
                                Color.parseColor("#00000000"),
                        }, GradientDrawable.Orientation.BOTTOM_TOP,
                        0, 0, 0);
                // setCornerRadii takes four x/y pairs starting top-left and going clockwise. Here
                // the two top corners stay square and the two bottom corners are rounded by 8dp.
                shadow.setCornerRadii(new float[]{0, 0, 0, 0,
                        DimenUtil.dipToPx(8), DimenUtil.dipToPx(8),
                        DimenUtil.dipToPx(8), DimenUtil.dipToPx(8),
                });

                BackgroundCompat.setBackground(shadowView, shadow);

                coverView = itemView.findViewById(R.id.book_cover);
                nameView = itemView.findViewById(R.id.book_name);
                readNumIcon = itemView.findViewById(R.id.read_num_iv);
                readNumView = itemView.findViewById(R.id.read_num_tv);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                // A null item hides the cell with INVISIBLE rather than GONE, so it keeps its
                // space in the grid. The early return leaves the old cover and texts in place.
                itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
                if (item == null) {
                    return;
                }

                coverView.setBookInfo(item);
                nameView.setText(item.title);
                readNumView.setText(item.readNum);

                NdActionBinder.bindAction(itemView, item.href);
            }
        }
    }
}
