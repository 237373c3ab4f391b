package com.tormelin.zone.adapter.creator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder helpers for lists of created item views.
 */
public class ViewHolderCreator extends ViewCreator {

    /**
     * Attaches the list's adapter again, so the holders it kept are dropped and its rows are
     * created fresh for the next use of the recycled view.
     */
    public static void attach(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        recyclerView.setAdapter(null);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setAdapter(adapter);
    }
}
