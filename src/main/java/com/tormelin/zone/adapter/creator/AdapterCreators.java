package com.tormelin.zone.adapter.creator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List helpers under the name the reader's pop-ups use; the work is done by {@link ViewCreator}.
 */
public class AdapterCreators extends ViewCreator {

    /** Binds the list's rows again after their data changed (e.g. a task step was rewarded). */
    public static void notifyChanged(RecyclerView recyclerView) {
        refreshItems(recyclerView);
    }
}
