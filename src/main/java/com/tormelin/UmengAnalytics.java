/*
 * Wraps the analytics SDK in one lazily created object. Each recording method forwards to
 * MobclickAgent only while analyticsEnabled is true and the context is non-null, and logs any SDK
 * exception instead of propagating it. initUmeng starts the SDK with the configured key, channel
 * and push secret. It then registers a listener for online parameters that overwrites server base
 * addresses and a few display values in AppConstants, PayConstants and DownloadUrls.
 */
package com.tormelin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.pay.core.PayConstants;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.url.DownloadUrls;
import com.tormelin.util.ResourceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.Map;

import org.json.JSONObject;

public class UmengAnalytics {

	/**
	 * Umeng创建的 appKey
	 */
	private static String appKey = AppConfig.umengAppKey;

	/**
	 * 传给 UMConfigure.init 的 pushSecret
	 */
	private static String appChannel = AppConfig.umengMessageSecret;

	private static UmengAnalytics instance;

	/**
	 * Starts as true and is recomputed by the constructor, so the device check takes effect only
	 * once getInstance has run.
	 */
	public static boolean analyticsEnabled = true;

	private UmengAnalytics() {
		initEnabledFlag();
	}

	/**
	 * 获取UmengAnalytics单例
	 * 
	 * @return UmengAnalytics
	 */
	public static synchronized UmengAnalytics getInstance() {
		if (instance == null) {
			instance = new UmengAnalytics();
		}
		return instance;
	}

