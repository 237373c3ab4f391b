/*
 * Reads the book id from bookid= (or bookId= when that is empty) and opens ChapterAddMoreActivity
 * with it from the action's activity.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.personal.ChapterAddMoreActivity;

/**
 * ndaction:bookaddupdate(bookid=<id>): the book's bonus chapters, added by readers' rewards
 * (ChapterAddMoreActivity, action 400061).
 */
public class BookAddUpdateNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		String bookId = getBookId(args);
		// Without an activity there is nothing to start the screen from; either gap answers
		// RESULT_FAILED and starts nothing.
		if (getActivity() == null || TextUtils.isEmpty(bookId)) {
			return RESULT_FAILED;
		}
		ChapterAddMoreActivity.start(getActivity(), bookId);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.BOOK_ADD_UPDATE;
	}
}
