/*
 * Shows a titled section as a vertical list of books inside the item, each row with a cover,
 * title, introduction and tags. bindData hands the section's books to BookAdapter and sets the
 * title from the header. Each row binds its own link. Clicks go through one listener set on the
 * adapter, which reads the book from the clicked view's tag.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStoreA1ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    public BookAdapter bookAdapter;
    public RecyclerView books;
    public RecyclerView.LayoutManager layoutManager;
    TextView titleView;

    public BookStoreA1ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a1);

        books = itemView.findViewById(R.id.books);
        titleView = itemView.findViewById(R.id.title);

        ViewUtil.setupRecyclerView(books);
        bookAdapter = new BookAdapter(context);
        books.setAdapter(bookAdapter);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        books.setLayoutManager(layoutManager);
        // The same 17 dp gap, converted to pixels, is passed as all three decorator arguments.
        int gap = com.tormelin.mainutil.tutil.DimenUtil.dpToPx(17.0f);
        books.addItemDecoration(new SimpleHGapItemDecorator(gap, gap, gap));

        bookAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The throttle is keyed on the view's hashCode with 1000. When the check returns
                // false, the click is only tracked and no action runs.
                if (!com.tormelin.mainutil.tutil.DimenUtil.checkClickInterval(view.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // The cast expects the view's style_click_wrap_data tag to hold a BookInfoViewDto.
                // Its href goes to ActionUtil before the click is tracked.
                ProtocolData.BookInfoViewDto book = (ProtocolData.BookInfoViewDto) view.getTag(R.id.style_click_wrap_data);
                ActionUtil.handleAction(view, book.href);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void bindData(BookListItem item, int position) {
        // Neither data nor header is null-checked, so both must be present whenever this holder is
        // bound.
        bookAdapter.setDataArray(item.data.books);
        titleView.setText(item.data.header.title);
    }

    /**
     * Non-static inner adapter inflating the same row layout as BookStoreA1ItemViewHolder.
     */
    public class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.BookViewHolder> {

        @NonNull
        @Override
        public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_a1_book, parent, false);
            return new BookViewHolder(itemView);
        }

        public BookAdapter(Context context) {
            super(context);
        }

        public class BookViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView cover;
            TextView name;
            TextView msg;
            RecyclerView tags;
            StoreTagAdapter tagAdapter;

            public BookViewHolder(@NonNull View itemView) {
                super(itemView);

                Context context = itemView.getContext();

                cover = itemView.findViewById(R.id.cover);
                name = itemView.findViewById(R.id.name);
                msg = itemView.findViewById(R.id.msg);
                tags = itemView.findViewById(R.id.tags);
                // Each row owns its tag adapter, attached once here and refilled on every bind.
                tagAdapter = new StoreTagAdapter(context);
                tagAdapter.attachTo(tags);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                cover.setBookInfo(item);
                name.setText(item.title);
                msg.setText(item.introduce);
                tagAdapter.setDataArray(item.tags);

                NdActionBinder.bindHref(itemView, item.href);
            }
        }
    }
}
