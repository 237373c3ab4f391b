/*
 * Shows a book list section as a horizontal grid under the section header. It reuses the H6
 * style's book cell layout and view holder but fixes each cell at 200dp tall. bindData passes the
 * header on, sets the row count from the header and feeds the books to StyleH4Adapter.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;

public class BookStoreH4ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    RecyclerView bookList;

    StyleH4Adapter adapter;
    GridLayoutManager gridLayout;

    BookStoreHeaderHolder headerHolder;

    public BookStoreH4ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_h6);
        bookList = (RecyclerView) itemView.findViewById(R.id.book_list);
        adapter = new StyleH4Adapter(context);
        bookList.setAdapter(adapter);
        // Unlike the other styles, the header holder is created here in the constructor, after the
        // adapter is attached, rather than in a field initializer.
        headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

        int gap = DimenUtil.dpToPx(14.0F);
        SimpleHGapItemDecorator itemDecor = new SimpleHGapItemDecorator(gap, gap, gap);
        itemDecor.setVerticalGap(DimenUtil.dpToPx(8.0F));
        bookList.addItemDecoration(itemDecor);

        // Two rows to begin with; bindData overrides this with the header's row count.
        gridLayout = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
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

    /**
     * Has no view holder of its own; each cell is bound by the H6 style's
     * StyleH6Adapter.ViewHolder.
     */
    public static class StyleH4Adapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookStoreH6ViewHolder.StyleH6Adapter.ViewHolder> {

        public StyleH4Adapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BookStoreH6ViewHolder.StyleH6Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View childView = inflateView(R.layout.layout_book_store_h6_book, parent);
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            // Sets the inflated cell's height to 200dp before the holder is built, so every cell
            // in this style gets that height instead of the H6 layout's value.
            params.height = DimenUtil.dpToPx(200.0F);
            return new BookStoreH6ViewHolder.StyleH6Adapter.ViewHolder(childView);
        }
    }
}
