/*
 * Shows a store section as a header plus a sideways-scrolling row of book cards. The constructor
 * gives the RecyclerView a BookAdapter, a horizontal layout, item spacing and the inherited scroll
 * handling. bindData binds the header and replaces the books. A click on a card runs the href of
 * the book in its style_click_wrap_data tag, then reports the click to SensorsData.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStoreS2ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    /**
     * Field initializers run after the super constructor has inflated layout_book_store_s2, so the
     * header stub can be found here.
     */
    BookStoreHeaderHolder header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));
    public RecyclerView booksView;
    public LinearLayoutManager layoutManager;
    public BookAdapter bookAdapter;

    public BookStoreS2ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_s2);

        booksView = (RecyclerView) findViewById(R.id.books);

        bookAdapter = new BookAdapter(context);
        booksView.setAdapter(bookAdapter);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        booksView.setLayoutManager(layoutManager);

        // The 14dp gap is passed as the decorator's first and last values, with 15dp in the
        // middle.
        int gap = DimenUtil.dipToPx(14);
        booksView.addItemDecoration(new SimpleHGapItemDecorator(gap, DimenUtil.dipToPx(15), gap));
        attachScrollListener(booksView);
        ViewUtil.setupRecyclerView(booksView);

        bookAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike the S1 tag clicks, these clicks are not throttled by a click interval.
                ProtocolData.BookInfoViewDto book = (ProtocolData.BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
                ActionUtil.executeHref(v, book.href);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindData(BookListItem item, int position) {
        // Both calls dereference item.bookList, so this holder must be bound with a non-null list.
        header.bind(item.bookList);

        bookAdapter.setDataArray(item.bookList.books);
    }

    /**
     * Declared as an inner, non-static class, so each adapter and each of its holders keeps a
     * reference to the enclosing BookStoreS2ViewHolder.
     */
    public class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.ViewHolder> {
        private int columnCount;

        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.layout_book_store_s2_item, parent, false);

            return new ViewHolder(view);
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            ImageView coverView;
            TextView titleView;
            TextView introView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                Context context = itemView.getContext();
                coverView = itemView.findViewById(R.id.cover);
                titleView = itemView.findViewById(R.id.name);
                introView = itemView.findViewById(R.id.msg);

                // Each card's rounded outline background is built once, when the holder is
                // created, not on every bind. It uses the divider colour with 1dp and 13dp values.
                Drawable mask = DrawableUtil.getStrokeRoundDrawable(context, 0,
                        ResourceUtil.getColor(R.color.classify_divider_line),
                        DimenUtil.dipToPx(1), DimenUtil.dipToPx(13));
                itemView.setBackground(mask);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto book, int position) {
                // The cover loads through ImageLoader, with default_special_cover passed as the
                // default drawable.
                ImageLoader.getInstance().pullForImageView(book.img, R.drawable.default_special_cover, coverView);
                titleView.setText(book.title);
                introView.setText(book.introduce);

                NdActionBinder.bindAction(itemView, book.href);
            }
        }
    }
}
