/*
 * Hosts web pages in a main WebView with an optional second WebView for search results, switching
 * between the two by visibility. onCreate reads the start URL and flags from saved state or the
 * Intent, then initView wires both views. The search view's listener hides the main view whenever
 * a search page starts, and closeSearch swaps them back. Back handling, title updates and reloads
 * all branch on isSearchShowing (the searcher box) and isSearchWebShowing (the result view). A
 * static flag lets any caller ask the next resumed browser to reload once. Subclasses supply the
 * main WebView and action handler and fill in the empty hook methods.
 */
package com.tormelin;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.analytics.Analytics;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ExternalLinkHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.WebViewUtils;
import com.tormelin.zone.ZoneWebViewClient;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.thirdpart.Searcher;

import java.net.URISyntaxException;

@SuppressLint("NewApi")
public abstract class BaseBrowserActivity extends BaseActivity {
	/**
	 * 要浏览的URL的bundle key，value应该是String
	 */
	public static final String KEY_VISIT_URL = "code_visit_url";

	/**
	 * 是否允许复制的key
	 */
	public static final String KEY_CAN_COPY = "cancopy";

	/**
	 * 浏览器状态的bundle key
	 */
	public static final String KEY_STATE_ZONE = "code_state_zone";

	/**
	 * 搜索的关键字参数
	 */
	public static final String KEY_TEXT_SEARCH = "code_text_search";

	public static final String KEY_SHOW_USER_INFO = "ShowUserInfo";

	public static final String URL_POST_QUESTION = "NewResComment.ashx?action=postquestion";
	public static final String ACTION_POST_REWARD_COMMENT = "action=postrewardcomment";

	public static final String KEY_LAST_URL = "last_url";
	public static final String KEY_LAST_BUTTON = "last_button";
	public static final String KEY_LAST_SESSION_ID = "last_settion_id";
	public static final String KEY_LAST_SELECT_INDEX = "last_select_index";
	public static final String KEY_FROM_BOOK_SHOP = "from_book_shop";
	public static final String KEY_FROM_BOOK_STORE = "from_book_store";
	public static final String KEY_FROM_BOOK_SHELF = "from_book_shelf";
	public static final String KEY_SEARCH_BOOK = "search_book";
	public static final String KEY_NEED_APPEND_SESSIONID = "need_to_append_sessionid";

	/**
	 * 布局是否支持下拉刷新功能
	 */
	public static final String KEY_LAYOUT_TO_REFRESH_ENABLE = "layout_to_refresh_enable";

	/**
	 * 布局是否支持滑动退出手势
	 */
	public static final String KEY_SLIDE_TO_EXIT = "slide_to_exit";

	public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;

	public static final int RELOAD_DELAY_MS = 1000;
	public static final int REQUEST_REFRESH = 666;

	public static final int REQUEST_RELOAD = 555;

	/**
	 * Static, so it is shared by every instance of every subclass: the first one to reach onResume
	 * after requestReloadOnResume uses it up.
	 */
	private static boolean reloadOnResume;

	public static void requestReloadOnResume() {
		reloadOnResume = true;
	}

	/** Drops a reload still asked for: the screen that asked goes on by itself (a payment after sign-in). */
	public static void clearPendingState() {
		reloadOnResume = false;
	}

	private ViewGroup shopContentView;

	private WebGroup.InnerWebView webView;
	private WebGroup.InnerWebView searchWebView;

	private NavigationBar navigationBar;

	private View backButton;
	private View commonBackButton;
	// 加载时的动画提示动画

	private View zoneLoadLayout;

	private String visitUrl;

	private String searchKeyword = "";

	protected boolean clearHistoryPending = false;
	protected boolean needAppendSessionId = true;
	private View contentView;
	private TextView titleView;

	private Searcher searcher;

	public boolean fromBookShop = false;// 是否是从书城进入

	public boolean fromBookShelf = false;// 是否是从书架进入

	private View headerView;
	private View toolbarView;
	private View footerView;
	private View bottomView;
	private View overlayView;
	private View topView;
	private View placeholderView;

	protected boolean pageLoaded = false;

	// 正在加载某个页签的页面
	protected boolean tabLoading = false;

	// 浏览器是否允许复制/粘贴内容
	protected boolean canCopy = false;

