package com.tormelin.zone.bookstore;

import android.view.View;

import com.tormelin.R;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Click on a book cell: runs the href of the book kept in the cell's style_click_wrap_data tag.
 */
public class BookClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.style_click_wrap_data);
        if (tag instanceof ProtocolData.BookInfoViewDto) {
            ActionUtil.openHref(v, ((ProtocolData.BookInfoViewDto) tag).href);
        } else if (tag instanceof BookListItem) {
            ProtocolData.BookInfoViewDto book = ((BookListItem) tag).getBookInfo();
            if (book != null) {
                ActionUtil.openHref(v, book.href);
            }
        }
    }
}
