package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.zone.personal.MessageMetaData.Entry;

/**
 * The rows of the grade (comment) screen: each row holds one message entry and reports the
 * reader's edits of it.
 */
public class UserGradeAdapter {

    /** Told each time the reader changes an entry (tag, tag strings or text). */
    public interface OnEntryChangedListener {
        void onEntryChanged(Entry entry);
    }

    /** A row of the list, bound to one entry. */
    public abstract static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        protected abstract void bindData(Entry entry);
    }
}
