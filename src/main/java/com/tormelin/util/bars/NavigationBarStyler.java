package com.tormelin.util.bars;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.tormelin.setting.BackPageSchemes;
import com.tormelin.setting.ReadSettings;

/** Colours the navigation bar of a reading window like its page: the page colour by day, black at night. */
public class NavigationBarStyler {

	private NavigationBarStyler() {
	}

	public static void apply(Window window) {
		if (window == null) {
			return;
		}
		boolean night = ReadSettings.getInstance().isNightMode();
		window.setNavigationBarColor(night ? Color.BLACK : (BackPageSchemes.currentBackPageColor() | 0xff000000));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			flags = night ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
					: flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}
}
