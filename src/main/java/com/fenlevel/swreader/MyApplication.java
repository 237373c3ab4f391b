package com.fenlevel.swreader;

import android.app.Application;

/**
 * The older version's Application: the one global object its screens reach through
 * {@code (MyApplication) getApplication()} or {@link #myApp}.
 */
public class MyApplication extends Application {
	public static MyApplication myApp;

	/** Class name of the screen last created, kept for the crash report. */
	public String crashInfo = "";
	/** Battery text drawn beside the clock on the reader's page. */
	public String battery = "";
	public int statusBarHeight = 0;
	/** PIC_CLEAR setting: "2" hides the covers. */
	public String picClear = "1";
	/** Slot of the house ad shown last; below 0 until the first one is picked. */
	public int myAdOrder = -1;
	public boolean ifInitAd = false;

	private static boolean ifAdVerse = true;

	@Override
	public void onCreate() {
		super.onCreate();
		myApp = this;
	}

	public static boolean isIfAdVerse() {
		return ifAdVerse;
	}

	/** Size text such as "1.5M", "300K" or "1024" in bytes; 0 when it can't be read. */
	public static long getFileSize(String size) {
		if (size == null) return 0;
		String s = size.trim().toUpperCase();
		long unit = 1;
		if (s.endsWith("B")) s = s.substring(0, s.length() - 1);
		if (s.endsWith("K")) { unit = 1024; s = s.substring(0, s.length() - 1); }
		else if (s.endsWith("M")) { unit = 1024 * 1024; s = s.substring(0, s.length() - 1); }
		else if (s.endsWith("G")) { unit = 1024L * 1024 * 1024; s = s.substring(0, s.length() - 1); }
		try {
			return (long) (Double.parseDouble(s.trim()) * unit);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
