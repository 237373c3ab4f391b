package com.tormelin.util;

import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.common.data.PullCallback;

import java.util.Map;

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

	/**
	 * Reports what the user did to an object (a book, a chapter, the app): the event is named
	 * "objectType_action" and labelled with the object id; source is the dstat/from tag.
	 */
	public static void report(String objectId, String objectType, String action, String source, String detail,
			String extra) {
		AnalyticsTracker.logEventWithValue(objectType + "_" + action, objectId, source,
				extra != null && extra.length() > 0 ? extra : detail);
	}

	public static void report(String objectId, String objectType, String action, String source, String detail,
			String extra, String position, String value) {
		report(objectId, objectType, action, source, detail, value != null ? value : extra);
	}

	public static void logEvent(String objectId, String objectType, String action, String source, String detail,
			String extra) {
		report(objectId, objectType, action, source, detail, extra);
	}

	/** A bought chapter was downloaded: its book, the stat type and action, the dstat and the chapter. */
	public static void reportChapterStat(String bookId, String type, String action, String dstat, String chapterId,
			String extra) {
		report(bookId, type, action, dstat, chapterId, extra);
	}

	/** A report the server must confirm; the callback hears its answer. */
	public static void reportWithCallback(String objectId, String objectType, String action, String source,
			String detail, String extra, String position, Map<String, Object> params, PullCallback<?> callback) {
		AnalyticsTracker.sendEvent(objectType + "_" + action, objectId, source,
				params != null ? String.valueOf(params) : detail, callback);
	}
}
