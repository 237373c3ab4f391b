/*
 * Shows a book-list column as a header plus a three-column vertical grid of books. The constructor
 * wires the grid adapter, the spacing, a click handler and a header countdown listener once. After
 * that, bindData pushes each column's books into the same BookAdapter and hands the column to the
 * header. Each book cell stores its BookInfoViewDto as a view tag, and the click handler reads
 * that tag back to run the item's href action.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.CountdownView;
import com.tormelin.common.view.ImageBinder;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStoreS6ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    IDrawablePullover pullover = ImageLoader.getDrawablePullover();

    public RecyclerView bookList;
    BookAdapter adapter;
    BookStoreHeaderHolder header;

    public BookStoreS6ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_s6);

        bookList = itemView.findViewById(R.id.book_list);
        // The header is driven through BookStoreHeaderHolder, which is given the ViewStub with id
        // header rather than an inflated view.
        header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

        adapter = new BookAdapter(context);
        bookList.setAdapter(adapter);

        // Three spans lay the books out three per row, so nine books fill three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        bookList.setLayoutManager(layoutManager);

        // Gaps are converted from dp to pixels so spacing scales with density: 23dp between
        // columns and 19dp between rows.
        int hGap = DimenUtil.dp2px(23f);
        SimpleHGapItemDecorator simpleHGapItemDecorator = new SimpleHGapItemDecorator(0, hGap, 0);
        simpleHGapItemDecorator.setVerticalGap(DimenUtil.dp2px(19f));
        bookList.addItemDecoration(simpleHGapItemDecorator);

        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The href action runs only when DimenUtil.isFastClick returns true for this
                // view's hash with 1000 as the interval argument; the tracking call below runs on
                // every click.
                if (DimenUtil.isFastClick(v.hashCode(), 1000)) {
                    // The tag is set in BookAdapter.ViewHolder.bindData, so this cast depends on
                    // the clicked cell having been bound with a book.
                    ProtocolData.BookInfoViewDto book = (ProtocolData.BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
                    ActionUtil.execute(v, book.href);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        header.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onCountdownFinish(View v) {
                // listener is inherited from the channel adapter's ViewHolder and may be unset.
                if (listener != null) {
                    listener.onBookListUpdated(header.getBookListView());
                }
            }
        });
    }

    @Override
    public void bindData(BookListItem bookList, int position) {
        ProtocolData.BookListViewDto column = bookList.data;

        // The adapter instance is reused across rebinds; only its data array is swapped.
        adapter.setDataArray(column.books);

        header.bindBookList(column);
    }

    public static class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.ViewHolder> {

        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_s6_book, parent, false));
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            ImageView cover;
            TextView name;
            TextView tagName;
            ImageView tagIcon;

            public ViewHolder(View itemView) {
                super(itemView);

                Context context = itemView.getContext();
                cover = itemView.findViewById(R.id.cover);
                name = itemView.findViewById(R.id.name);
                tagIcon = itemView.findViewById(R.id.tag_icon);
                tagName = itemView.findViewById(R.id.tag_name);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto base, int position) {
                // INVISIBLE rather than GONE keeps a null entry's grid slot, leaving a gap instead
                // of shifting later books forward.
                itemView.setVisibility(base==null ? View.INVISIBLE : View.VISIBLE);
                if (base==null) {
                    return;
                }

                name.setText(base.title);

                ImageBinder.bind(cover, base.img);

                // Stored under style_click_wrap_data so the outer click listener can read the book
                // back.
                itemView.setTag(R.id.style_click_wrap_data, base);
                NdActionBinder.bind(itemView, base.href);

                tagName.setText(base.readNum);
            }
        }
    }
}
