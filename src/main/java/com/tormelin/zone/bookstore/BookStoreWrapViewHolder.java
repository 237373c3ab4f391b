/*
 * Hosts a prebuilt header view inside a recycled container item, moving the view in only when it
 * is not already a child.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tormelin.R;

public class BookStoreWrapViewHolder extends BookStoreChannelAdapter.ViewHolder<HeaderItem> {
    ViewGroup container;

    public BookStoreWrapViewHolder(Context context) {
        super(context, R.layout.common_item_wrap_view);

        container = (ViewGroup) itemView;
    }

    @Override
    public void bindData(HeaderItem header, int position) {
        // A view already in this container is left in place on rebind; a null view gives -1 and
        // clears the container.
        int index = header.view == null ? -1 : container.indexOfChild(header.view);
        if (index >= 0) {
            return;
        }

        container.removeAllViews();

        if (header.view != null) {
            // Android will not add a view that still has a parent, so it is detached from its
            // previous container first.
            ViewParent parent = header.view.getParent();
            if(parent!=null && parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(header.view);
            }
            container.addView(header.view);
        }
    }
}
