/*
 * Detects when the whole app comes back from the background and, if it stayed away longer than an
 * interval, launches a foreground splash screen. onActivityStarted and onActivityStopped keep a
 * count of started activities. When the count falls to zero, the time is recorded and a check is
 * armed, and the next activity to start uses up that check. The other callbacks only log, except
 * that creating a guide screen notifies GuideHelper.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.bookread.EyestrainActivity;
import com.tormelin.bookshelf.usergrade.PersonalEditActivity;
import com.tormelin.common.guide.GuideActivity;
import com.tormelin.guide.GuideHelper;
import com.tormelin.splash.ForeGroundSplashActivity;
import com.tormelin.splash.SplashActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.ResourceUtil;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Calendar;

public class ForegroundSplashTracker implements Application.ActivityLifecycleCallbacks {

	private Application application;
	private long lastBackgroundTime = 0;
	/**
	 * Interval in seconds, used when the online parameter is missing or is not an integer.
	 */
	private int splashIntervalSeconds = 30;

	/**
	 * Activities between onStart and onStop; zero means none is visible, which is treated as being
	 * in the background.
	 */
	int startedActivityCount = 0;

	/**
	 * True from the moment the app goes to the background until the next activity starts. It
	 * starts false, so the first launch never shows the splash.
	 */
	boolean pendingForegroundCheck = false;

	public ForegroundSplashTracker(Application application) {
		this.application = application;
	}

	private void showForegroundSplashIfNeeded() {
		if (!ResourceUtil.getBoolean2(R.bool.support_resume_ad_show))
			return;

		int showTime = splashIntervalSeconds;
		try {
			// Integer.valueOf throws on a null or non-numeric parameter, and the catch then keeps
			// the 30-second default.
			showTime = Integer.valueOf(OnlineConfigAgent.getInstance()
					.getConfigParams(application,
							ResourceUtil.getString(R.string.umeng_param_pop_splash_time)));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		long currentTime = Calendar.getInstance().getTimeInMillis();
		// With showTime 30 the limit is 30000 ms: a return 45000 ms after the last stop shows the
		// splash, and a return after 20000 ms does not. The long literal keeps large intervals
		// from overflowing int.
		if (currentTime - lastBackgroundTime > showTime * 1000L) {
			if (AppConfig.flagUnused)
				Logger.d("startForGroundSplash:" + startedActivityCount);
			try {
				Intent intent = new Intent(application,
						ForeGroundSplashActivity.class);
				// NEW_TASK is required because the start comes from the Application context rather
				// than from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				application.startActivity(intent);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}

	private void recordBackgroundTime(Activity activity) {
		lastBackgroundTime = Calendar.getInstance().getTimeInMillis();
		pendingForegroundCheck  = true;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (AppConfig.flagUnused)
			Logger.d("onActivityCreated:" + activity);

		if (activity instanceof GuideActivity) {
			GuideHelper.onGuideActivityCreated();
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (AppConfig.flagUnused)
			Logger.d("onActivityDestroyed:" + activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (AppConfig.flagUnused)
			Logger.d("onActivityPaused:" + startedActivityCount + ",act:"
					+ activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (AppConfig.flagUnused)
			Logger.d("onActivityResumed:" + startedActivityCount + ",act:"
					+ activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		if (AppConfig.flagUnused)
			Logger.d("onActivitySaveInstanceState:" + activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		++startedActivityCount;

		if (AppConfig.flagUnused)
			Logger.d("onActivityStarted:" + startedActivityCount + ",act:"
					+ activity);

		if (pendingForegroundCheck) {
			// 这些界面回到前台时不弹出启动页
			boolean ignoreForground = activity instanceof GuideActivity
					|| activity instanceof SplashActivity
					|| activity instanceof UserLoginActivity
					|| activity instanceof PersonalEditActivity
					|| activity instanceof EyestrainActivity;
			

			// The flag is cleared before the exclusion test, so coming back through one of the
			// listed screens skips the check for that whole return.
			pendingForegroundCheck = false;
			if (!ignoreForground)
				showForegroundSplashIfNeeded();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		--startedActivityCount;
		if (AppConfig.flagUnused)
			Logger.d("onActivityStopped:" + startedActivityCount + ",act:"
					+ activity);
		if (startedActivityCount == 0) {
			recordBackgroundTime(activity);
		}
	}
}
