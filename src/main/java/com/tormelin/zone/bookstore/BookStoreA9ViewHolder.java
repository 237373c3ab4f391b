/*
 * Shows a three-column grid of priced books below a header, with an optional see-more button. The
 * constructor builds the grid and the nested BookAdapter, hooks the header's countdown so that
 * finishing it asks the adapter's listener to refresh the section with the header's dto, and
 * styles the button. bindData hands the books to the adapter, binds the header, and shows the
 * button only when the header supplies button text, storing the header as a tag that the click
 * handler reads back.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import com.tormelin.common.view.CountdownView;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.changu.android.compat.BackgroundCompat;

public class BookStoreA9ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    RecyclerView booksView = (RecyclerView) findViewById(R.id.books);
    BookStoreA9ViewHolder.BookAdapter adapter;
    BookStoreHeaderHolder headerHolder;
    TextView seeMoreView;

    public BookStoreA9ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a9);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        booksView.setLayoutManager(layoutManager);
        adapter = new BookAdapter(context);
        booksView.setAdapter(adapter);

        SimpleHGapItemDecorator itemDecoration = new SimpleHGapItemDecorator(0, DimenUtil.dpToPx(11), 0);
        itemDecoration.setVerticalGap(DimenUtil.dpToPx(20));
        booksView.addItemDecoration(itemDecoration);

        headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));
        // When the header countdown finishes, the dto held by the header holder is passed to
        // listener.onBookListUpdated; the null check covers a holder whose listener was never
        // attached.
        headerHolder.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onFinish(View v) {
                if (listener != null) {
                    listener.onBookListUpdated(headerHolder.getDto());
                }
            }
        });

        seeMoreView = (TextView) findViewById(R.id.see_more);
        GradientDrawable strokeBg = DrawableUtil.createRoundedSolid(context, Color.parseColor("#fff0f6"), DimenUtil.dpToPx(20));
        BackgroundCompat.setBackground(seeMoreView,strokeBg);

        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when DimenUtil.isFastClick returns true for this id with the value
                // 1000 and the stored tag is a BookListHeaderInfoDto; any other tag, or none,
                // makes the click do nothing.
                if(DimenUtil.isFastClick(v.getId(),1000)){
                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    if (tag instanceof ProtocolData.BookListHeaderInfoDto) {
                        ProtocolData.BookListHeaderInfoDto header = (ProtocolData.BookListHeaderInfoDto) tag;
                        ActionUtil.performAction(v, header.buttonHref);
                    }
                }
            }
        });
        adapter.setItemClickListener(new BookClickListener());
    }

    @Override
    public void bindData(BookListItem data, int position) {
        adapter.setDataArray(data.dto.books);
        headerHolder.bind(data.dto);

        ProtocolData.HeaderInfoDto header = data.dto.header;
        // hasMore needs a header and non-empty button text; when it is false the button is hidden
        // and its earlier tag and binding stay as they were.
        boolean hasMore = header != null && !TextUtils.isEmpty(header.buttonText);
        seeMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);

        if (hasMore) {
            seeMoreView.setText(header.buttonText);
            seeMoreView.setTag(R.id.style_click_wrap_data, header);
            NdActionBinder.bind(seeMoreView, header.buttonHref);
        }
    }

    /**
     * Adapter for priced book cells; unlike the A6 adapter it has no tag flag, so its rows need no
     * adapter reference.
     */
    public static class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.ViewHolder> {

        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_a9_book, parent, false));
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView coverView;
            TextView nameView;
            ImageView iconView;
            TextView numView;

            public ViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                coverView = itemView.findViewById(R.id.cover);
                nameView = itemView.findViewById(R.id.name);
                iconView = itemView.findViewById(R.id.icon);
                numView = itemView.findViewById(R.id.num);
                // setFlags replaces all paint flags, so anti-aliasing is set again together with
                // strike-through; the price text is always drawn struck through.
                numView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto dto, int position) {
                // A null slot becomes INVISIBLE so the grid cell keeps its space, and nothing else
                // is bound.
                itemView.setVisibility(dto == null ? View.INVISIBLE : View.VISIBLE);
                if (dto == null) return;
                coverView.setBookInfo(dto);
                nameView.setText(dto.title);
                numView.setText(String.valueOf(dto.price));

                // Icon and price show only when priceType is at least 1 and the price does not
                // read as "0"; priceType 2 picks the money icon and any other value from 1 up the
                // gift icon. Example: priceType 2 with price 30 shows the money icon and a struck
                // "30"; priceType 1 with price 0, or priceType 0 with any price, hides both.
                if (dto.priceType >= 1 && !String.valueOf(dto.price).equalsIgnoreCase("0")) {
                    iconView.setImageResource(dto.priceType == 2 ? R.drawable.store_a9_money_icon :  R.drawable.store_a9_gift_icon);
                    iconView.setVisibility(View.VISIBLE);
                    numView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                    numView.setVisibility(View.GONE);
                }
                NdActionBinder.bind(itemView, dto.href);
            }
        }
    }
}
