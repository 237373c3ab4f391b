/*
 * Holds the two power-mode codes that ReadSettings stores, and applies one to a screen by setting
 * the window brightness. getCurrentMode only reads the stored code, so callers pass it to
 * applyMode themselves.
 */
package com.tormelin.setting.power;

import android.app.Activity;
import android.view.WindowManager;

import com.tormelin.setting.ReadSettings;

/** Power saving: the screen is dimmed while the mode is on. */
public class SavePower {

	public static final int MODE_NORMAL = 0;
	public static final int MODE_SAVING = 1;

	private static final float SAVING_BRIGHTNESS = 0.2f;

	private static SavePower instance;

	public static synchronized SavePower getInstance() {
		if (instance == null) {
			instance = new SavePower();
		}
		return instance;
	}

	public int getCurrentMode() {
		return ReadSettings.getInstance().getPowerMode();
	}

	public void applyMode(Activity activity, int mode) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		if (mode == MODE_SAVING) {
			// Fixed 20% brightness, whatever the brightness setting.
			lp.screenBrightness = SAVING_BRIGHTNESS;
		} else {
			// Any mode other than MODE_SAVING hands brightness back to the system.
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		}
		activity.getWindow().setAttributes(lp);
	}
}
