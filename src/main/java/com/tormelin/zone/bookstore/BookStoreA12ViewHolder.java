/*
 * Shows a store section as a horizontally scrolling grid of books, with the row count taken from
 * the section header. Each cell shows a cover, a title, a current price and a struck-through
 * original price. bindData sets the grid's span count, binds the header, and passes a group-price
 * flag that depends on the view type to the adapter before handing it the books. The adapter
 * applies that flag to each row it binds.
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
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA12ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    BookStoreHeaderHolder header;

    BookAdapter adapter;
    RecyclerView recycler;
    GridLayoutManager layoutManager;

    public BookStoreA12ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_h3);

        header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

        adapter = new BookAdapter(context);
        recycler = findViewById(R.id.books);

        // With a horizontal GridLayoutManager the span count is the number of rows. It starts at 1
        // and is replaced in bindData.
        layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);

        // Gaps are given in dp and converted to pixels. The vertical gap is set separately from
        // the three constructor values.
        SimpleHGapItemDecorator itemDecoration = new SimpleHGapItemDecorator(com.tormelin.mainutil.tutil.DimenUtil.dpToPx(15.0f)
                , com.tormelin.mainutil.tutil.DimenUtil.dpToPx(14.0f), com.tormelin.mainutil.tutil.DimenUtil.dpToPx(15.0f));
        itemDecoration.setVerticalGap(com.tormelin.mainutil.tutil.DimenUtil.dpToPx(17.0f));
        recycler.addItemDecoration(itemDecoration);

        recycler.setAdapter(adapter);

        recycler.setLayoutManager(layoutManager);
        attachScrollListener(recycler);

        ViewUtil.setupRecyclerView(recycler);

        adapter.setItemClickListener(new BookClickListener());
    }

    @Override
    public void bindData(BookListItem item, int position) {
        ProtocolData.BookListViewDto bookStoreList = item.data;
        // Missing data returns early, leaving the previous binding in place, header included.
        if (bookStoreList == null) return;
        ProtocolData.HeaderInfoDto headerInfo = bookStoreList.header;
        if (headerInfo != null) {
            // A rows value of 0 or less falls back to one row: rows 3 gives three rows, rows 0
            // gives one. With no header, the previous span count stays.
            layoutManager.setSpanCount(Math.max(1, headerInfo.rows));
        }
        header.bind(item.data);
        // Group price shows only for view type 268. The flag is set before setDataArray so that
        // rows bound for the new books read the current value.
        boolean groupPriceVisible = getItemViewType() == 268;
        adapter.setGroupPriceVisible(groupPriceVisible);
        adapter.setDataArray(bookStoreList.books);
    }

    public static class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.ViewHolder> {

        /**
         * Adapter-wide flag read on every row bind, so a change reaches rows as they are next
         * bound.
         */
        private boolean groupPriceVisible;

        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(R.layout.layout_book_store_a12_book, parent));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, ProtocolData.BookInfoViewDto item, int position, int viewType) {
            // The base binding runs first, and the visibility is then applied per row, so a
            // recycled row always follows the current flag.
            super.onBindViewHolder(holder, item, position, viewType);
            holder.groupPrice.setVisibility(groupPriceVisible ? View.VISIBLE : View.GONE);
        }

        public void setGroupPriceVisible(boolean groupPriceVisible) {
            this.groupPriceVisible = groupPriceVisible;
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView cover;
            TextView origin;
            TextView price;
            TextView name;

            View groupPrice;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                cover = itemView.findViewById(R.id.book_cover);
                ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
                // The cover width is 93/360 of the first value from getScreenSize(), multiplied
                // before dividing so integer division does not truncate early. For example, 1080
                // gives 1080*93/360 = 279 px.
                layoutParams.width = com.tormelin.mainutil.tutil.DimenUtil.getScreenSize()[0] * 93 / 360;

                name = itemView.findViewById(R.id.book_name);

                groupPrice = itemView.findViewById(R.id.group_price);
                price = itemView.findViewById(R.id.price);
                origin = itemView.findViewById(R.id.origin);
                // Set once here, so the original price is drawn struck through for every bound
                // book.
                origin.getPaint().setStrikeThruText(true);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                cover.setBookInfo(item);
                name.setText(item.title);
                // Both prices are shown as the plain String.valueOf of their fields, with no
                // currency formatting.
                price.setText(String.valueOf(item.buyoutPrice));
                origin.setText(String.valueOf(item.price));

                NdActionBinder.bindHref(itemView, item.href);
            }
        }
    }
}
