package com.tormelin.splash;

import android.text.TextUtils;

import com.tormelin.storage.AppStorage;
import com.tormelin.util.AppHelper;

/**
 * The splash shown again when the app comes back from the background: the same advert screen,
 * which then just closes and leaves the user where they were, opening the advert's link there if
 * the user tapped it.
 */
public class ForeGroundSplashActivity extends SplashActivity {

	@Override
	protected void openMain() {
		String href = AppStorage.getInstance().getString(SimpleSplashFragment.SPLASH_KEY, null);
		if (!TextUtils.isEmpty(href)) {
			AppStorage.getInstance().putString(SimpleSplashFragment.SPLASH_KEY, null);
			AppHelper.openUrl(this, href, true);
		}
		finish();
	}
}
