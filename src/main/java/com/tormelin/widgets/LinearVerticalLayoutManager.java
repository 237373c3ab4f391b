/*
 * A vertical LinearLayoutManager, optionally laid out in reverse, whose default item params fill
 * the RecyclerView's width.
 */
package com.tormelin.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearVerticalLayoutManager extends LinearLayoutManager {

    public LinearVerticalLayoutManager(Context context) {
        this(context, false);
    }

    public LinearVerticalLayoutManager(Context context,
                                        boolean reverseLayout) {
        super(context, VERTICAL, reverseLayout);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
        // Only the width is overridden; the height keeps the superclass default.
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        return params;
    }
}
