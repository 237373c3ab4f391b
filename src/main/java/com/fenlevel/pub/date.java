package com.fenlevel.pub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the old version stores them: "yyyy-MM-dd HH:mm:ss" text, or milliseconds.
 */
public class date {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String GetLocalTime() {
		return ConvDateTime(new Date());
	}

	public static String ConvDateTime(Date d) {
		return new SimpleDateFormat(FORMAT, Locale.US).format(d);
	}

	/** Now, in milliseconds. */
	public static long getTime() {
		return System.currentTimeMillis();
	}
}
