/*
 * Shows a book-list card with a ViewStub header, a vertical list of book rows and an optional
 * "more" button. bindData hands the books to the inner BookAdapter, the list DTO to the header
 * holder, and the header's button text and link to the more button, which it hides when there is
 * no text. The button's click reads back the header DTO that bindData stores as its tag, so
 * bindData must run before the button can act. As in the A4 card, a finished header countdown is
 * forwarded to the inherited listener.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.changu.android.compat.BackgroundCompat;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStoreA5ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    RecyclerView bookList ;
    BookStoreHeaderHolder headerHolder;
    BookAdapter bookAdapter;

    public TextView moreButton;

    public BookStoreA5ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a5);

        bookList = itemView.findViewById(R.id.book_list);

        headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));
        headerHolder.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onCountdownFinish(View v) {
                if (listener != null) {
                    listener.onBookListUpdated(headerHolder.getBookListDto());
                }
            }
        });

        bookAdapter = new BookAdapter(context);
        bookList.setAdapter(bookAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        bookList.setLayoutManager(manager);

        bookAdapter.setItemClickListener(new BookClickListener());

        moreButton = itemView.findViewById(R.id.more_tv);
        // Rounded solid background with a 20dp corner radius, built in code rather than taken from
        // the layout.
        GradientDrawable background = DrawableUtil.createSolidRound(context,Color.parseColor("#fff0f6"),DimenUtil.dp(20f));
        BackgroundCompat.setBackground(moreButton,background);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The fast-click check is keyed by view.getId(), not by hashCode as in the A3
                // card, so every button with this id shares one key.
                if (DimenUtil.isFastClick(view.getId(), 1000)) {
                    Object data = view.getTag(R.id.style_click_wrap_data);
                    // The instanceof test covers both a missing tag and a tag of another type; in
                    // either case nothing is performed.
                    if (data instanceof ProtocolData.BookListHeaderInfoDto) {
                        ActionUtil.perform(view, ((ProtocolData.BookListHeaderInfoDto) data).buttonHref);
                    }
                }
                // Runs on every click, whether or not the check above passed.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void bindData(BookListItem data, int position) {
        ProtocolData.BookListViewDto dto = data.data;
        // A null list DTO returns before anything is touched, leaving the views as an earlier bind
        // left them.
        if (dto == null) return;

        // A null books array keeps the adapter's previous rows rather than clearing them.
        if (dto.books != null) bookAdapter.setDataArray(dto.books);
        headerHolder.bind(data.data);

        // TextUtils.isEmpty is true for null as well as for zero-length text, so either one hides
        // the button; a missing header hides it too.
        boolean hasMoreButton = data.data.header != null && !TextUtils.isEmpty(data.data.header.buttonText);
        moreButton.setVisibility(hasMoreButton ? View.VISIBLE : View.GONE);
        if (hasMoreButton) {
            moreButton.setText(data.data.header.buttonText);
            // This tag is what the click listener reads back; when the button is hidden the old
            // tag stays, but a GONE view receives no clicks.
            moreButton.setTag(R.id.style_click_wrap_data, data.data.header);
            NdActionBinder.bind(moreButton, data.data.header.buttonHref);
        }
    }

    /**
     * An inner adapter bound to this outer holder instance; its rows mirror
     * BookStoreA5ItemViewHolder.
     */
    public class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.BookViewHolder> {
        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_a5_book, parent, false);
            return new BookViewHolder(itemView);
        }

        public class BookViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {
            StoreBookCoverView bookCover;

            TextView bookName;

            TextView bookDesc;

            TextView author;

            public BookViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                bookCover = itemView.findViewById(R.id.book_cover);
                bookName = itemView.findViewById(R.id.book_name);
                bookDesc = itemView.findViewById(R.id.book_desc);
                author = itemView.findViewById(R.id.author);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto book, int position) {
                // There is no null check here, so the adapter must supply non-null books.
                bookCover.setBookInfo(book);
                bookName.setText(book.title);
                bookDesc.setText(book.introduce);
                author.setText(book.author);
                NdActionBinder.bind(itemView, book.href);
            }
        }
    }
}
