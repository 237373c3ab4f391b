/*
 * Formats the current local time to milliseconds, building a new formatter on every call.
 */
package com.tormelin.changdulib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time stamps for log lines. */
public class TimeFormatter {

	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}
