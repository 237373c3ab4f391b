/*
 * Loads a style page from the server as action 8001 and shows it as one list row per form, with a
 * spinner over the list while the request runs. `load` records the URL as current before pulling,
 * and its callback applies only an answer for that URL. On success it builds one `FormChildItem`
 * per form, hands them to the adapter and tells the `PageListener`. `HistoryState` gets a URL only
 * from `loadUrl` with `add2History`, and `goBack` pops it. `values` is a key-value store that
 * stays with the layout across page loads.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.zone.adapter.BaseStyleItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleListAdapter;
import com.tormelin.zone.style.StyleContext;
import com.tormelin.zone.style.StyleResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows a style page: loads the page's URL from the server (answer {@link StyleResponse}), lays
 * out one row per form in a {@link StyleListView} and keeps the pages visited in its history.
 */
public class StyleLayout extends FrameLayout {

	/** Told when a page is loaded (answer 10000) or failed. */
	public interface PageListener {
		void onPageLoaded(String url, StyleResponse response);

		void onPageError(String url, int resultState, String message);
	}

	/** The URLs of the pages visited, newest last. */
	public static class HistoryState {
		private final LinkedList<String> urls = new LinkedList<String>();

		public void push(String url) {
			// A URL equal to the newest entry is not added again, so loading the same page twice
			// leaves one entry; on an empty list `peekLast` is null and the URL is added. The URL
			// must not be null.
			if (!url.equals(urls.peekLast())) {
				urls.addLast(url);
			}
		}

		/** Drops the current page; the one before it, or null when there is none. */
		public String back() {
			// The current page is never removed: with [a, b], back drops b and returns a, while
			// with [a] alone it returns null and a stays.
			if (urls.size() <= 1) {
				return null;
			}
			urls.removeLast();
			return urls.peekLast();
		}

		public String current() {
			return urls.peekLast();
		}

		public int size() {
			return urls.size();
		}
	}

	private final StyleListView listView;
	private final ProgressBar loadingView;
	private final StyleListAdapter adapter = new StyleListAdapter();
	private final Bundle values = new Bundle();
	private HistoryState historyState = new HistoryState();
	private PageListener pageListener;
	private DataPuller dataPuller;
	private SuperStyleView.StyleActionListener styleActionListener;
	private StyleResponse response;
	private String currentUrl;
	private int modelCode;
	private int downPullRefreshStyle;
	private boolean destroyed;

	public StyleLayout(Context context) {
		this(context, null);
	}