	/**
	 * Disabled only when the stories build runs on one specific device model at API level
	 * JELLY_BEAN_MR2; every other combination enables analytics.
	 */
	private void initEnabledFlag() {
		// Stories 产品在该机型及系统版本上关闭统计
		if (ResourceUtil.getBoolean2(R.bool.is_stories_product)) {
			if ("SM-N7507".equalsIgnoreCase(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
				analyticsEnabled = false;
				return;
			}
		}
		analyticsEnabled = true;
	}

	/**
	 * 进程退出时调用
	 */
	public void onProcessKill(Context context) {
		if (analyticsEnabled && context != null) {
			MobclickAgent.onKillProcess(context);
		}
	}

	public void initUmeng(Context context) {
		if (analyticsEnabled) {
			try {
				UMConfigure.init(context, appKey, ApplicationInit.channel, UMConfigure.DEVICE_TYPE_PHONE,
						appChannel);
				
				Logger.d("================" + ApplicationInit.appLabel
						+ "============APP_KEY=" + appKey);
				// A return within 30 seconds (30 * 1000 ms) of leaving counts as the same session.
				MobclickAgent.setSessionContinueMillis(30 * 1000);
				UMConfigure.setLogEnabled(AppConfig.flagUnused);
	            // Requests fresh parameters; the listener registered next receives them whenever
	            // they arrive.
	            OnlineConfigAgent.getInstance().updateOnlineConfig(context);
	            OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengOnlineConfigureListener() {
					@Override
					public void onDataReceived(JSONObject json) {
						if (json == null) {
							return;
						}
						
						try {
							// Each parameter name comes from a string resource. optString gives an
							// empty string for an absent key, so only non-empty values replace a
							// setting and the defaults survive a partial response.
							String shareUrl = json.optString(ResourceUtil.getString(R.string.umeng_param_share_base_url));
							if (!TextUtils.isEmpty(shareUrl)) {
								AppConstants.shareBaseUrl = shareUrl;
							}
							shareUrl = json.optString(ResourceUtil.getString(R.string.umeng_param_api_url_head));
							if (!TextUtils.isEmpty(shareUrl)) {
								AppConstants.apiUrlHead = shareUrl;
							}
							
							String payUrl = json.optString(ResourceUtil.getString(R.string.umeng_param_pay_base_url));
							if (!TextUtils.isEmpty(payUrl)) {
								// Derived pay addresses are rebuilt from the new base: a base B
								// gives B/paysdk.ashx, and the format version keeps its %d and %s
								// specifiers.
								PayConstants.BASE_URL = payUrl;
								PayConstants.PAY_FULL_URL = PayConstants.BASE_URL + "/paysdk.ashx";
								PayConstants.PAY_FULL_URL_FORMAT = PayConstants.BASE_URL + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
							}
							
							String updateUrl = json.optString(ResourceUtil.getString(R.string.umeng_param_url_update_base));
							if (!TextUtils.isEmpty(updateUrl)) {
								// The update-check address is rebuilt from the new base, so it
								// always follows the latest base value.
								AppConstants.updateBaseUrl = updateUrl;
								AppConstants.bookUpdateCheckUrl = AppConstants.updateBaseUrl + "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
							}
							
							String imgUrl = json.optString(ResourceUtil.getString(R.string.umeng_param_img_base_url));
							if (!TextUtils.isEmpty(imgUrl)) {
								AppConstants.imageBaseUrl = imgUrl;
								// Both resource download addresses are derived from the image
								// base, so they move together with it.
								AppConstants.viaFlyApkUrl= AppConstants.imageBaseUrl + "/resource/ViaFly.apk";
								AppConstants.smileyImageZipUrl= AppConstants.imageBaseUrl + "/resource/smiley_image.zip";
							}
							
							// With the fallback -1 and the test > 0, a missing, zero, negative or
							// non-numeric value leaves showPraiseDistance unchanged.
							int showDis = json.optInt(ResourceUtil.getString(R.string.umeng_param_show_praise_dis), -1);
							if(showDis > 0) {
								AppConstants.showPraiseDistance = showDis;
							}
							
							String payTip = json.optString(ResourceUtil.getString(R.string.umeng_param_coin_pay_tip), "");
							if (!TextUtils.isEmpty(payTip)) {
								PayConstants.PAY_RATE_NOTICE = payTip;
							}
							
							String proxyHost = json.optString(ResourceUtil.getString(R.string.umeng_param_union_proxy_host));
							if (!StringUtils.isEmpty(proxyHost)) {
								DownloadUrls.unionProxyHost = proxyHost;
							}
							
							String proxyWebHost = json.optString(ResourceUtil.getString(R.string.umeng_param_union_proxy_web_host));
							if (!StringUtils.isEmpty(proxyWebHost)) {
								DownloadUrls.unionProxyWebHost = proxyWebHost;
							}
							
						} catch (Exception e) {
							// An exception stops the remaining updates, but the assignments
							// already made stay in place.
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				Logger.d(e);
			}
		}
	}

	/**
	 * The event, pause and resume methods all share the same guard: they do nothing when analytics
	 * is disabled or the context is null.
	 */
	public void recordEvent(Context context, String key) {
		if (analyticsEnabled && context != null) {
			try {
				MobclickAgent.onEvent(context, key);
			} catch (Exception e) {
				Logger.d(e);
			}
		}
	}

	public void recordEventWithLabel(Context context, String key, String label) {
		if (analyticsEnabled && context != null) {
			try {
				MobclickAgent.onEvent(context, key, label);
			} catch (Exception e) {
				Logger.d(e);
			}
		}
	}

	public void recordEventWithParams(Context context, String key, Map<String, String> params) {
		if (analyticsEnabled && context != null) {
			try {
				MobclickAgent.onEvent(context, key, params);
			} catch (Exception e) {
				Logger.d(e);
			}
		}
	}

	public void recordPause(Context context) {
		if (analyticsEnabled && context != null) {
			try {
				MobclickAgent.onPause(context);
			} catch (Exception e) {
				Logger.d(e);
			}
		}
	}

	public void recordResume(Context context) {
		if (analyticsEnabled && context != null) {
			try {
				MobclickAgent.onResume(context);
			} catch (Exception e) {
				Logger.d(e);
			}
		}
	}

	/**
	 * Uses the same key and channel as initUmeng, without the push secret, and does not consult
	 * analyticsEnabled.
	 */
	public void preInitUmeng(Context context) {
		UMConfigure.preInit(context, appKey, ApplicationInit.channel);
	}
}
