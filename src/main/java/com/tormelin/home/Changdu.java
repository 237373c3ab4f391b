package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.R;
import com.tormelin.common.RecentFileOpener;
import com.tormelin.common.TabVisibilityHelper;
import com.tormelin.update.UpdateChecker;
import com.tormelin.util.AppHelper;

/**
 * The main screen: a bottom tab bar over the screen of the chosen tab (shelf, store, finder,
 * personal); the last-read tab reopens the last book. The tab shown last is shown again on the
 * next start, a link handed in under {@link #KEY_INTENT_URL} is opened, and two back presses in
 * a row leave the app.
 */
public class Changdu extends AbstractActivityGroup implements View.OnClickListener {
	public static final String ACTION_PULL_DOWN = "com.tormelin.home.Changdu.ACTION_PULL_DOWN";
	public static final String ACTION_PULL_REFRESH = "com.tormelin.home.Changdu.ACTION_PULL_REFRESH";
	public static final String KEY_INTENT_URL = "intent_url";
	/** The tab to show next, by its view id, in the "setting" preferences. */
	public static final String KEY_LAST_VISIT_PAGE = "lastVisitPage";
	/** A second back press within this time leaves the app. */
	static final long EXIT_INTERVAL_MS = 2000;

	private static final int[] TAB_IDS = {R.id.changdu_tab_book_shelf, R.id.changdu_tab_book_store,
			R.id.changdu_tab_finder, R.id.changdu_tab_last_read, R.id.changdu_tab_personal};
	/** The screen each tab hosts (the last-read tab hosts none). */
	private static final String[] TAB_CLASSES = {"com.tormelin.bookshelf.BookShelfActivity",
			"com.tormelin.zone.BookShopActivity", "com.tormelin.zone.style.StyleActivity", null,
			"com.tormelin.mvp.personal2.Personal2Activity"};

	private ViewGroup content;
	private View tabBar;
	private int currentTabId;
	private long lastBackTime;
	private UpdateChecker updateChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changdu);
		registerAsMainGroup();
		content = (ViewGroup) findViewById(R.id.changdu_content);
		tabBar = findViewById(R.id.changdu_tab_bar);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		int tabId = getSettings().getInt(KEY_LAST_VISIT_PAGE, R.id.changdu_tab_book_shelf);
		if (tabIndex(tabId) < 0 || TAB_CLASSES[tabIndex(tabId)] == null) {
			tabId = R.id.changdu_tab_book_shelf;
		}
		selectTab(tabId);
		handleIntent(getIntent());
		// the pop-ups after start: a pending deep link, then the activity pop-up and the coupons
		DeepLinkHelper.handlePendingLink(this);
		CouponDialog.fetchCoupons(this);
		AppHelper.postDelayedHome(this);
		// the local reminders at 12:00 and 22:00, and the one after three days away
		PushNotificationScheduler.schedulePushNotifications();
		RepeatNotificationScheduler.scheduleRepeatNotification();
		// the newest version: its dialog waits until no pop-up covers this screen
		updateChecker = UpdateChecker.create(this, false, false, false);
		updateChecker.checkUpdate(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && updateChecker != null) {
			updateChecker.release();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen that closed asking for a given tab (e.g. the end-of-book page) is obeyed.
		if (TabVisibilityHelper.isShelfShown()) {
			TabVisibilityHelper.setShelfShown(false);
			selectTab(R.id.changdu_tab_book_shelf);
		} else if (TabVisibilityHelper.isShopShown()) {
			TabVisibilityHelper.setShopShown(false);
			selectTab(R.id.changdu_tab_book_store);
		} else if (TabVisibilityHelper.isDiscoverShown()) {
			TabVisibilityHelper.setDiscoverShown(false);
			selectTab(R.id.changdu_tab_finder);
		}
	}

	/** Opens the link a caller (a push message, the splash advert, a web page) handed in. */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra(KEY_INTENT_URL);
		if (!TextUtils.isEmpty(url)) {
			intent.removeExtra(KEY_INTENT_URL);
			AppHelper.openUrl(this, url, true);
		}
	}

	private SharedPreferences getSettings() {
		return getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	private static int tabIndex(int tabId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == tabId) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.changdu_tab_last_read) {
			openLastRead();
		} else {
			selectTab(v.getId());
		}
	}

	/** Reopens the book read last in its viewer. */
	private void openLastRead() {
		getSettings().edit().putInt(KEY_LAST_VISIT_PAGE, R.id.changdu_tab_last_read).apply();
		RecentFileOpener.show3(this, null);
	}

	/** Shows the screen of a tab and remembers the tab. */
	public void selectTab(int tabId) {
		int index = tabIndex(tabId);
		if (index < 0 || TAB_CLASSES[index] == null) {
			return;
		}
		currentTabId = tabId;
		for (int id : TAB_IDS) {
			findViewById(id).setSelected(id == tabId);
		}
		getSettings().edit().putInt(KEY_LAST_VISIT_PAGE, tabId).apply();
		Intent intent = new Intent().setClassName(this, TAB_CLASSES[index]);
		if (startChild(TAB_CLASSES[index], intent) == null) {
			content.removeAllViews();
		}
	}

	public int getCurrentTabId() {
		return currentTabId;
	}

	public void setTabBarVisible(boolean visible) {
		tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected ViewGroup getChildContainer() {
		return content;
	}

	@Override
	protected boolean hostsChild(Class<?> cls) {
		for (String name : TAB_CLASSES) {
			if (cls.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void showChild(Class<?> cls, Intent intent) {
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			if (cls.getName().equals(TAB_CLASSES[i])) {
				selectTab(TAB_IDS[i]);
				return;
			}
		}
	}

	/** A tab's screen that closes is dropped, and the shelf is shown in its place. */
	@Override
	public void finishFromChild(Activity child) {
		String id = getCurrentChildId();
		if (id != null && getLocalActivityManager().getActivity(id) == child) {
			destroyChild(id);
			if (!id.equals(TAB_CLASSES[0])) {
				selectTab(R.id.changdu_tab_book_shelf);
			}
		}
	}

	@Override
	public void onBackPressed() {
		long now = SystemClock.elapsedRealtime();
		if (lastBackTime != 0 && now - lastBackTime < EXIT_INTERVAL_MS) {
			finish();
		} else {
			lastBackTime = now;
			Toast.makeText(this, R.string.changdu_exit_hint, Toast.LENGTH_SHORT).show();
		}
	}
}