	protected View.OnClickListener reloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (webView != null) {
				webView.reload();
			}
		}

	};

	public void hideLoadingLayout() {
		if (zoneLoadLayout != null) {
			zoneLoadLayout.setVisibility(View.INVISIBLE);
		}
	}

	protected void onSelectIndex(int index) {
	}

	protected void onSearchClosed() {
	}

	/**
	 * Steps back one page in whichever view is in front, and leaves the browser when there is
	 * nothing to go back to.
	 */
	protected void goBackInBrowser() {
		onUserTouch();

		if (isSearchWebShowing()) {
			if (searchWebView.canGoBack()) {
				WebBackForwardList history = searchWebView.copyBackForwardList();
				if (history != null) {
					int currentPosition = history.getCurrentIndex();
					int index = currentPosition - 1;
					if ((index >= 0) && (index < history.getSize())) {
						WebHistoryItem item = history.getItemAtIndex(index);
						// The about:blank entry is the one loaded when search is reset, so instead
						// of going back to it the view is blanked, its history is cleared and the
						// search box is hidden through setupSearcher(false).
						if (item != null && "about:blank".equals(item.getUrl())) {
							searchWebView.stopLoading();
							searchWebView.loadUrl("about:blank");
							searchWebView.clearView();
							searchWebView.clearHistory();
							setupSearcher(false);
						} else {
							searchWebView.goBack();
						}
					}
				}
			} else {
				// With no search history the search view is reset in the same way.
				searchWebView.stopLoading();
				searchWebView.loadUrl("about:blank");
				searchWebView.clearView();
				searchWebView.clearHistory();
				setupSearcher(false);
			}
		} else {
			if (webView.canGoBack()) {
				WebBackForwardList history = webView.copyBackForwardList();
				if (history != null) {
					int currentPosition = history.getCurrentIndex();
					int index = currentPosition - 1;
					if ((index >= 0) && (index < history.getSize())) {
						WebHistoryItem item = history.getItemAtIndex(index);
						// If the previous entry ends with URL_POST_QUESTION, the browser is left
						// rather than going back to that page.
						if (item != null && item.getUrl().endsWith(URL_POST_QUESTION)) {
							exitBrowser();
							return;
						}
					}
				}

				WebView innerWebView = webView;
				if (innerWebView != null) {
					String currentUrl = innerWebView.getUrl();

					// On the bundled error page, goBackOrForward(-2) moves two entries back, for
					// example from history index 3 to index 1.
					if (shouldSkipNetError(currentUrl) || !webView.canGoBack()) {
						exitBrowser();
					} else if (isNetErrorUrl(currentUrl)) {
						// 跳回到错误HTML之前的页面
						webView.goBackOrForward(-2);
					} else {
						webView.goBack();
					}
				}

			} else {
				exitBrowser();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The entry flags always come from the Intent, even on re-creation. Only the URL, the copy
		// flag, the button and the session-id flag are taken from saved state when it exists.
		fromBookShop = getIntent().getBooleanExtra(KEY_FROM_BOOK_SHOP, false);
		fromBookShelf = getIntent().getBooleanExtra(KEY_FROM_BOOK_SHELF, false);

		if (savedInstanceState != null) {
			visitUrl = savedInstanceState.getString(KEY_LAST_URL);
			canCopy = savedInstanceState.getBoolean(KEY_CAN_COPY, false);
			// onSaveInstanceState here does not write KEY_LAST_BUTTON, so this passes -1 unless a
			// subclass stores it.
			restoreLastButton(savedInstanceState.getInt(KEY_LAST_BUTTON, -1));
			needAppendSessionId = savedInstanceState.getBoolean(KEY_NEED_APPEND_SESSIONID, true);
		} else {
			visitUrl = getIntent().getStringExtra(KEY_VISIT_URL);
			canCopy = getIntent().getBooleanExtra(KEY_CAN_COPY, false);
			needAppendSessionId = getIntent().getBooleanExtra(KEY_NEED_APPEND_SESSIONID, true);

		}
		// URL中含有活动标识时添加埋点，用contains匹配
		if ((null != visitUrl) && (visitUrl.toLowerCase().contains("readeract"))) {
			// The check runs on the lowercased URL, so a URL containing "ReaderAct" also logs the
			// event.
			Analytics.getInstance().onEvent(this, "party_activity", null);
		}

		// A null view from createWebView, or any other Throwable while wiring the views, is logged
		// and ends the activity instead of crashing it.
		try {
			initView();
		} catch (Throwable e) {
			Logger.d(e);
			finish();
		}
	}

	protected void restoreLastButton(int i) {
	}

	protected String getLastUrl() {
		return visitUrl;
	}

	/**
	 * When the screen was opened from the bookshelf, it is finished through the group navigator
	 * and the bookshelf is started with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
	 * existing bookshelf instance. Otherwise the activity simply finishes.
	 */
	protected void exitBrowser() {
		if (fromBookShelf) {
			AbstractActivityGroup.ActivityNavigator.finish(this);
			AbstractActivityGroup.ActivityNavigator.startActivity(this, BookShelfActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			finish();
		}
	}

	/**
	 * The result must be non-null, because initView dereferences it at once.
	 */
	protected WebGroup.InnerWebView createWebView() {
		return getWebView();
	}

	protected abstract WebGroup.InnerWebView getWebView();

	protected void setVisitUrl(String url) {
		visitUrl = url;
	}

	protected String getStartUrl() {
		return visitUrl;
	}

	protected boolean isSearchMode() {
		return isSearchShowing() || isSearchWebShowing();
	}

	/**
	 * In search with the search box up and no result page in front.
	 */
	protected boolean isSearchAtRoot() {
		return isSearchShowing() && !isSearchWebShowing();
	}

	protected void showSearch(boolean show) {
		setupSearcher(show);
	}

	/**
	 * One back step inside search: at its root the search closes, else its page goes back.
	 * Returns true when not in search, leaving the key to the caller.
	 */
	protected boolean searchGoBack() {
		if (!isSearchMode()) {
			return true;
		}
		if (isSearchAtRoot()) {
			closeSearch();
		} else {
			goBackInBrowser();
		}
		return false;
	}

	protected void handleBack() {
		goBackInBrowser();
	}

	protected void updateBackButton() {
		if (backButton != null) {
			// Only the main view's history is checked; search history does not affect this button.
			backButton.setVisibility(webView != null && webView.canGoBack() ? View.VISIBLE : View.GONE);
		}
	}

	protected void backToShelf() {
		exitBrowser();
	}

	/**
	 * One of the store's tab pages, compared without their query.
	 */
	protected boolean isHomeUrl(String url) {
		// A null or empty URL is never a home page. The query is cut off by splitting on "\\?",
		// escaped because ? is a regex metacharacter, so "page.aspx?tab=2" is compared as
		// "page.aspx". Null constants are skipped.
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String path = url.split("\\?")[0];
		for (String home : new String[]{BookShopUrls.HOME_URL, BookShopUrls.NOVEL_URL, BookShopUrls.BOOK_URL, BookShopUrls.MAGAZINE_URL, BookShopUrls.COMIC_URL}) {
			if (home != null && path.equals(home.split("\\?")[0])) {
				return true;
			}
		}
		return false;
	}

	protected boolean isNoBackUrl(String url) {
		return TextUtils.isEmpty(url) || "about:blank".equals(url);
	}

	protected boolean isSkipBackUrl(String url) {
		return isNetErrorUrl(url);
	}

	private void initView() {
		shopContentView = (ViewGroup) findViewById(R.id.shop_content);

		// Both views report ACTION_DOWN to onUserTouch through touchListener. Only the search view
		// gets its clients and settings set here.
		webView = createWebView();
		webView.setFocusable(true);
		webView.requestFocus();
		webView.setOnTouchListener(touchListener);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// The search view is optional per layout; when it is absent, searchWebView stays null.
		if (findViewById(R.id.search_webview) != null) {
			WebGroup wg = (WebGroup) findViewById(R.id.search_webview);
			searchWebView = wg.getInnerWebView();
			wg.setIsCanCopy(this.canCopy);
			searchWebView.setFocusable(true);
			searchWebView.setOnTouchListener(touchListener);
			searchWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			searchWebView.setWebChromeClient(chromeClient);

			// Its own ZoneWebViewClient sends page events to zoneWebViewClientListener, which
			// brings the search view to the front when a search page starts.
			SuperWebViewClient swvc = new ZoneWebViewClient(this);
			swvc.setWebClientListener(zoneWebViewClientListener);
			swvc.setNdActionHandler(getNdActionHandler());
			searchWebView.setWebViewClient(swvc);

			WebSettings searchSettings = searchWebView.getSettings();
			searchSettings.setJavaScriptEnabled(true);
			searchSettings.setSaveFormData(false);
			searchSettings.setSavePassword(false);
			searchSettings.setJavaScriptCanOpenWindowsAutomatically(true);


		}

		navigationBar = ((NavigationBar) findViewById(R.id.navigationBar));

		updateTitle();

		zoneLoadLayout = findViewById(R.id.zone_load_layout);
		// 返回
		backButton = findViewById(R.id.back);
		commonBackButton = findViewById(R.id.common_back);

		topView = findViewById(R.id.top);
		// The top bar title acts as a refresh control that reloads the main view.
		TextView topTitle = (TextView) findViewById(R.id.topBarTitle);
		if (topTitle != null) {
			topTitle.setText(R.string.refresh);
			topTitle.setOnClickListener(reloadClickListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown order is the searcher first, then each view's delegate in its own try so that
		// one failure does not skip the other, then the views themselves, and the base class last.
		if (searcher != null) {
			searcher.destroy();
			searcher = null;
		}

		try {
			if (webView != null) {
				webView.getDelegate().release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (searchWebView != null) {
				searchWebView.getDelegate().release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WebViewUtils.destroyWebView(webView);
		WebViewUtils.destroyWebView(searchWebView);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key leaves the browser at once instead of stepping through page
		// history; history navigation goes through handleBack or searchGoBack.
		case KEYCODE_BACK:
			exitBrowser();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request code 10, the current page reloads whenever a session is logged in, whatever
		// the result code.
		if ((requestCode == 10)) {
			if (SessionManager.isLoggedIn()) {
				reloadCurrentUrl();
			}
		}

		// Both request codes reload the main view, and only on RESULT_OK.
		switch (requestCode) {
		case REQUEST_REFRESH:
			if (resultCode == RESULT_OK) {
				if (webView != null) {
					webView.reload();
				}
			}
			break;
		case REQUEST_RELOAD:
			if (resultCode == RESULT_OK) {
				if (webView != null) {
					webView.reload();
				}
			}
			break;
		}
	}

	public void showLoadingLayout() {
		if (zoneLoadLayout != null) {
			zoneLoadLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void closeSearch() {
		// This assumes searchWebView is non-null. onPageLoaded runs before the views are swapped,
		// and the title is then taken from the main view again.
		if (searcher != null) {
			searcher.close();
		}
		onPageLoaded();

		webView.setVisibility(View.VISIBLE);
		searchWebView.setVisibility(View.GONE);

		updateTitle();
	}

	protected boolean isNetErrorUrl(String url) {
		// Matched as a prefix, so the bundled error page still counts when a query or fragment
		// follows it.
		return !TextUtils.isEmpty(url) && url.startsWith("file:///android_asset/NetConnectError.htm");
	}

	/**
	 * 跳过网络错误的提示页面
	 */
	protected boolean shouldSkipNetError(String url) {
		if (isNetErrorUrl(url)) {
			WebBackForwardList history = webView.copyBackForwardList();

			if (history != null && history.getSize() > 1) {
				WebHistoryItem item = history.getItemAtIndex(history.getSize() - 2);
				String previousUrl = item.getUrl();
			}
		}

		return false;
	}

	protected boolean isSearchShowing() {
		return searcher != null && searcher.isShowing();
	}

	protected boolean isSearchWebShowing() {
		return searchWebView != null && searchWebView.getVisibility() == View.VISIBLE;
	}

	/*
	 * 重置search当前的状态
	 */
	protected boolean resetSearchState() {
		// Returns true only when an open search box was closed. Otherwise the search view is
		// blanked with about:blank, which zoneWebViewClientListener.onSuccess ignores, its history
		// is cleared, and false is returned.
		if (isSearchShowing()) {
			closeSearch();
			return true;
		}

		if (searchWebView != null) {
			searchWebView.loadUrl("about:blank");
			searchWebView.clearView();
			searchWebView.clearHistory();
			setupSearcher(false);
		}

		return false;
	}

	protected boolean reloadCurrent() {
		// The search box is checked first, then the search page; false means nothing was reloaded
		// here.
		if (isSearchShowing()) {
			searcher.refresh();
			return true;
		}

		if (isSearchWebShowing()) {
			searchWebView.reload();
			return true;
		}

		return false;
	}

	protected void scrollWebViewToTop() {
		if (webView != null) {
			// The scroll to the top is animated over 1000 ms.
			webView.smoothScrollTo(0, 0, 1000);
		}
	}

	protected void setupSearcher(boolean show) {
		// The searcher is created lazily over shopContentView. If Searcher.create returns null,
		// the call does nothing and the next call tries again.
		if (searcher == null) {
			// 只创建一次搜索框
			searcher = Searcher.create(shopContentView);
			if (searcher != null) {
				searcher.setOnSearchListener(searchListener);
			}
		}

		if (searcher != null) {
			searcher.setShowing(show);
		}
	}

	protected void updateTitle() {
		// Skipped while the search page is in front, for empty titles, and for titles containing
		// '#', in which case the shown title is kept. This requires a non-null webView.
		if (!isSearchWebShowing()) {
			String title = webView.getTitle();

			if (!TextUtils.isEmpty(title)) {
				if (title.contains("#")) {
					return;
				}

				if (titleView != null) {
					titleView.setText(LocaleHelper.localize(title));
				}
				if (navigationBar != null) {
					navigationBar.setTitle(LocaleHelper.localize(title));
				}
			}
		}
	}

	private void initData() {
	}

	protected void onPageSuccess() {
	}

	/**
	 * 页面成功装载完毕后需要处理的事件
	 */
	protected void onPageLoaded() {
	}

	protected void clearSessionId() {
		SharedPreferences preferences = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);

		SharedPreferences.Editor SharedPEditor = preferences.edit();
		// Putting null for "sessionid" removes that key from the USERDATA preferences, and commit
		// writes synchronously.
		SharedPEditor.putString("sessionid", null);
		SharedPEditor.commit();
	}

	protected void refreshPage() {
	}

	/**
	 * 重新加载当前页面
	 */
	protected void reloadCurrentUrl() {
		// Only one view reloads: the main view unless the search page is in front, otherwise the
		// search view as long as the search box is not up. The URL is rebuilt by UrlUtils.buildUrl
		// from the view's original URL. Errors are only logged.
		try {
			if (!isSearchWebShowing()) {
				if (webView != null) {
					webView.loadUrl(UrlUtils.buildUrl(webView.getOriginalUrl()));
					return;
				}
			}

			if (!isSearchShowing()) {
				if (searchWebView != null) {
					searchWebView.loadUrl(UrlUtils.buildUrl(searchWebView.getOriginalUrl()));
				}
			}
		} catch (Exception e) {
			Logger.d(e);
		}
	}

	protected SuperWebViewClient.WebClientListener webClientListener = new SuperWebViewClient.WebClientListener() {
		@Override
		public void onSuccess() {
			if (webView == null) {
				return;
			}

			hideLoadingLayout();

			onPageSuccess();

			// Page-loaded work runs only while the main view is in front.
			if (!isSearchWebShowing()) {
				updateTitle();
				hideLoadingLayout();

				// A pending history clear runs here or in onPageFinished, whichever comes first.
				// Resetting the flag makes it happen once, leaving the loaded page as the only
				// history entry.
				if (clearHistoryPending) {
					webView.clearHistory();
					clearHistoryPending = false;
				}

				onPageLoaded();
				pageLoaded = true;
			}
		}

		@Override
		public void onError() {
		}

		@Override
		public boolean onOverrideUrl(String url) {
			Intent intent = null;
			try {
				if (url.startsWith("android-app://")) {
					intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
				} else if (url.startsWith("intent://") || url.startsWith("market://")) {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				}
				if (url.startsWith("pinduoduo://")) {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				}
			} catch (URISyntaxException e) {
				Logger.warn("Bad URI " + url + ": " + e.getMessage());
			}

			// Component, selector and grant flags are cleared, so a URI from a page can only reach
			// browsable activities through their intent filters.
			if (null != intent && !TextUtils.isEmpty(intent.getScheme())) {
				ExternalLinkHelper.fromPage(intent);

				try {
					// Request code -1 asks for no result. True means another activity took the
					// URL, so the WebView does not load it.
					if (startActivityIfNeeded(intent, -1)) {
						return true;
					}
				} catch (ActivityNotFoundException e) {
					Logger.error("error message is --> " + e.getMessage());
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}

			// Every URL that is not handed off, including one whose Intent failed to start, is
			// loaded in the main view and false is returned.
			if (!TextUtils.isEmpty(url)) {
				if (webView != null) {
					webView.loadUrl(url);
				}
			}
			return false;
		}

		@Override
		public void onPageFinished() {
			if (clearHistoryPending) {
				webView.clearHistory();
				clearHistoryPending = false;
			}
		}

		@Override
		public void onPageStarted() {
			showLoadingLayout();
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (MotionEvent.ACTION_DOWN == motionEvent.getAction()) {
				onUserTouch();
			}

			// Returning false lets the touch still reach the WebView for scrolling and clicks.
			return false;
		}
	};

	protected void onUserTouch() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (searcher != null) {
			searcher.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (reloadOnResume) {
			// One reload per request, of the search page if it is in front and otherwise the main
			// view. Clearing the static flag clears it for all instances.
			if (isSearchWebShowing()) {
				searchWebView.reload();
			} else if (webView != null) {
				webView.reload();
			}

			reloadOnResume = false;
		}

		initData();

		if (searchKeyword.length() != 0) {
			searchKeyword = "";
		}

		if (searcher != null) {
			searcher.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the page actually shown, which can differ from the start URL after navigation, and
		// falls back to getLastUrl when webView is null.
		outState.putString(KEY_LAST_URL, webView != null ? webView.getUrl() : getLastUrl());
		outState.putBoolean(KEY_CAN_COPY, canCopy);
		outState.putBoolean(KEY_NEED_APPEND_SESSIONID, needAppendSessionId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onUserTouch();
		}
		return super.onTouchEvent(event);
	}

	protected ViewGroup getShopContentContainer() {
		return shopContentView;
	}

	protected abstract NdActionHandler getNdActionHandler();

	private Searcher.OnSearchListener searchListener = new Searcher.OnSearchListener() {
		private int selectedIndex = -1;

		@Override
		public void onItemSelected(View candidateView, int index, String text) {
			if (titleView != null) {
				titleView.setText(LocaleHelper.localize(text));
			}
		}

		@Override
		public void onSearch(String newSearchKeyword) {
			// The keyword becomes a protocol 5001 URL built by NetWriter. It is kept in
			// searchKeyword until the next onResume clears it, and opened in
			// ShowInfoBrowserActivity marked as coming from the book shop.
			NetWriter statWriter = new NetWriter();
			statWriter.append("Keyword", newSearchKeyword);

			searchKeyword = statWriter.url(5001);
			Bundle bundle = new Bundle();
			bundle.putString(KEY_VISIT_URL, searchKeyword);
			bundle.putBoolean(KEY_FROM_BOOK_SHOP, true);
			AbstractActivityGroup.ActivityNavigator.startActivityWithExtras(BaseBrowserActivity.this, ShowInfoBrowserActivity.class, bundle,
					Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
		}

	};

	private SuperWebViewClient.WebClientListener zoneWebViewClientListener = new SuperWebViewClient.WebClientListener() {
		@Override
		public void onSuccess() {
			// about:blank loads come from resetting or leaving search, so they must not update the
			// title or call onPageLoaded.
			if (searchWebView == null || "about:blank".equals(searchWebView.getUrl())) {
				return;
			}

			updateTitle();
			hideLoadingLayout();

			onPageLoaded();
		}

		@Override
		public void onError() {
		}

		@Override
		public boolean onOverrideUrl(String url) {
			return false;
		}

		@Override
		public void onPageFinished() {
			if (webView != null) {
				// Hides the main view again once a search page finishes, keeping the state that
				// onPageStarted set.
				webView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted() {
			// Any search page load brings the search view to the front, and isSearchWebShowing
			// reports this until closeSearch hides it again.
			showLoadingLayout();
			if (webView != null) {
				webView.setVisibility(View.GONE);
			}
			if (searchWebView != null) {
				searchWebView.setVisibility(View.VISIBLE);
			}
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
			// Alerts become short toasts and are confirmed at once, so page scripts never wait on
			// a dialog. Returning true keeps the WebView from showing its own dialog.
			ToastUtils.postShortToast(message);
			jsResult.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView web, String title) {
			super.onReceivedTitle(web, title);
		}
	};
}
