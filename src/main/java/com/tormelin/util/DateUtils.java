package com.tormelin.util;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them and as the screens show them.
 */
public class DateUtils {
	public static class Formats {
		/** How dates are kept inside the app. */
		static final SimpleDateFormat PRIMARY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		/** How the server sends dates. */
		static final SimpleDateFormat SECONDARY = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
		/** Time of a chat message as it is stored (MessageMetaDBHelper.MESSAGE_TIME_FORMAT). */
		public static final SimpleDateFormat messageFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		/** Time of a chat message as the server is told it. */
		public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	}

	private static final String[] FALLBACK_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "MM/dd/yyyy HH:mm:ss"};

	/** Tries the other known forms; null when none fits. */
	static Date parseDate(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		for (String pattern : FALLBACK_PATTERNS) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
				f.setLenient(false);
				return f.parse(text.trim());
			} catch (ParseException ignored) {
			}
		}
		return null;
	}

	private static Date parsePrimary(String text) {
		try {
			return Formats.PRIMARY.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static int daysAgo(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		int diff = 0;
		while (day.before(today) && !sameDay(day, today) && diff < 3) {
			day.add(Calendar.DAY_OF_YEAR, 1);
			diff++;
		}
		return diff;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * A date in the PRIMARY form as the lists show it: the time alone for today when
	 * {@code showToday}, else the date; {@code oldVersion} leaves out the time.
	 */
	static String formatDate(String primary, boolean oldVersion, boolean showToday) {
		Date date = parsePrimary(primary);
		if (date == null) {
			return primary;
		}
		if (showToday && daysAgo(date) == 0) {
			return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
		}
		return new SimpleDateFormat(oldVersion ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.ENGLISH).format(date);
	}

	/** "Today 10:00", "Yesterday 10:00", ... for recent dates, the date for older ones. */
	static String formatRelative(String primary, boolean isMobile) {
		Date date = parsePrimary(primary);
		if (date == null) {
			return primary;
		}
		return new DateFormatter("## HH:mm", isMobile ? "MM-dd" : "yyyy-MM-dd HH:mm").format(date);
	}
}
