package com.tormelin;

import android.app.Activity;

import com.tormelin.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's fixed identity (version, product, language) and the server addresses read from the
 * resources; the addresses may be replaced by the online configuration at run time.
 */
public class AppConstants {
	/** Client version sent with every request. */
	public static final String version = BuildConfig.VERSION_NAME;
	public static final String VERSION = BuildConfig.VERSION_NAME;
	/** Product id of this app. */
	public static final int PRODUCT_ID = ResourceUtil.getInteger(R.integer.client_proid);
	/** App id sent as "x" and as the update check's key. */
	public static final String xParam = String.valueOf(ResourceUtil.getInteger(R.integer.client_appid));
	public static final String APP_KEY = xParam;
	public static final String uniqueAppId = xParam;
	/** Tag of the device-id file of this app. */
	public static final String CONFIG_TAG = "andreader";

	/** Language ids: 0 simplified Chinese (the default). */
	public static final int defaultLangId = 0;
	public static final int DEFAULT_LANGUAGE_ID = defaultLangId;
	public static int langId = defaultLangId;

	/** Path of the shelf's top folder; the shelf's folders are named below it. */
	public static final String BOOKSHELF_ROOT = "/";

	public static String apiUrlHead = ResourceUtil.getString(R.string.api_url_head);
	public static final String SERVER_URL = apiUrlHead;
	public static String baseUrl = apiUrlHead;
	public static final String UPDATE_URL = ResourceUtil.getString(R.string.update_url);
	public static final String SHARE_URL = ResourceUtil.getString(R.string.share_url);
	public static final String SEARCH_URL_PREFIX = ResourceUtil.getString(R.string.search_url_prefix);
	public static final String URL_PRIVACY_POLICY = ResourceUtil.getString(R.string.url_privacy_policy);

	public static String shareBaseUrl = ResourceUtil.getString(R.string.share_base_url);
	public static String updateBaseUrl = ResourceUtil.getString(R.string.url);
	public static String bookUpdateCheckUrl = updateBaseUrl + "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
	public static String imageBaseUrl = ResourceUtil.getString(R.string.mresourceurl);
	public static String viaFlyApkUrl = imageBaseUrl + "/resource/ViaFly.apk";
	public static String smileyImageZipUrl = imageBaseUrl + "/resource/smiley_image.zip";
	/** Pages read before the praise prompt shows. */
	public static int showPraiseDistance = 10;

	/** Hosts whose addresses are swapped for others before a request (old host -> new host). */
	public static final Map<String, String> HOST_MAPPINGS = new HashMap<String, String>();

	/** The reader screen that is reading aloud, while one is. */
	public static Activity listenActivity;
	/** The reader screen that is open, while one is. */
	public static Activity currentReader;
}
