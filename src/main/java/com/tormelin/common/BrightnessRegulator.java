package com.tormelin.common;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

/**
 * The reader's screen brightness: 0..255 on this window, stored in {@link ReadSettings} (as a
 * percent, the unit the settings screen applies), or the system's own brightness while "system
 * light" is chosen. The reader's menu slider drives it; its own panel over the page (asked about
 * by isBrightnessShow, closed by hideBrightnessPanel) is not put up by any caller yet. Create and
 * use it on the main thread.
 */
public class BrightnessRegulator {
	private static final int MAX = 255;

	private Activity activity;
	private FrameLayout parent;
	private BrightnessListener listener;
	private int brightData;
	private View panel;

	private BrightnessRegulator(Activity activity, FrameLayout parent) {
		this.activity = activity;
		this.parent = parent;
		brightData = toData(ReadSettings.getInstance().getBrightness());
	}

	/** Throws on a null activity or off the main thread. */
	public static BrightnessRegulator createBrightnessRegulator(Activity activity, FrameLayout parent) throws Throwable {
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}
		if (!AppHelper.isCurrentThreadMain()) {
			throw new RuntimeException("BrightnessRegulator need to running in main thread!");
		}
		return new BrightnessRegulator(activity, parent);
	}

	private static int toData(int percent) {
		return Math.round(Math.max(0, Math.min(100, percent)) * MAX / 100f);
	}

	private static void apply(Activity activity, boolean system, int data) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = system ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: Math.max(0.01f, Math.min(MAX, data) / (float) MAX);
		activity.getWindow().setAttributes(lp);
	}

	/** Applies the stored brightness (or the system's) to the activity's window again. */
	public static void resumeBrightness(Activity activity) {
		ReadSettings settings = ReadSettings.getInstance();
		apply(activity, settings.isAutoBrightness(), toData(settings.getBrightness()));
	}

	public void setOnBrightnessListener(BrightnessListener listener) {
		this.listener = listener;
	}

	/** The brightness now, 0..255. */
	public int getBrightData() {
		return brightData;
	}

	/** Shows a brightness on the window (while a slider moves), without storing it. */
	public void setProgressData(int data) {
		brightData = Math.max(0, Math.min(MAX, data));
		apply(activity, false, brightData);
		if (listener != null) {
			listener.onProgress(panel, brightData);
		}
	}

	/** Stores the brightness as the reader's own. */
	public void saveProgressData(int data) {
		brightData = Math.max(0, Math.min(MAX, data));
		ReadSettings.getInstance().setBrightness(Math.round(brightData * 100f / MAX));
	}

	/** true: the system's brightness; false: the reader's own. */
	public void userSystemLight(boolean system) {
		apply(activity, system, brightData);
		if (system && listener != null) {
			listener.onReset();
		}
	}

	public boolean isBrightnessShow() {
		return panel != null && panel.getVisibility() == View.VISIBLE;
	}

	public void hideBrightnessPanel() {
		if (panel != null) {
			panel.setVisibility(View.GONE);
			if (listener != null) {
				listener.onDismiss(panel);
			}
		}
	}

	/** The reader goes to the background: the panel goes away. */
	public void pause() {
		if (isBrightnessShow()) {
			hideBrightnessPanel();
		}
	}

	public void release() {
		if (panel != null && parent != null) {
			parent.removeView(panel);
		}
		panel = null;
		listener = null;
		parent = null;
		activity = null;
	}

	public interface BrightnessListener {
		void onDismiss(View v);

		void onShow(View v);

		void onProgress(View v, int value);

		void onReset();

		void onTouch(View v);
	}
}
