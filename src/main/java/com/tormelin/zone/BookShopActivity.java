/*
 * Hosts the book store as a web view with a row of six tabs: five load fixed store URLs through
 * loadTabUrl, and the sixth opens search mode. onCreate configures the web view, picks the start
 * page, builds the tab bar and raises static refresh flags once the update interval has passed.
 * Tab changes, back keys, new intents and activity results all steer the same webView, and
 * updateBackButton recomputes back-button visibility from its history. The webShown, hintVisible
 * and shouldReload flags carry state across these calls and the pause/resume cycle. lastUrl and
 * isUrlChanged reload the current tab when the shared current URL changes while the activity is
 * away.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;
import com.tormelin.ViewKind;
import com.tormelin.AppSettings;
import com.tormelin.BaseActivity;
import com.tormelin.BaseBrowserActivity;
import com.tormelin.BookShopUrls;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.view.ReloadListener;
import com.tormelin.common.view.TabChangeListener;
import com.tormelin.common.view.TabClickAgainListener;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.TabItem;
import com.tormelin.common.view.WebGroup;
import com.tormelin.home.HomeTabs;
import com.tormelin.util.DisplayUtils;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.SessionManager;

public class BookShopActivity extends BaseBrowserActivity
{

	/**
	 * Raised together in onCreate on first run or once the update interval has elapsed; they are
	 * public and static, so they outlive this instance.
	 */
	public static boolean refreshOnStart = false;
	public static boolean refreshCache = false;
	public static boolean refreshBooks = false;
	public static boolean refreshRank = false;
	/**
	 * Index of the tab being shown: 0 to 4 are store pages and 5 is search. It starts at 0, and
	 * only selectTab changes it.
	 */
	int currentTab = 0;
	WebGroup.InnerWebView webView;
	/**
	 * updateBackButton sets webShown and hintVisible; onPause clears webShown unless the back
	 * button was left visible (hintVisible).
	 */
	private boolean webShown = false;
	private boolean hintVisible = false;
	/**
	 * Set to false by paths that have just navigated (a visit URL, handleBack), so that the next
	 * onResume skips reloading the search web view.
	 */
	private boolean shouldReload = true;
	private BookShopWebClient webClient;

	/**
	 * Serves both as the intent extra that asks for the saved tab and as the preference key that
	 * holds it.
	 */
	private static String TAB_INDEX_KEY = "tab_index";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final SharedPreferences preferences = getSharedPreferences("setting", Activity.MODE_PRIVATE);

		long lastUpdate = preferences.getLong("last_update", 0);
		// True on first run (lastUpdate 0) or once the interval has passed; with an interval of
		// 60000 and lastUpdate 1000, refresh starts when the clock reaches 61000.
		if (System.currentTimeMillis() >= lastUpdate + HomeTabs.getUpdateInterval() && lastUpdate > 0 || lastUpdate == 0)
		{
			refreshOnStart = true;
			refreshRank = true;
			refreshCache = true;
			refreshBooks = true;
		}
		// Written on every creation, so each start restarts the interval even when nothing was
		// refreshed.
		preferences.edit().putLong("last_update", System.currentTimeMillis()).commit();

		if (getIntent().getBooleanExtra(TAB_INDEX_KEY, false))
		{
			// Read back only when the starting intent sets the tab_index flag; otherwise the tab
			// bar opens on tab 0.
			initialTab = preferences.getInt(TAB_INDEX_KEY, 0);
		}

		// The layout and actionHelper are both in place before the base class onCreate runs, and
		// getNdActionHandler dereferences actionHelper.
		setContentView(2130903284);
		actionHelper = new NdActionHolder(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Marks a re-created activity; isUrlChanged then returns false for the rest of this
			// instance's life, because this class never clears the flag.
			restored = true;
			lastSelectIndex = savedInstanceState.getInt("last_select_index", 0);
		}

		WebGroup webGroup = (WebGroup) findViewById(R.id.WebGroup);
		webView = webGroup.getInnerWebView();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		webSettings.setDomStorageEnabled(true);

		webClient = new BookShopWebClient(this, this);
		webClient.setNdActionHandler(getNdActionHandler());
		webClient.setWebClientListener(webClientListener);

		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(new BookShopChromeClient(this));
		webView.setOnReloadListener(reloadListener);

		try
		{
			// An explicit start URL wins; otherwise currentTab still holds 0 here, so the home tab
			// URL is loaded.
			if (getStartUrl() != null)
			{
				webView.loadUrl(getStartUrl());
			}
			else
			{
				tabLoading = true;
				switch (currentTab)
				{
					case 0:
						loadTabUrl(currentTab);
						break;
					case 1:
						loadTabUrl(currentTab);
						break;
					case 2:
						loadTabUrl(currentTab);
						break;
					case 3:
						loadTabUrl(currentTab);
						break;
					case 4:
						loadTabUrl(currentTab);
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
			// If loading throws, the web view is hidden instead of letting creation fail.
			webView.setVisibility(View.GONE);
		}

		TabGroup tabGroup = (TabGroup) findViewById(R.id.TabGroup);
		// Six tabs: five text tabs that match selectTab indices 0 to 4, then an icon-only tab at
		// index 5 that opens search.
		tabGroup.setTabs(new TabItem(ApplicationInit.appContext.getString(2131362981)), new TabItem(ApplicationInit.appContext.getString(2131362776)),
				new TabItem(ApplicationInit.appContext.getString(2131362779)), new TabItem(ApplicationInit.appContext.getString(2131362778)), new TabItem(
						ApplicationInit.appContext.getString(2131362777)), new TabItem(null, 2130837676));
		tabGroup.setTabDividerResource(2130838585, 2);
		tabGroup.setTabTextSize(19);
		tabGroup.setTabTitleColorStateListResource(2131230937);
		tabGroup.setTabBackgroundResource(2130838588);
		// Each tab is as tall as the drawable plus 14 dp.
		tabGroup.setTabParams(ViewGroup.LayoutParams.FILL_PARENT, BitmapUtil.getDrawableSize(2130838486).height + DisplayUtils.dipToPx(14.0F), 1);
		tabGroup.setOnTabChangeListener(tabChangeListener);
		tabGroup.setClickAgainListener(clickAgainListener);
		tabGroup.setSelectedTabIndex(initialTab, false);
		tabGroup.bringToFront();

		findViewById(R.id.SearchLayout).setVisibility(View.GONE);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.Mask).getLayoutParams();
		lp.topMargin = DisplayUtils.dipToPx(40.0F);

		// Per-tab setup runs only while AppSettings reports the tabs as uninitialized, in the
		// order 0, 1, 3, 2, 4.
		if (!AppSettings.getInstance().isTabsInitialized())
		{
			HomeTabs.initTab(this, 0);
			HomeTabs.initTab(this, 1);
			HomeTabs.initTab(this, 3);
			HomeTabs.initTab(this, 2);
			HomeTabs.initTab(this, 4);
		}
		Analytics.onPageStart();

		// The first entry into the zone uses one transition pair and records the entry, and later
		// entries use another pair; onNewIntent repeats this with a different first-entry pair.
		if (ZoneState.getInstance().isEntered())
			overridePendingTransition(2130968637, 2130968640);
		else
		{
			ZoneState.getInstance().setEntered(true);
			overridePendingTransition(2130968638, 2130968639);
		}
	}

	/**
	 * Created during field initialization with this activity, and attached to the web view in
	 * onCreate.
	 */
	private ReloadListener reloadListener = new ReloadHandler(this);

	/**
	 * Cases 0 to 4 log an event, load their store URL and clear history, so that Back cannot step
	 * into the previous tab's pages; a search left at its root is closed. Resetting webShown makes
	 * the next updateBackButton hide the button unless the intent carries HomeBack. Case 5 opens
	 * search without loading a URL. Any other index does nothing and leaves currentTab unchanged.
	 */
	void selectTab(int index)
	{
		switch (index)
		{
			case 0:
				Analytics.onEvent(this, "30001", "书城_首页");
				webShown = false;
				currentTab = 0;
				tabLoading = true;
				loadTabUrl(currentTab);
				webView.clearHistory();
				if (isSearchAtRoot())
				{
					closeSearch();
				}
				break;
			case 1:
				Analytics.onEvent(this, "30002", "书城_小说");
				webShown = false;
				currentTab = 1;
				tabLoading = true;
				loadTabUrl(currentTab);
				webView.clearHistory();
				if (isSearchAtRoot())
				{
					closeSearch();
				}
				break;
			case 2:
				Analytics.onEvent(this, "30003", "书城_图书");
				webShown = false;
				currentTab = 2;
				tabLoading = true;
				loadTabUrl(currentTab);
				webView.clearHistory();
				if (isSearchAtRoot())
				{
					closeSearch();
				}
				break;
			case 3:
				Analytics.onEvent(this, "30005", "书城_杂志");
				webShown = false;
				currentTab = 3;
				tabLoading = true;
				loadTabUrl(currentTab);
				webView.clearHistory();
				if (isSearchAtRoot())
				{
					closeSearch();
				}
				break;
			case 4:
				Analytics.onEvent(this, "30004", "书城_漫画");
				webShown = false;
				currentTab = 4;
				tabLoading = true;
				loadTabUrl(currentTab);
				webView.clearHistory();
				if (isSearchAtRoot())
				{
					closeSearch();
				}
				break;
			case 5:
				Analytics.onEvent(this, "30006", "书城_搜索");
				currentTab = 5;
				webView.clearHistory();
				showSearch(true);
				break;
		}
	}

	@Override
	public ViewKind getActivityType()
	{
		return ViewKind.bookshop;
	}

	private int lastSelectIndex;

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// A search request selects tab 5 and skips the visit URL, pending action and transition
		// handling below.
		if (intent.getBooleanExtra("search_book", false))
		{
			searchRequested = true;
			TabGroup tabGroup = (TabGroup) findViewById(R.id.TabGroup);
			if (tabGroup != null)
			{
				tabGroup.setSelectedTabIndex(5);
			}
		}
		else
		{
			String visitUrl = intent.getStringExtra("code_visit_url");
			if (!TextUtils.isEmpty(visitUrl))
			{
				setVisitUrl(visitUrl);
				if (webView != null)
				{
					if (isSearchMode())
					{
						closeSearch();
					}
					// Stops the next onResume from reloading the search web view, since this page
					// has just been loaded.
					shouldReload = false;
					webView.loadUrl(visitUrl);
					updateBackButton();
				}
			}

			if (ZoneState.getInstance().getPendingAction() != null)
			{
				// A pending action is dispatched once and then cleared, so a later intent does not
				// repeat it.
				NdActionRouter.handle(this, ZoneState.getInstance().getPendingAction());
				ZoneState.getInstance().setPendingAction(null);
			}

			if (ZoneState.getInstance().isEntered())
				overridePendingTransition(2130968637, 2130968640);
			else
			{
				ZoneState.getInstance().setEntered(true);
				overridePendingTransition(2130968601, 2130968616);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Nulled here; onKeyDown and handleBack check for null before they use it.
		webView = null;
	}

	@Override
	protected final WebGroup.InnerWebView getWebView()
	{
		// Looks up the web view in the layout on each call instead of returning the webView field.
		return ((WebGroup) findViewById(R.id.WebGroup)).getInnerWebView();
	}

	@Override
	public NdActionHandler getNdActionHandler()
	{
		return actionHelper.getHandler();
	}

	/**
	 * In search mode the button is shown except at the search root. Otherwise, with back history
	 * after webShown, or with the HomeBack extra, the button stays hidden when the current page is
	 * a home URL, or when it is the error page or about:blank with a home URL just before it. For
	 * example, history [home, error page] at index 1 hides it. Every other such case shows the
	 * button and sets hintVisible; without history it is hidden and webShown is set.
	 */
	@Override
	protected final void updateBackButton()
	{
		View button;
		if ((button = findViewById(R.id.ButtonBack)) != null)
		{
			if (isSearchMode())
			{
				if (isSearchAtRoot())
				{
					button.setVisibility(View.GONE);
				}
				else
				{
					button.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if ((webShown && webView.canGoBack()) || getIntent().getBooleanExtra("HomeBack", false))
				{

					WebBackForwardList backForwardList = webView.copyBackForwardList();
					if (backForwardList != null)
					{
						int currentIndex = backForwardList.getCurrentIndex();
						// At index 0 there is no earlier page, so both checks are skipped and the
						// button is shown.
						if (currentIndex > 0)
						{
							WebHistoryItem item = backForwardList.getCurrentItem();
							if (item != null)
							{
								String url = item.getUrl();
								if (isHomeUrl(url))
								{
									hintVisible = false;
									webShown = true;
									button.setVisibility(View.GONE);
									return;
								}
								if ("file:///android_asset/NetConnectError.htm".equals(url) || "about:blank".equals(url))
								{
									item = backForwardList.getItemAtIndex(currentIndex - 1);
									if (item != null && isHomeUrl(item.getUrl()))
									{
										hintVisible = false;
										webShown = true;
										button.setVisibility(View.GONE);
										return;
									}
								}
							}
						}
					}
					hintVisible = true;
					button.setVisibility(View.VISIBLE);
				}
				else
				{
					hintVisible = false;
					webShown = true;
					button.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	/**
	 * Returning false leaves Back to the default handling. That happens on home or no-back URLs,
	 * when there is no history, and in search mode when searchGoBack returns true; true means this
	 * method used the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (isSearchMode())
				{
					if (searchGoBack())
					{
						ret = false;
					}
					else
					{
						ret = true;
					}
				}
				else if (webView != null)
				{
					String url = webView.getUrl();
					if (isHomeUrl(url) || isNoBackUrl(url) || !webView.canGoBack())
					{
						ret = false;
					}
					else
					{
						if (isSkipBackUrl(url))
						{
							// A skip-back URL goes back two entries, passing over the page before
							// it.
							webView.goBackOrForward(-2);
						}
						else
						{
							webView.goBack();
						}
						ret = true;
					}
				}
				else if (!isInChangduActivityGroup())
				{
					// With no web view and outside the activity group, the activity finishes
					// itself, and ret stays false.
					finish();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				// Menu is reported as unhandled without calling super.
				ret = false;
				break;
			default:
				// Other keys (volume, ...) keep their normal handling.
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	@Override
	protected final void handleBack()
	{
		if (webView != null)
		{
			if (isSearchMode())
			{
				if (!isSearchAtRoot())
				{
					shouldReload = false;
					super.handleBack();
				}
			}
			else if (webView.canGoBack())
			{
				shouldReload = false;
				super.handleBack();
			}
			else
			{
				selectTab(currentTab);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 1000: a network logout_url from the result is loaded. A missing data intent or
		// any other URL reloads the page, and also loads the tab start URL when no session is
		// logged in.
		if (requestCode == 1000)
		{
			String logoutUrl = data == null ? null : data.getStringExtra("logout_url");
			if (!TextUtils.isEmpty(logoutUrl) && URLUtil.isNetworkUrl(logoutUrl))
			{
				webView.loadUrl(logoutUrl);
			}
			else
			{
				webView.reload();
				if (!SessionManager.isLoggedIn())
					loadTabUrl(currentTab);
			}
		}
		else
		{
			// Request 1001 reloads when there is history and otherwise re-selects the tab when
			// logged out; request 10 only refreshes the back button outside search.
			if (requestCode == 1001)
			{
				if (webView.canGoBack())
				{
					webView.reload();
				}
				else
				{
					if (!SessionManager.isLoggedIn())
						selectTab(currentTab);
				}
			}
			else if (requestCode == 10)
			{
				if (!isSearchMode())
					updateBackButton();
			}
		}
		// super runs after the handling above, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void backToShelf()
	{
		// The flag is set before the lookup and stays set even when no activity is found; onResume
		// clears it.
		ZoneState.getInstance().setBackToShelf(true);
		// Position 1 of the activity stack: if it is a BookShelfActivity this activity just
		// finishes, otherwise DisplayUtils shows that activity's class.
		BaseActivity desiredActivity = ActivityStack.getInstance().getActivity(1);
		if (desiredActivity != null)
		{
			if (desiredActivity != null && desiredActivity instanceof BookShelfActivity)
			{
				finish();
			}
			else
				DisplayUtils.showActivity(this, desiredActivity.getClass());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Posts a delayed refresh 1000 ms after each resume.
		new DelayedRefreshHandler(this).sendEmptyMessageDelayed(0, 1000);

		ZoneState.getInstance().setBackToShelf(false);

		// When the shared current URL has moved since onPause, the in-memory cache is dropped
		// (false keeps the disk files) and the current tab reloads; loadTabUrl maps tab 5 to the
		// home URL.
		boolean urlChanged = isUrlChanged();
		if (urlChanged)
		{
			webView.clearCache(false);
			loadTabUrl(currentTab);
		}

		// The search web view reloads only when all four hold: search mode, not at its root, no
		// navigation has just cleared shouldReload, and the URL changed.
		if (isSearchMode() && !isSearchAtRoot() && shouldReload && urlChanged)
		{
			WebGroup webGroup = (WebGroup) findViewById(R.id.WebGroup2);
			webGroup.getInnerWebView().reload();
		}

		// Reset here, so a false from onNewIntent or handleBack suppresses only this one resume.
		shouldReload = true;
		actionHelper.resume();
	}

	@Override
	public void onSkinChanged(boolean firstTime)
	{
		// Back-button state is recomputed before the base class applies the skin.
		updateBackButton();
		super.onSkinChanged(firstTime);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// onCreate reads this back whenever a saved state exists.
		outState.putInt("last_select_index", lastSelectIndex);
		// Saves the tab shown; onCreate reads it back only under the tab_index extra.
		getSharedPreferences("setting", Activity.MODE_PRIVATE).edit().putInt(TAB_INDEX_KEY, currentTab).commit();
		super.onSaveInstanceState(outState);
	};

	@Override
	protected void onPause()
	{
		super.onPause();
		// While the back button was showing, webShown survives the pause.
		if (!hintVisible)
		{
			webShown = false;
		}
		// A snapshot that isUrlChanged compares against on the next resume.
		lastUrl = DisplayUtils.getCurrentUrl();
		Analytics.onPageEnd();
	}

	private void loadTabUrl(int tab)
	{
		String url = null;
		switch (tab)
		{
			// default covers tab 0 and any index outside 1 to 4, such as search tab 5, and gives
			// the home URL.
			default:
				url = BookShopUrls.HOME_URL;
				break;
			case 1:
				url = BookShopUrls.NOVEL_URL;
				break;
			case 2:
				url = BookShopUrls.BOOK_URL;
				break;
			case 3:
				url = BookShopUrls.MAGAZINE_URL;
				break;
			case 4:
				url = BookShopUrls.COMIC_URL;
				break;
		}

		// Every tab URL passes through UrlUtils.buildUrl before it is loaded.
		url = UrlUtils.buildUrl(url);

		webView.loadUrl(url);
	}

	private String lastUrl = null;
	private boolean restored = false;

	/**
	 * A null-safe comparison with lastUrl that also stores the new value. With lastUrl "a" and
	 * current "b" it records "b" and returns true, and an immediate second call returns false. A
	 * current null against a non-null lastUrl also counts as a change. It always returns false
	 * after a state restore.
	 */
	private boolean isUrlChanged()
	{
		boolean result = false;
		String newUrl;
		if (!restored && ((newUrl = DisplayUtils.getCurrentUrl()) != null ? !newUrl.equals(lastUrl) : lastUrl != null))
		{
			lastUrl = newUrl;
			result = true;
		}
		return result;
	}

	/**
	 * Created in onCreate before super.onCreate; getNdActionHandler and onResume dereference it.
	 */
	private NdActionHolder actionHelper = null;

	// 搜索
	boolean searchRequested = false;
	/**
	 * Starting index of the tab bar, read from preferences in onCreate under the tab_index flag,
	 * otherwise 0.
	 */
	int initialTab = 0;

	/** 点击相同tab的响应 */
	private TabClickAgainListener clickAgainListener = new TabClickAgainHandler(this);
	/** 切换tab的响应 */
	private TabChangeListener tabChangeListener = new TabChangeHandler(this);

}
