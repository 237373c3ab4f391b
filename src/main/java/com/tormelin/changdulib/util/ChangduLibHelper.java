package com.tormelin.changdulib.util;

import android.content.Context;

import com.tormelin.changdulib.app.AppContext;

/** Library-wide state: the screen size, the clock and the count of bitmap operations. */
public class ChangduLibHelper {
	private static final ChangduLibHelper INSTANCE = new ChangduLibHelper();

	private int screenWidth;
	private int screenHeight;
	private long bitmapOperationCount;

	public static ChangduLibHelper getInstance() {
		return INSTANCE;
	}

	/** Reads the screen size from the application context. */
	public void init() {
		Context c = AppContext.getContext();
		if (c != null) {
			screenWidth = c.getResources().getDisplayMetrics().widthPixels;
			screenHeight = c.getResources().getDisplayMetrics().heightPixels;
		}
	}

	public int getScreenWidth() {
		if (screenWidth == 0) {
			init();
		}
		return screenWidth;
	}

	public int getScreenHeight() {
		if (screenHeight == 0) {
			init();
		}
		return screenHeight;
	}

	public long currentTime() {
		return System.currentTimeMillis();
	}

	public long getBitmapOperationCount() {
		return bitmapOperationCount;
	}

	public void addBitmapOperation() {
		bitmapOperationCount++;
	}
}