	public StyleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new StyleListView(context);
		listView.setAdapter(adapter);
		setDrawablePullover(ImageLoader.getInstance());
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(View.GONE);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void loadUrl(String url, boolean add2History) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (add2History) {
			historyState.push(url);
		}
		load(url);
	}

	/** Loads the page of {@code query} (a page URL); reset/isBackward/requestInBackground keep the rows shown while loading. */
	public void loadContent(String query, boolean reset, boolean add2History, boolean isBackward,
			boolean requestInBackground) {
		// Clearing the rows first keeps the old page from showing while the new one loads.
		if (reset) {
			adapter.setItems(null);
		}
		loadUrl(query, add2History);
		// `load` has just made the spinner visible; `(true, false)` hides it again, so a
		// background request keeps the rows on screen without the spinner. An empty query loads
		// nothing, so it is skipped here.
		if (requestInBackground && !TextUtils.isEmpty(query)) {
			setLoadingState(true, false);
		}
	}

	/** Loads the page shown again. */
	public void refresh() {
		if (currentUrl != null) {
			load(currentUrl);
		}
	}

	/** Goes to the page before the current one; false when there is none. */
	public boolean goBack() {
		// `back()` has already made the previous page current, so it is loaded without being
		// pushed again.
		String url = historyState.back();
		if (url == null) {
			return false;
		}
		load(url);
		return true;
	}

	private void load(final String url) {
		// Set before the pull, so the callback can drop stale answers: after `load(a)` then
		// `load(b)`, the answer for a finds `currentUrl` is b and is ignored.
		currentUrl = url;
		setLoadingState(true, true);
		// A puller given through `setDataPullover` is used as is; one is created only if none was
		// set.
		if (dataPuller == null) {
			dataPuller = new DataPuller();
		}
		dataPuller.pullData(CacheType.QT, 8001, url, StyleResponse.class, new DataState(0), null,
				new PullCallback<StyleResponse>() {
					@Override
					public void onPulled(int taskId, StyleResponse obj, DataState state) {
						if (destroyed || !url.equals(currentUrl)) {
							return;
						}
						setLoadingState(false, false);
						// A null answer reports -1 with no message, and any other result than
						// 10000 reports the server's code and `errMsg`; the rows stay as they
						// were.
						if (obj == null || obj.resultState != 10000) {
							if (pageListener != null) {
								pageListener.onPageError(url, obj == null ? -1 : obj.resultState,
										obj == null ? null : obj.errMsg);
							}
							return;
						}
						showResponse(url, obj);
					}

					@Override
					public void onError(int taskId, int errorCode, DataState state) {
						if (destroyed || !url.equals(currentUrl)) {
							return;
						}
						setLoadingState(false, false);
						if (pageListener != null) {
							pageListener.onPageError(url, errorCode, null);
						}
					}
				}, true);
	}

	private void showResponse(String url, StyleResponse obj) {
		response = obj;
		// Every row of this page shares this context, and it takes the model code as it is when
		// the answer arrives.
		StyleContext styleContext = new StyleContext();
		styleContext.pageUrl = url;
		styleContext.modelCode = modelCode;
		List<BaseStyleItem> items = new ArrayList<BaseStyleItem>();
		// The three lists of the response are filled together in form order, so the same index
		// gives one form's style, form and children.
		for (int i = 0; i < obj.formList.size(); i++) {
			FormChildItem item = new FormChildItem();
			item.styleType = obj.formStyles.get(i);
			item.form = obj.formList.get(i);
			item.children = obj.formChildren.get(i);
			item.position = i;
			item.styleLayout = this;
			item.styleContext = styleContext;
			// Rows made later take the current listener; `setOnStyleClickListener` also updates
			// rows already made.
			item.styleViewState = styleActionListener;
			item.dataHolder = dataPuller;
			items.add(item);
		}
		adapter.setItems(items);
		if (pageListener != null) {
			pageListener.onPageLoaded(url, obj);
		}
	}

	public StyleResponse getResponse() {
		return response;
	}

	/** The page shown (its forms), an empty page before the first answer. */
	public StyleResponse getPortalData() {
		// The empty response is not stored, so each call made before the first answer returns a
		// new object.
		return response != null ? response : new StyleResponse();
	}

	public HistoryState getHistoryState() {
		return historyState;
	}

	public void setHistoryState(HistoryState historyState) {
		this.historyState = historyState == null ? new HistoryState() : historyState;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setLoadingState(boolean isLoading, boolean showLoading) {
		loadingView.setVisibility(isLoading && showLoading ? View.VISIBLE : View.GONE);
	}

	public void setDataPullover(DataPuller dataPuller) {
		this.dataPuller = dataPuller;
	}

	public void setDrawablePullover(IDrawablePullover pullover) {
		adapter.setDrawablePullover(pullover);
	}

	public void setModelCode(int modelCode) {
		this.modelCode = modelCode;
	}

	public View getContentView() {
		return listView;
	}

	public void setOnStyleClickListener(SuperStyleView.StyleActionListener listener) {
		this.styleActionListener = listener;
		for (BaseStyleItem item : adapter.items) {
			item.styleViewState = listener;
		}
	}

	/** Whether the last row of the page is on screen. */
	public boolean isBottomItemVisible() {
		int count = adapter.getCount();
		// An empty page counts as scrolled to the bottom; with 5 rows, the last visible position 4
		// gives true.
		return count == 0 || listView.getLastVisiblePosition() >= count - 1;
	}

	public int getIntValue(String key, int defaultValue) {
		// `values` is not cleared when another page loads, so a flag stays set across pages.
		return values.getInt(key, defaultValue);
	}

	public boolean getBooleanValue(String key, boolean defaultValue) {
		return values.getBoolean(key, defaultValue);
	}

	public void putBooleanValue(String key, boolean b) {
		values.putBoolean(key, b);
	}

	/** Draws the rows again from the items they hold. */
	public void refreshView() {
		adapter.notifyDataSetChanged();
	}

	/** The pull-down refresh header style (11 over a picture head, 12 under the title bar). */
	public void setDownPullRefreshStyle(int style) {
		// Only stored here and read back through the getter.
		downPullRefreshStyle = style;
	}

	public int getDownPullRefreshStyle() {
		return downPullRefreshStyle;
	}

	public void setHeaderViewMarginTop(int marginTop) {
		// Only the list's top padding changes; its left, right and bottom padding are kept.
		listView.setPadding(listView.getPaddingLeft(), marginTop, listView.getPaddingRight(), listView.getPaddingBottom());
	}

	public void onResume() {
		// Redraws the rows from the items they hold, without asking the server again.
		refreshView();
	}

	public void destroy() {
		// Pending answers check this flag first and are then ignored, and the listener is
		// released.
		destroyed = true;
		pageListener = null;
	}
}
