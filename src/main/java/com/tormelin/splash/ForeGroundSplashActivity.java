package com.tormelin.splash;

/**
 * The splash shown again when the app comes back from the background: the same advert screen,
 * which then just closes and leaves the user where they were.
 */
public class ForeGroundSplashActivity extends SplashActivity {

	@Override
	protected void openMain() {
		finish();
	}
}
