package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Status bar and title bar sizes and modes. The Meizu SmartBar does not exist on the devices the
 * app supports now, so {@link #hasSmartBar()} is false.
 */
public class SmartBarUtils {
	/** Height of the app's title bar below the status bar. */
	private static final float TITLE_BAR_HEIGHT_DP = 48f;

	public static boolean hasSmartBar() {
		return false;
	}

	public static void hideActionBarByActivity(Activity activity) {
		if (activity instanceof AppCompatActivity) {
			ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
			if (bar != null) {
				bar.hide();
			}
		} else if (activity.getActionBar() != null) {
			activity.getActionBar().hide();
		}
	}

	/** A translucent status bar needs API 19. */
	public static boolean isTranparentSupport() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** True when screens lay out under a translucent status bar. */
	public static boolean isTranslucentApply() {
		return isTranparentSupport();
	}

	public static void setTranslucentStatus(Activity activity, boolean on) {
		if (!isTranparentSupport()) {
			return;
		}
		Window window = activity.getWindow();
		if (on) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Top padding that keeps a title bar clear of a translucent status bar. */
	public static int getNavigationBarPaddingTop(Context context) {
		return isTranslucentApply() ? getStatusBarHeight(context) : 0;
	}

	/** Height of the title bar including its top padding. */
	public static int getNavigationBarHeight(Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TITLE_BAR_HEIGHT_DP,
				context.getResources().getDisplayMetrics()) + getNavigationBarPaddingTop(context);
	}

	/** Dark status bar icons, for light screens. */
	public static void setStatusBarDarkMode(Activity activity) {
		setLightStatusBar(activity, true);
	}

	/** Light status bar icons, for dark screens. */
	public static void setStatusBarLightMode(Activity activity) {
		setLightStatusBar(activity, false);
	}

	private static void setLightStatusBar(Activity activity, boolean darkIcons) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.getWindow() == null) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (darkIcons) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
