package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

/**
 * ndaction:readonline(<url of the book's chapter list, action 117>[,<chapter index>]) and
 * ndaction:readbook(...): opens the book in the text reader, which reads the link from its
 * key_primeval_url extra and loads the chapters from the server.
 */
public class ReadOnlineNdAction extends NdActionBinder {
	static final String TEXT_VIEWER = "com.tormelin.bookread.text.TextViewerActivity";

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (getActivity() == null || args == null || args.getRawUrl() == null) {
			return RESULT_FAILED;
		}
		Intent intent = new Intent();
		intent.setClassName(getActivity(), TEXT_VIEWER);
		intent.putExtra("key_primeval_url", args.getRawUrl());
		// the reader opens a chapter file of the book: the chapter at the link's index (default 0),
		// fetched by the reader into the book's folder of the download path
		String bookId = com.tormelin.util.AppHelper.extractUrlParam(args.getRawUrl(), "BookId");
		int chapter = 0;
		try {
			chapter = Integer.parseInt(args.getIndex().trim());
		} catch (Exception ignored) {
		}
		intent.putExtra("absolutePath", new java.io.File(com.tormelin.changdulib.util.storage.StoragePaths
				.getCurrentDownloadPath(), bookId + java.io.File.separator + chapter + ".txt").getAbsolutePath());
		intent.putExtra("ro", true);
		intent.putExtra("chapterIndex", chapter);
		intent.putExtra("bookID", bookId);
		getActivity().startActivity(intent);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.READ_ONLINE;
	}
}
