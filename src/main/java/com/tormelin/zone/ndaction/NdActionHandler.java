package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.bookread.file.BookFileManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.common.ResultMessage2;
import com.tormelin.util.AppHelper;
import com.tormelin.favorite.data.Bookmark;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * Runs links for an activity: an {@code ndaction:name(args)} link goes to the handler class that
 * R.raw.nd_action names for its action name ({@link NdAction#create}); a web address opened
 * without a page goes to the app's browser (ShowInfoBrowserActivity). Results are 0 (done) or a negative
 * NdAction.RESULT_* code.
 */
public class NdActionHandler extends Handler {
	private final Activity activity;
	private int lastResult = NdAction.RESULT_NULL_ACTION;

	public NdActionHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public static NdActionHandler from(Activity activity) {
		return new NdActionHandler(activity);
	}

	public static NdActionHandler with(Activity activity) {
		return from(activity);
	}

	public static NdActionHandler getInstance(Activity activity) {
		return from(activity);
	}

	public static NdActionHandler create(Activity activity) {
		return from(activity);
	}

	public static NdActionHandler getHandler(Activity activity) {
		return from(activity);
	}

	/** Parses {@code href} with no activity at hand and hands the parsed link to {@code callback}. */
	public static boolean execute(String href, ReadBtyeNdAction.ResultCallback callback) {
		NdAction.ActionData ada = TextUtils.isEmpty(href) ? null : NdAction.ActionData.parse(href.trim());
		return callback != null && callback.onResult(ada == null ? NdAction.RESULT_NOT_FOUND : NdAction.RESULT_OK, ada);
	}

	public Activity getActivity() {
		return activity;
	}

	/** NdAction.RESULT_* of the last link run here. */
	public int getLastResult() {
		return lastResult;
	}

	/**
	 * Runs {@code url}. True when it was taken: an ndaction: link with a handler, a web address
	 * opened in the app (only when no page is given), or what {@code listener} took.
	 */
	public boolean execute(WebView view, String url, Bundle extras, NdActionBinder.Listener listener,
			boolean finishSelf) {
		if (TextUtils.isEmpty(url)) {
			lastResult = NdAction.RESULT_NULL_ACTION;
			return false;
		}
		url = url.trim();
		if (NdAction.hasPrefix(url, NdAction.PREFIX)) {
			NdAction.ActionData ada = NdAction.ActionData.parse(url);
			if (ada == null || TextUtils.isEmpty(ada.getActionName())) {
				lastResult = NdAction.RESULT_NOT_FOUND;
				return false;
			}
			if (extras != null) {
				ada.setExtras(extras);
			}
			NdAction action;
			try {
				action = NdAction.create(activity, ada.getActionName());
			} catch (Throwable e) {
				Logger.e(e);
				lastResult = NdAction.RESULT_ERROR;
				return false;
			}
			if (action == null) {
				lastResult = NdAction.RESULT_NO_HANDLER;
				return false;
			}
			lastResult = action.handle(view, ada, this, finishSelf);
			return true;
		}
		if (listener != null) {
			return listener.onDispatched(view, url);
		}
		if (view == null && URLUtil.isNetworkUrl(url) && activity != null) {
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			activity.startActivity(intent);
			lastResult = NdAction.RESULT_OK;
			return true;
		}
		lastResult = NdAction.RESULT_NOT_FOUND;
		return false;
	}

	public boolean handle(String url) {
		return execute(null, url, null, null, false);
	}

	public boolean handle(String url, boolean useEnv) {
		return execute(null, url, null, null, false);
	}

	public boolean handle(WebView view, String url, Bundle extras, NdActionBinder.Listener listener,
			boolean finishSelf) {
		return execute(view, url, extras, listener, finishSelf);
	}

	public boolean executeAction(String url, boolean finishSelf) {
		return execute(null, url, null, null, finishSelf);
	}

	/** Runs the link this handler's activity was opened with (its code_visit_url). */
	public boolean execute() {
		return activity != null && executeUrl(activity.getIntent().getStringExtra("code_visit_url"));
	}

	public boolean execute(String url, boolean finishSelf) {
		return executeAction(url, finishSelf);
	}

	public boolean executeUrl(String url) {
		return execute(null, url, null, null, false);
	}

	/** Runs a link met in a web page; {@code interceptor} is asked first about a plain address. */
	public boolean executeUrl(final WebView view, String url, final NdAction.WebUrlInterceptor interceptor,
			Bundle extras, boolean finishSelf) {
		return execute(view, url, extras, interceptor == null ? null : new NdActionBinder.Listener() {
			@Override
			public boolean onDispatched(WebView v, String u) {
				return interceptor.shouldOverride(v, u);
			}
		}, finishSelf);
	}

	public boolean open(WebView view, String url, Bundle extras, NdActionBinder.Listener listener,
			boolean finishSelf, int requestCode) {
		return execute(view, url, extras, listener, finishSelf);
	}

	/** Opens a book's online reading (its readonline/readbook link). */
	public boolean readOnline(String href, boolean finishSelf) {
		return execute(null, href, null, null, finishSelf);
	}

	/** Reopens a book at a bookmark / history entry that came from the store (its online link). */
	public boolean openBookmark(Bookmark bookmark) {
		return bookmark != null && execute(null, bookmark.getOnlineUrl(), null, null, false);
	}

	public boolean openHistory(Bookmark bookmark) {
		return openBookmark(bookmark);
	}

	/** Opens the coin recharge screen (action rechargecoin). */
	public boolean openRecharge() {
		return executeAction(NdAction.PREFIX + NdAction.RECHARGE_COIN + "()", false);
	}

	public boolean startCharge() {
		return openRecharge();
	}

	public boolean toRecharge() {
		return openRecharge();
	}

	/** Reads the keyword of a {@code ndaction:searchbook(..)} link and hands it to the listener. */
	public static void parseSearchBook(String url, SearchBookNdAction.SearchListener listener) {
		if (listener == null) {
			return;
		}
		NdAction.ActionData data = NdAction.ActionData.parse(url);
		listener.onSearch(data == null ? "" : SearchBookNdAction.getKeyword(new NdActionArgs(data)));
	}

	public static boolean handle(Activity activity, String url, String referer, Bundle extras,
			NdActionBinder.Listener listener) {
		return from(activity).execute(null, url, extras, listener, false);
	}

	public static boolean dispatch(Activity activity, String url, String referer, Bundle extras,
			NdActionBinder.Listener listener) {
		return handle(activity, url, referer, extras, listener);
	}

	/**
	 * Sends a reader action given by its id (readuserdo) for the book; the callback hears the
	 * server's answer. The activity and requestCode are kept for the caller's symmetry.
	 */
	public static void readUserDo(Activity activity, String actionId, String bookId, Bundle extras,
			ReaduserdoNdAction.ReadUserDoCallback callback, int requestCode) {
		ReaduserdoNdAction.request(ReaduserdoNdAction.buildUrl(actionId, bookId), null, callback);
	}

	/** Sends the readuserdo URL with the query params; the listener hears the server's answer. */
	public static void execute(Activity activity, String url, String params, Bundle extras,
			ReaduserdoNdAction.ReadUserDoListener listener) {
		ReaduserdoNdAction.request(url, params, listener);
	}

	/** Downloads the data's file on a worker (see {@link #startDownload}), without installing. */
	public static void download(Activity activity, DownloadData data) {
		startDownload(activity, false, data);
	}

	/**
	 * Downloads the data's URL on a worker to its save path; when install is set and the file is an
	 * APK (type 15), the system installer is opened for it once it is in.
	 */
	public static void startDownload(final Activity activity, final boolean install, final DownloadData data) {
		if (data == null || TextUtils.isEmpty(data.getUrl())) {
			return;
		}
		if (data.getType() != 15) {
			// A book goes into DownloadManagerService's queue: a row for the shelf's download cells,
			// pause and resume there, and the file onto the shelf once complete.
			String name = TextUtils.isEmpty(data.getName()) ? String.valueOf(Math.abs(data.getUrl().hashCode())) : data.getName();
			data.setName(name); // the shelf's download cell is named after it
			if (TextUtils.isEmpty(data.getId())) {
				// a link with the address alone: the queue's row needs an id, the address's
				data.setId(String.valueOf(Math.abs(data.getUrl().hashCode())));
			}
			data.setPath(DownloadManager.getSavePath(data, name));
			BookFileManager.processDownloadedFile(data, data.getPath());
			android.content.Context context = activity != null ? activity.getApplicationContext() : com.tormelin.ApplicationInit.baseContext;
			com.tormelin.common.TaskScheduler.getInstance().bindService(context, com.tormelin.download.DownloadManagerService.class, null,
					new com.tormelin.download.DownloadServiceConnection() {
						@Override
						public void onServiceReady() {
							try {
								getService().setListener(data);
							} catch (Exception e) {
								Logger.d(e);
							}
						}
					}, android.content.Context.BIND_AUTO_CREATE, true);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String name = TextUtils.isEmpty(data.getName()) ? String.valueOf(Math.abs(data.getUrl().hashCode()))
						: data.getName();
				if (data.getType() == 15 && !name.endsWith(".apk")) {
					name = name + ".apk";
				}
				String path = DownloadManager.getSavePath(data, name);
				BookFileManager.processDownloadedFile(data, path);
				ResultMessage2 msg = DownloadManager.getInstance().download(data.getUrl(), path, -1);
				if (msg == null || msg.getCode() != 0) {
					Logger.d("download failed: " + data.getUrl());
					return;
				}
				data.setPath(path);
				if (install && data.getType() == 15 && activity != null) {
					AppHelper.installApk(activity, path);
				}
			}
		}, "NdActionDownload").start();
	}
}
