package com.tormelin.zone.adapter.creator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for lists of created item views.
 */
public class ViewCreator {

    /**
     * Binds the list's rows again with the data they hold, e.g. after shelf flags of its books
     * changed.
     */
    public static void refreshItems(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
