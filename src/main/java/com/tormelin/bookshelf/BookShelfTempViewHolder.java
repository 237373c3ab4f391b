/*
 * Draws a placeholder cell in the bookshelf grid with the same size as a book cover and a rounded
 * light-gray background. Binding does not change the view. It only records an analytics event, and
 * it does so each time the adapter binds the cell, including rebinds while scrolling.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.widgets.DrawableUtil;

public class BookShelfTempViewHolder extends BookShelfRecyclerViewAdapter.ViewHolder {

    public BookShelfTempViewHolder(Context context, BookShelfActivity.ShelfCellSize cellSize) {
        super(View.inflate(context, R.layout.shelf_temp_layout, null));

        View contentView = itemView.findViewById(R.id.item);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = cellSize.width;
        params.height = cellSize.height;

        int color = Color.parseColor("#f7f7f7");
        GradientDrawable backgroundDrawable = DrawableUtil.createRoundRect(context, color, (int)ResourceUtil.getDimension(R.dimen.book_cover_corner_large));
        contentView.setBackground(backgroundDrawable);
    }

    @Override
    public void bindData(BookShelfEntity data, int position) {
        // This fires on every bind, so the count grows with rebinds and not only when the cell is
        // first shown.
        Analytics.track(20150000L, null);
    }

}
