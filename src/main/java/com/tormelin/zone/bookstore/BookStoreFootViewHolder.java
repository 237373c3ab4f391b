/*
 * Footer row with a single button that shows the header's button text and runs the header's button
 * action. bindData stores the header as a tag and binds its href on the button; the click handler
 * reads the tag back and performs the action with the header's buttonHref.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.changu.android.compat.BackgroundCompat;

public class BookStoreFootViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    public TextView moreTextView = (TextView) itemView.findViewById(R.id.more_tv);

    public BookStoreFootViewHolder(Context context) {
        super(context, R.layout.layout_book_store_common_foot);
        GradientDrawable strokeBg = DrawableUtil.createRoundedSolid(context, Color.parseColor("#fff0f6"), DimenUtil.dpToPx(20));
        BackgroundCompat.setBackground(moreTextView,strokeBg);

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when DimenUtil.isFastClick returns true for this id with the value
                // 1000 and the tag is a BookListHeaderInfoDto; otherwise the click is ignored.
                if(DimenUtil.isFastClick(v.getId(),1000)){
                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    if (tag instanceof ProtocolData.BookListHeaderInfoDto) {
                        ProtocolData.BookListHeaderInfoDto header = (ProtocolData.BookListHeaderInfoDto) tag;
                        ActionUtil.performAction(v, header.buttonHref);
                    }
                }
            }
        });
    }

    @Override
    public void bindData(BookListItem data, int position) {
        // The header must be non-null here; unlike A7 and A9 nothing checks it, so a missing
        // header throws before any text or tag is set.
        ProtocolData.HeaderInfoDto header = data.dto.header;
        moreTextView.setText(header.buttonText);

        moreTextView.setTag(R.id.style_click_wrap_data, header);
        NdActionBinder.bind(moreTextView, header.buttonHref);
    }

}
