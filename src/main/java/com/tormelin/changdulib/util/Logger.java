/*
 * Joins any mix of values and throwables into one message and sends it to the Android log under a
 * fixed tag. Each public method picks a priority (verbose, debug, info, warn or error) and
 * forwards to write(), which drops everything while enabled is false.
 */
package com.tormelin.changdulib.util;

import android.util.Log;

/**
 * The library's log facade: every level takes any mix of messages and throwables.
 */
public class Logger {
	public static final String TAG = "changdu";
	/**
	 * Public and mutable: setting it false silences every level at once, since write() checks it
	 * on each call.
	 */
	public static boolean enabled = true;

	private static void write(int priority, Object... args) {
		if (!enabled || args == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		Throwable error = null;
		// Non-throwables are joined with single spaces, and a null is printed as "null"; when
		// several throwables are passed, only the last one's stack trace is kept.
		for (Object o : args) {
			if (o instanceof Throwable) {
				error = (Throwable) o;
			} else {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(o);
			}
		}
		if (error != null) {
			// E.g. d("load", 3, ex) logs "load 3", then a line break, then ex's stack trace.
			sb.append(sb.length() > 0 ? "\n" : "").append(Log.getStackTraceString(error));
		}
		Log.println(priority, TAG, sb.toString());
	}

	public static void d(Object... args) {
		write(Log.DEBUG, args);
	}

	public static void debug(Object... args) {
		write(Log.DEBUG, args);
	}

	public static void logDebug(Object... args) {
		write(Log.DEBUG, args);
	}

	public static void log(Object... args) {
		write(Log.DEBUG, args);
	}

	public static void trace(Object... args) {
		write(Log.VERBOSE, args);
	}

	public static void logTrace(Object... args) {
		write(Log.VERBOSE, args);
	}

	public static void v(Object... args) {
		write(Log.VERBOSE, args);
	}

	public static void info(Object... args) {
		write(Log.INFO, args);
	}

	public static void i(Object... args) {
		write(Log.INFO, args);
	}

	public static void warn(Object... args) {
		write(Log.WARN, args);
	}

	public static void w(Object... args) {
		write(Log.WARN, args);
	}

	public static void e(Object... args) {
		write(Log.ERROR, args);
	}

	public static void error(Object... args) {
		write(Log.ERROR, args);
	}

	public static void logError(Object... args) {
		write(Log.ERROR, args);
	}

	public static void exception(Object... args) {
		write(Log.ERROR, args);
	}

	public static void logException(Object... args) {
		write(Log.ERROR, args);
	}

	public static void printException(Object... args) {
		write(Log.ERROR, args);
	}

	/**
	 * The Throwable is created here, so its stack trace shows the path of calls that reached
	 * logStack.
	 */
	public static void logStack() {
		write(Log.DEBUG, new Throwable("stack"));
	}
}
