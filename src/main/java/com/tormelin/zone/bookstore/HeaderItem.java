package com.tormelin.zone.bookstore;

import android.view.View;

/**
 * A row that shows a view added with DtoFrameView.addHeaderView.
 */
public class HeaderItem extends BookListItem {
    public View view;
}
