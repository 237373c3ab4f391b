package com.tormelin.util;

/** The name the comic reader uses for the statistics reports of {@link StringConstants}. */
public class StatisticsUtil extends StringConstants {
	public static final String CATEGORY_READ = TYPE_READ;
	public static final String ACTION_OPEN = "open";
}
