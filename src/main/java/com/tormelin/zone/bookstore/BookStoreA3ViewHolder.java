/*
 * Renders a book-list card made of a header, inflated from a ViewStub, above a vertical
 * RecyclerView of book cards. bindData pushes the list's books into the one BookAdapter and the
 * whole list DTO into BookStoreHeaderHolder. The nested ViewHolder repeats the
 * alternating-background scheme of the single-item holder, but puts the border on the row's own
 * itemView rather than on a child view. Row clicks are handled inline: the listener reads the book
 * stored as a view tag and performs its href.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStoreA3ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    RecyclerView recyclerView;
    BookAdapter bookAdapter;
    BookStoreHeaderHolder headerHolder;

    public BookStoreA3ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a3);

        // The list is a child view looked up by id; the same layout also carries the header
        // ViewStub used below.
        recyclerView = (RecyclerView) findViewById(R.id.books);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        bookAdapter = new BookAdapter(context);
        recyclerView.setAdapter(bookAdapter);
        recyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dp(16f), 0));

        bookAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Proceeds only when DimenUtil.isFastClick, keyed by this view's hashCode with a
                // value of 1000, returns true; either way the click is still reported to the
                // analytics helper below.
                if (DimenUtil.isFastClick(v.hashCode(), 1000)) {
                    // The book is read back from the style_click_wrap_data tag; a row without that
                    // tag does nothing.
                    ProtocolData.BookInfoViewDto data = (ProtocolData.BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
                    if (data != null) {
                        ActionUtil.perform(v, data.href);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The header holder is created from the stub once here and is then re-bound on each
        // bindData call.
        headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));
    }

    @Override
    public void bindData(BookListItem data, int position) {
        // data.data is dereferenced without a check, so the item must carry a list DTO.
        bookAdapter.setDataArray(data.data.books);
        headerHolder.bind(data.data);
    }

    public static class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.ViewHolder> {
        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_a3_book, parent, false);
            return new ViewHolder(view);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {
            ImageView hotIcon;
            public StoreBookCoverView bookCover;

            public TextView bookName;

            public TextView introduce;
            public TextView author;

            // 标签
            public RecyclerView tagsView;
            StoreTagAdapter tagAdapter;
            public View topBgView;

            public ViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                hotIcon = itemView.findViewById(R.id.hot);
                bookCover = itemView.findViewById(R.id.book_cover);
                bookName = itemView.findViewById(R.id.book_name);
                introduce = itemView.findViewById(R.id.introduce);
                author = itemView.findViewById(R.id.author);
                tagsView = itemView.findViewById(R.id.tags);
                topBgView = itemView.findViewById(R.id.top_bg_view);

                tagAdapter = new StoreTagAdapter(context);
                tagAdapter.attachTo(tagsView);

                GradientDrawable borderDrawable;
                GradientDrawable bgDrawable;

                GradientDrawable borderSDrawable;
                GradientDrawable bgSDrawable;

                int radius = DimenUtil.dp(8f);

                borderDrawable = DrawableUtil.createStroke(context, 0, Color.parseColor("#ffecf4"), DimenUtil.dp(1f), radius);
                bgDrawable = DrawableUtil.createGradient(context, new int[]{Color.parseColor("#fbe8f0"), -1}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, radius);

                borderSDrawable = DrawableUtil.createStroke(context, 0, Color.parseColor("#eee7f6"), DimenUtil.dp(1f), radius);
                bgSDrawable = DrawableUtil.createGradient(context, new int[]{Color.parseColor("#ebe0f9"), -1}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, radius);

                topBgView.setBackground(DrawableUtil.createSelectedDrawable(bgSDrawable, bgDrawable));
                // The border pair goes on itemView itself, and setSelected on a view group also
                // reaches its children, so one call switches both the border and the top
                // background.
                itemView.setBackground(DrawableUtil.createSelectedDrawable(borderSDrawable, borderDrawable));
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto book, int position) {
                bookCover.setBookInfo(book);
                bookName.setText(book.title);
                introduce.setText(book.introduce);
                // The text is the author, " | ", then the word count; a null author prints as
                // "null".
                author.setText(book.author + " | " + book.wordCount);
                tagAdapter.setDataArray(book.tags);
                // Parity here is the position inside this nested list, so the first book (0) is
                // unselected and the second (1) selected, wherever the card sits in the outer
                // list.
                itemView.setSelected(position % 2 == 1);
                NdActionBinder.bind(itemView, book.href);
            }
        }
    }
}
