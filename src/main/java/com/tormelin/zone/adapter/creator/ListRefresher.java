package com.tormelin.zone.adapter.creator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List helper under the name the reader's pay views use; the work is done by {@link ViewCreator}.
 */
public class ListRefresher extends ViewCreator {

    /** Binds the list's rows again, e.g. after the night mode changed. */
    public static void refresh(RecyclerView recyclerView) {
        refreshItems(recyclerView);
    }
}
