/*
 * Fallback row for view types with no holder: it shows a fixed label followed by the header style
 * and height, and an exception while building that text, such as from a null dto or header, is
 * printed and leaves the text unchanged.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.widget.TextView;

import com.tormelin.R;

public class BookStoreEmptyViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    TextView textView = (TextView) findViewById(R.id.tv);

    public BookStoreEmptyViewHolder(Context context) {
        super(context, R.layout.common_item_empty);
    }

    @Override
    public void bindData(BookListItem data, int position) {
     try {
         textView.setText("未实现的item构造类型:" + data.dto.header.style + data.height);
     } catch (Exception e) {
         e.printStackTrace();
     }

    }
}
