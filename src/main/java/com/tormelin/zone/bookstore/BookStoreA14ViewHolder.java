/*
 * Same section as BookStoreA6ViewHolder, but switches its header holder to the alternate style
 * when that holder exists.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;

public class BookStoreA14ViewHolder extends BookStoreA6ViewHolder{

    public BookStoreA14ViewHolder(Context context) {
        super(context);
        if (headerHolder != null) {
            headerHolder.setAlternateStyle(true);
        }
    }
}
