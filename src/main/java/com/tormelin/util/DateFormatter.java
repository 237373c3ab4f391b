package com.tormelin.util;

import com.tormelin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a date of the last three days with {@code recentPattern}, where "##" stands for
 * today / yesterday / the day before, and any other date with {@code otherPattern}.
 */
class DateFormatter {
	private final String recentPattern;
	private final String otherPattern;

	DateFormatter(String recentPattern, String otherPattern) {
		this.recentPattern = recentPattern;
		this.otherPattern = otherPattern;
	}

	String format(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar cursor = Calendar.getInstance();
		int[] labels = {R.string.date_format_today, R.string.yesterday_string, R.string.before_yesterday_string};
		for (int label : labels) {
			if (cursor.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& cursor.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				String text = new SimpleDateFormat(recentPattern.replace("##", "'##'"), Locale.ENGLISH).format(date);
				return text.replace("##", ResourceUtil.getString(label));
			}
			cursor.add(Calendar.DAY_OF_YEAR, -1);
		}
		return new SimpleDateFormat(otherPattern, Locale.ENGLISH).format(date);
	}
}
