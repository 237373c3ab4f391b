/*
 * Constants only, no behaviour. Each names one map entry: the debug flag, app id and key, product,
 * core and protocol versions, language, channel, guid and xguid. Writer and reader must use the
 * same constant.
 */
package com.tormelin.common;

/**
 * Keys of the configuration map handed to the analytics and ad components.
 */
public class AnalyticsConfigKeys {
	public static final String DEBUG = "debug";
	public static final String APP_ID = "app_id";
	public static final String APP_KEY = "app_key";
	public static final String PRODUCT_X = "product_x";
	public static final String CORE_VERSION = "core_version";
	public static final String SERVER_PROTOCOL_VERSION = "server_protocol_version";
	public static final String LANG_ID = "lang_id";
	public static final String CHANNEL = "channel";
	public static final String XGUID = "xguid";
	public static final String GUID = "guid";
}
