package com.tormelin.common;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

/**
 * Shows and hides a set of views together with the status bar. It toggles
 * FLAG_FORCE_NOT_FULLSCREEN on the activity window. Create and use it on the main thread.
 */
public class StateBarTrusteer {
	private Activity activity;
	private View[] targetViews;
	/**
	 * A no-argument Handler binds to the creating thread. create() guarantees that thread is the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MSG_HIDE_STATUS_FLAG) {
				// Runs 100 ms after hide(true). release() removes pending messages before activity
				// is cleared.
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	};
	private static final int MSG_HIDE_STATUS_FLAG = 0x03fc;

	private static final int HIDE_FLAG_DELAY_MS = 100;
	private Animation showAnimation;
	private Animation hideAnimation;
	private ViewVisibilityListener visibilityListener;

	private boolean isActivityAlive() {
		// Calls from a non-main thread are silently ignored, because this also requires the main
		// thread.
		return activity != null && !activity.isFinishing()
				&& AppHelper.isCurrentThreadMain();
	}

	private StateBarTrusteer(Activity activity) {
		super();
		this.activity = activity;
		initAnimations();
	}

	/**
	 * Throws on a null activity or off the main thread.
	 */
	public static StateBarTrusteer create(Activity activity) throws Throwable {
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}

		if (!AppHelper.isCurrentThreadMain()) {
			throw new RuntimeException("StateBarTrusteer need to running in main thread!");
		}
		
		return new StateBarTrusteer(activity);
	}

	private void initAnimations() {
		// 显示的动画
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_jump_top_anim);
		// The show animation starts 50 ms late and lasts 200 ms. The hide animation lasts 200 ms
		// with no offset.
		showAnimation.setStartOffset(50);
		showAnimation.setDuration(200);

		// 隐藏的动画
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_jump_top_anim);
		hideAnimation.setDuration(200);
	}

	/**
	 * Hides the views with animation.
	 */
	private void hideViewsWithAnimation() {
		hideViews(true);
	}

	/**
     * Hides the views.
     *
     * @param withAnimation `true` if hiding process should be started with animation,
     *                      `false` otherwise - immediately hiding.
     */
	private void hideViews(boolean withAnimation) {
		if (!isActivityAlive()) {
			return;
		}

		if (targetViews != null) {
			for (View view : targetViews) {
				if (view == null) {
					continue;
				}

				if (view.getVisibility() != View.GONE) {
					view.setVisibility(View.GONE);

					// The hide animation is skipped when disabled in ReadSettings. The view is set
					// GONE either way.
					if (withAnimation && hideAnimation != null && !ReadSettings.getInstance().isAnimationDisabled()) {
						view.startAnimation(hideAnimation);
					}
				}

				// The listener is notified for every non-null view, even one that was already
				// GONE.
				if (visibilityListener != null) {
					visibilityListener.onViewHidden(view);
				}
			}
		}
	}

	/**
     * Shows the views.
     *
     * @param topMargin The top margin of the views.
     */
	private void showViews(int topMargin) {
		if (!isActivityAlive()) {
			return;
		}
		if (targetViews != null) {
			for (View view : targetViews) {
				if (view == null) {
					continue;
				}

				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
					view.startAnimation(showAnimation);
				}

				// The top margin is set only when translucency is not applied. Each view's layout
				// params must then be MarginLayoutParams, or the cast throws.
				if (!SmartBarUtils.isTranslucentApply()){
					setTopMargin(view, topMargin);
				}

				if (visibilityListener != null) {
					visibilityListener.onViewShown(view);
				}
			}
		}
	}

	 /**
     * Sets the top margin of the view.
     *
     * @param view      The view to set the top margin.
     * @param topMargin The top margin.
     */
	private void setTopMargin(View view, int topMargin) {
		if (view != null) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
					.getLayoutParams();
			layoutParams.topMargin = topMargin;
		}
	}

	/**
     * Sets the target views that need to modify.
     *
     * @param views The target views.
     */
	public void setViews(View... views) {
		// Keeps the varargs array itself. Null entries are skipped when showing and hiding.
		targetViews = views;
	}

	/**
     * Hides the views with animation.
     *
     * @param delayedFlag `true` to clear the force-not-fullscreen flag after a short delay,
     *                    `false` to leave the flag unchanged.
     */
	public void hide(boolean delayedFlag) {
		if (!isActivityAlive()) {
			return;
		}

		hideViewsWithAnimation();

		// Clears the flag after 100 ms rather than together with the hide animation.
		if (delayedFlag) {
			handler.sendEmptyMessageDelayed(MSG_HIDE_STATUS_FLAG,
					HIDE_FLAG_DELAY_MS);
		}
	}

	/**
     * Hides the views with animation.
     *
     * @param withAnimation not used.
     * @param withHandler   `true` to clear the force-not-fullscreen flag immediately
     *                      (not on Meizu devices).
     */
	public void hideBar(boolean withAnimation, boolean withHandler) {
		hideBarWithOptions(withAnimation, withHandler, true);
	}

	/**
     * Hides the views with options.
     *
     * @param withAnimation not used.
     * @param withHandler   `true` to clear the force-not-fullscreen flag immediately
     *                      (not on Meizu devices).
     * @param delayedFlag   `true` if hiding process should be started with animation,
     *                      `false` otherwise - immediately hiding.
     */

	public void hideBarWithOptions(boolean withAnimation, boolean withHandler, boolean delayedFlag) {
		if (!isActivityAlive()) {
			return;
		}

		hideViews(delayedFlag);

		// The manufacturer match is case-sensitive. On matching devices the flag stays set.
		if (withHandler && !Build.MANUFACTURER.contains("Meizu")) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
     * Release resources.
     */
	public void release() {
		// Every later call becomes a no-op, because isActivityAlive fails on a null activity.
		activity = null;
		targetViews = null;

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		visibilityListener = null;
	}

	/**
     * Sets the visibility listener.
     *
     * @param listener The listener.
     */
	public void setVisibilityListener(ViewVisibilityListener listener) {
		visibilityListener = listener;
	}

	/**
     * Completely shows the hidden system bar.
     */
	public void showBar() {
		if (!isActivityAlive()) {
			return;
		}

		// The flag is added before the height lookup, so the views get their margin once the
		// height is known. That can be now, or after the async delay.
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		StatusBarHelper.getStatusBarHeightAsync(activity, new StatusBarHelper.StatusBarHeightCallback() {
			@Override
			public void onStatusBarHeight(int statusBarHeight) {
				showViews(statusBarHeight);
			}
		});
	}

	/**
     * Shows the views, optionally together with the system bar.
     *
     * @param withAnimation `true` to also show the system bar and offset the views by its height
     *                      (no flag and no offset on Meizu devices),
     *                      `false` to show the views without top margin.
     */
	public void showBarOptionally(boolean withAnimation) {
		if (!isActivityAlive()) {
			return;
		}

		if (withAnimation) {
			if (!Build.MANUFACTURER.contains("Meizu")) {
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			StatusBarHelper.getStatusBarHeightAsync(activity, new StatusBarHelper.StatusBarHeightCallback() {
				@Override
				public void onStatusBarHeight(int statusBarHeight) {
					// On matching devices no flag is added here, so the views get no offset.
					if (Build.MANUFACTURER.contains("Meizu")) {
						showViews(0);
					} else {
						showViews(statusBarHeight);
					}

				}
			});
		}else{
			showViews(0);
		}
	}

	public interface ViewVisibilityListener{
		public void onViewShown(View v);

		public void onViewHidden(View v);
	}
}
