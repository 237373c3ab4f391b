/*
 * Reloads the current chapter through the activity's presenter when a batch purchase is broadcast
 * for the open book.
 */
package com.tormelin.comic;

import android.content.Context;
import android.content.Intent;

import com.tormelin.comic.batchbuy.ComicBatchBuyReceiver;
import com.tormelin.mvp.comic.ComicReadContract;

/** Chapters of the open comic bought in a batch: the shown chapter is loaded again. */
class BatchBuyReceiverImpl extends ComicBatchBuyReceiver {
    private final NewComicActivity activity;

    BatchBuyReceiverImpl(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ComicReadContract.ReadPresenter presenter = (ComicReadContract.ReadPresenter) activity.getPresenter();
        String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        // A broadcast without a book id counts as matching. One for a different book, or one
        // arriving before the presenter exists, is ignored.
        if (presenter != null && (bookId == null || bookId.equals(presenter.getBookId()))) {
            presenter.reloadChapter();
        }
    }
}
