package com.tormelin;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.tormelin.common.ActivityStack;

/**
 * The base of the screens that host other screens (tab hosts): kept on the {@link ActivityStack}
 * like every screen, with the skin hook of {@link BaseActivity}.
 */
@SuppressWarnings("deprecation")
public class BaseActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLifecycleManager.getInstance().onAppStart(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onSkinChanged(true);
	}

	/**
	 * Applies the current skin to the host's views; called once after creation with
	 * {@code firstTime} true and again whenever the skin changes.
	 */
	public void onSkinChanged(boolean firstTime) {
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
