package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

/**
 * ndaction:readonline(<url of the book's chapter list, action 117>[,<chapter index>]) and
 * ndaction:readbook(...): opens the book in the text reader, which reads the link from its
 * key_primeval_url extra and loads the chapters from the server; a book the server does not know
 * closes the reader again.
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
		if (bookId != null && (bookId.contains("/") || bookId.contains("\\") || bookId.equals("..")
				|| bookId.equals("."))) {
			return RESULT_FAILED;
		}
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
		getActivity().startActivityForResult(intent, REQUEST_READ_ONLINE);
		closeIfUnknown(getActivity(), args.getUrl());
		return RESULT_OK;
	}

	/** The request code the reader is opened with, by which it is closed again. */
	static final int REQUEST_READ_ONLINE = 3117;

	/**
	 * Asks the server for the book's chapter list (the link's address): when it answers that it
	 * does not know the book, the reader is closed and its message shown. Without an answer the
	 * reader stays, for the chapters read before.
	 */
	private static void closeIfUnknown(final Activity activity, String chaptersUrl) {
		if (TextUtils.isEmpty(chaptersUrl) || !chaptersUrl.startsWith("http")) {
			return;
		}
		new DataPuller().pullData(CacheType.DOM, 117, chaptersUrl, ProtocolData.Response_117.class, null, null,
				new PullCallback<ProtocolData.Response_117>() {
					@Override
					public void onPulled(int taskId, ProtocolData.Response_117 response, DataState state) {
						if (response != null && response.resultState != 10000) {
							activity.finishActivity(REQUEST_READ_ONLINE);
							ToastUtils.showLongToast(response.errMsg);
						}
					}

					@Override
					public void onError(int taskId, int errorCode, DataState state) {
					}
				}, true);
	}

	@Override
	public String getActionName() {
		return NdAction.READ_ONLINE;
	}
}
