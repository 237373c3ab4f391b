package com.tormelin.util;

/**
 * Names and values of the statistics parameters the app sends with its links and reports.
 */
public class StringConstants {
	/** Sent in place of an empty value. */
	public static final String NONE_VALUE = "none";
	public static final String KEY_DSTAT = "dstat";
	public static final String DSTAT_PARAM_KEY = "type";
	public static final String DEFAULT_DSTAT = "0";
	public static final String FROM_ID = "fromid";
	public static final String DEFAULT_FROM_ID = "0";
	public static final String PARAM_SOURCE = "source";
	public static final String DETAIL_TYPE_DEFAULT = "0";

	public static final String TYPE_READ = "read";
	public static final String ACTION_CHAPTER = "chapter";
	public static final String CATEGORY_BOOK = "book";
	public static final String ACTION_BUY = "buy";
	public static final String SYS_OBJECT = "sys";
	public static final String BOOK_OBJECT = "book";
	public static final String READ_TIME = "readtime";
	public static final String PAGE_DETAIL = "detail";
	public static final String STAT_TYPE_BUY = "buy";
	public static final String STAT_TYPE_DOWNLOAD = "download";
}
