/*
 * Shows a titled three-column book grid that reuses BookStoreA6ViewHolder.BookAdapter, plus an
 * optional header button. bindData fills the grid and, when the header has button text, stores the
 * section's BookListViewDto and a track position as tags on the button. The click handler reads
 * those tags back to ask the adapter's listener for an updated book list and to record an
 * analytics click.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA7ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    RecyclerView booksView = (RecyclerView) findViewById(R.id.books);
    BookStoreA6ViewHolder.BookAdapter adapter;
    TextView titleView;
    TextView buttonView;
    private BookListItem item;

    public BookStoreA7ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a7);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        booksView.setLayoutManager(layoutManager);
        // hideTags is never set here, so it keeps its default of false and the rows show their
        // read-count tag.
        adapter = new BookStoreA6ViewHolder.BookAdapter(context);
        booksView.setAdapter(adapter);
        adapter.setItemClickListener(new BookClickListener());

        // Spacing is fixed at construction; unlike A6, bindData never changes it.
        SimpleHGapItemDecorator itemDecoration = new SimpleHGapItemDecorator(0, DimenUtil.dpToPx(23), 0);
        itemDecoration.setVerticalGap(DimenUtil.dpToPx(19));
        booksView.addItemDecoration(itemDecoration);

        titleView = (TextView) findViewById(R.id.title);
        buttonView = (TextView) findViewById(R.id.button);

        GradientDrawable strokeBg = DrawableUtil.createRoundedSolid(context, Color.parseColor("#fff0f6"), DimenUtil.dpToPx(20));
        buttonView.setBackground(strokeBg);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when ActivityUtil.isFastClick returns true for this view's id with
                // the value 1000; the tags read below are written only in binds that also make the
                // button visible.
                if(ActivityUtil.isFastClick(v.getId(),1000)){
                    ProtocolData.BookListViewDto dto = (ProtocolData.BookListViewDto) v.getTag(R.id.style_click_wrap_data);
                    if (dto != null) {
                        // listener is the wrapper from attachListener, which drops the call if the
                        // adapter had no callback when this holder was created.
                        if (listener != null) {
                            listener.onBookListUpdated(dto);
                        }
                        String position = (String) v.getTag(R.id.style_click_track_position);
                        if (!StringUtil.isEmpty(position)) {
                            Analytics.trackClick(position);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void bindData(BookListItem data, int position) {
        this.item = data;
        adapter.setDataArray(data.dto.books);

        ProtocolData.HeaderInfoDto header = data.dto.header;
        // The button shows only when a header exists with non-empty button text; when it is
        // hidden, tags from an earlier bind are left in place.
        boolean hasMore = header != null && !StringUtil.isEmpty(header.buttonText);
        buttonView.setVisibility(hasMore ? View.VISIBLE : View.GONE);

        // A missing header clears the title by setting null text.
        titleView.setText(header != null ? header.title : null);
        if (hasMore) {
            buttonView.setText(header.buttonText);
            buttonView.setTag(R.id.style_click_wrap_data,data.dto);
            buttonView.setTag(R.id.style_click_track_position, NdActionBinder.getTrackPosition(header.buttonHref));
        }
    }

}
