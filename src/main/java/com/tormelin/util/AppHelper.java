/*
 * Static helpers shared by the app's screens. They parse ndaction and http links for parameters,
 * book names and hosts. They rewrite hosts from AppConstants.HOST_MAPPINGS and append session,
 * device, resolution and version parameters to request strings, and they convert between dp, sp
 * and px. Many methods read or write flags in SharedPreferences, mostly the "setting" file, with
 * several keyed per logged-in account; date helpers turn server strings into relative labels, and
 * daily counters compare yyyy/MM/dd strings so they reset at local midnight. Most methods use the
 * global ApplicationInit.context, so it must be set before they run, and mutable shared state sits
 * in static fields such as sPurchaseFlags, sRunningCount and the cached sScreenSize.
 */
package com.tormelin.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.Analytics2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.changdulib.util.CarrierUtils;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.SystemUtils;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.PageSize;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadManager;
import com.tormelin.frame.ViewUtils;
import com.tormelin.home.AdInfo;
import com.tormelin.home.Changdu;
import com.tormelin.home.CouponDialogRouter;
import com.tormelin.home.HomeState;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.recharge.RechargeSuccessActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.stats.LaunchRecord;
import com.tormelin.update.UpdateChecker;
import com.tormelin.worker.BackgroundWorker;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionBuilder;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import app.pay.init.AppContextProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AppHelper {
	public static final int NONE_VALUE = 0;
	public static final int ONE_VALUE = 1;
	public static final int TWO_VALUE = 2;

	public static int sState;
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";
	public static String sDefaultKey = "444553";
	/**
	 * Bit set of PurchaseFlag values: addPurchaseFlag ORs a flag's bit in, removePurchaseFlag
	 * clears it and isPurchaseFlagSet tests it. It is a plain static that is not persisted, so it
	 * starts at 0 (no flags) in every process.
	 */
	public static long sPurchaseFlags;
	public static final String PRIMARY_CONFIG = AppConfig.PRIMARY_VALUE;
	public static final String SECONDARY_CONFIG = AppConfig.SECONDARY_VALUE;

	/**
	 * Cache for getRealScreenSize, filled on its first call and returned unchanged afterwards,
	 * whatever activity later calls pass.
	 */
	static int[] sScreenSize;
	public static final String PREF_USER_DATA = "USERDATA";
	/**
	 * Prefix of the per-account purchase keys: getPurchaseHintKey appends the logged-in account,
	 * and the Tmp and CM_ variants extend that key.
	 */
	public static final String KEY_PURCHASE_NO_HINT = "ro_purchasenohint";
	private static final String PREF_CHARGE_CONFIRM = "charege_comfirm";
	private static final String KEY_CHARGE_CONFIRM_FLAG = "charege_comfirm_flag";
	/**
	 * Each constant's bit is 1 shifted left by its ordinal, so BookShelf is 1 and BookStore is 2;
	 * inserting or reordering constants changes every following flag's bit.
	 */
	public enum PurchaseFlag {
		BookShelf, BookStore;
		long bit = (1 << ordinal());
	}
	
	protected AppHelper() {
	}
	
	public static int getAvailableMemory() {
		return SystemUtils.getAvailableMemory();
	}

	public static void releaseView(View view) {
		if (view != null) {
			ViewUtils.releaseView(view);
		}
	}

	public static String normalizeString(String text) {
		return SystemUtils.normalizeString(text);
	}

	// 隐藏软键盘
	public static void hideKeyboard(View view) {
		// Focus is cleared before the hide request, and the window token comes from the view, so a
		// view not attached to a window gives a null token and nothing is hidden.
		if (view != null) {
			view.clearFocus();
			InputMethodManager imm = (InputMethodManager) ApplicationInit.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	// 解析URL中的bookid字段
	public static String extractBookId(String strUrl) {
		// Null or empty input yields an empty string, never null. An ndaction link is unwrapped to
		// its inner url first; any other text is searched as it is.
		if (strUrl == null || strUrl.equals("")) {
			return "";
		}

		NdAction.ActionData ndData = NdAction.ActionData.parse(strUrl);
		String url = ndData != null ? ndData.getUrl() : strUrl;
		// Splitting on & alone means the parameter joined to the path by ? stays inside the first
		// segment and is not matched. The key test is case-insensitive and the value is returned
		// raw, not decoded. Example: "a?x=1&BookId=77&y=2" gives "77".
		String[] arrParams = url.split("&");

		for (int i = 0; i < arrParams.length; i++) {
			if (arrParams[i].toLowerCase().startsWith("bookid=")) {
				return arrParams[i].substring("bookid=".length());
			}
		}
		return "";
	}
	
	public static String appendResolutionParams(String param) {
		StringBuffer sb = new StringBuffer(param);

		int[] pixelSize = getScreenPixelSize();

		String resolution = pixelSize[0] + "x" + pixelSize[1];
		// Example on a 1080x2340 display: "a=1" becomes "a=1&resolution=1080x2340&ver=6" when the
		// package version code is outside 1800 to 1899, since the version here is the 5-or-6 code
		// from getVersionCode, not the package version.
		sb.append("&resolution=").append(resolution);
		// The version is added only when the text holds no "&ver=" yet, so a second call does not
		// repeat it, though the resolution pair is appended again.
		if (!param.contains("&ver=")) {
			sb.append("&ver=").append(getVersionCode());
		}

		return sb.toString();
	}

	public static int[] getScreenPixelSize() {
		int[] pixelSize = new int[2];

		DisplayMetrics dm = ApplicationInit.context.getResources().getDisplayMetrics();
		pixelSize[0] = dm.widthPixels;
		pixelSize[1] = dm.heightPixels;
		return pixelSize;
	}

	// 计算更新间隔
	public static boolean shouldUpdatePush(Context context) {
		SharedPreferences sp = context.getSharedPreferences("PushInfo",
				Context.MODE_PRIVATE);
		// Both values default to 0, so with no stored interval or timestamp the method returns
		// true. Example: UpdateHour 6 and a last update 7 hours ago give 25,200,000 ms elapsed
		// against 21,600,000 needed, so true.
		int hours = sp.getInt("UpdateHour", 0);
		long lastTime = sp.getLong("lastUpdateTime", 0);
		long duration = System.currentTimeMillis() - lastTime; // 两次更新的间隔
		long time = hours * 60 * 60 * 1000;
		if (duration >= time) {
			return true;
		}
		return false;
	}

	public static String extractBookName(String strUrl) {
		// Null or empty input returns null. Otherwise the result is empty only when the book id
		// lookup at the end also finds nothing, in which case it is the empty string from
		// extractBookId.
		String bookName = null;
		if (strUrl == null || strUrl.equals("")) {
			return bookName;
		}

		NdAction.ActionData ndData = NdAction.ActionData.parse(strUrl);
		String url = ndData != null ? ndData.getUrl() : strUrl;
		if (url == null) {
			return null;
		}
		String[] arrParams = url.split("&");

		// Parameters are checked in link order, and the first that starts with any of the four
		// keys ends the loop; within one parameter the keys are tried as bookname, jname,
		// cartoonname, then name. Example: "x?a=1&bookname=A%20B&bookid=9" gives "A B".
		for (String arrParam : arrParams) {
			if (arrParam.toLowerCase().startsWith("bookname=")) {
				// decodeUrl falls back from URLDecoder to Uri.decode, and the raw text is kept if
				// decoding still yields null, so a malformed escape does not lose the name.
				bookName = decodeUrl(arrParam.substring("bookname="
						.length()));
				if (bookName == null) {
					bookName = arrParam.substring("bookname=".length());
				}
				break;
			}

			if (arrParam.toLowerCase().startsWith("jname=")) {
				bookName = decodeUrl(arrParam.substring("jname=".length()));
				if (bookName == null) {
					bookName = arrParam.substring("jname=".length());
				}
				break;
			}
			// 漫画的要处理一下
			if (arrParam.toLowerCase().startsWith("cartoonname=")) {
				bookName = decodeUrl(arrParam.substring("cartoonname="
						.length()));
				if (bookName == null) {
					bookName = arrParam.substring("cartoonname=".length());
				}
				break;
			}

			if (arrParam.toLowerCase().startsWith("name=")) {
				// This key is decoded with URLDecoder directly; a failure is printed and leaves
				// bookName as the raw text taken on this line.
				bookName = arrParam.substring("name=".length());
				try {
					bookName = URLDecoder.decode(bookName);

					if (bookName == null) {
						bookName = arrParam.substring("name=".length());
					}
				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
				break;
			}
		}

		// 取不到书名时退回到bookid
		if (TextUtils.isEmpty(bookName)) {
			return extractBookId(strUrl);
		}

		return bookName;
	}

	// 解析URL中的参数
	public static String extractUrlParam(String strUrl, String param) {
		// Null or empty link or parameter name, or an unwrapped url that is empty, gives the empty
		// string.
		if (strUrl == null || strUrl.equals("") || TextUtils.isEmpty(param)) {
			return "";
		}
		NdAction.ActionData ndData = NdAction.ActionData.parse(strUrl);
		String url = ndData != null ? ndData.getUrl() : strUrl;
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String[] arrParams = url.split("&");

		for (int i = 0; i < arrParams.length; i++) {
			// Key matching is case-insensitive, and the value starts after the key's own length
			// plus one for the =, raw and undecoded. Example: param "BookId" against
			// "p&bookid=42&x=1" gives "42".
			if (arrParams[i].toLowerCase().startsWith(
					param.toLowerCase() + "=")) {
				return arrParams[i].substring(param.length() + 1);
			}
		}
		return "";
	}

	/**
	 * 获取custom_color的label
	 */
	public static String getCustomColorLabel() {
		// Builds "<day or night label>_<custom colour name>" from string resources, choosing the
		// mode from ReadSettings; isCustomColorName and normalizeColorName both accept the forms
		// this returns.
		String label = ApplicationInit.context
				.getString(ReadSettings.getInstance().isDayMode() ? R.string.set_label_day
						: R.string.set_label_night);
		label = label + "_"
				+ ApplicationInit.context.getString(R.string.custom_color);
		return label;
	}

	/**
	 * 判断是否为自定义色
	 */
	public static boolean isCustomColorName(String name) {
		if (name == null) {
			return false;
		}

		boolean result = false;
		String customColor = ApplicationInit.context.getString(R.string.custom_color);
		String customColorDay = ApplicationInit.context.getString(R.string.set_label_day) + "_" + customColor;
		String customColorNight = ApplicationInit.context.getString(R.string.set_label_night) + "_" + customColor;

		// Three spellings count: the bare custom colour name and its day- and night-prefixed
		// forms.
		if (name.equals(customColor) || name.equals(customColorDay) || name.equals(customColorNight)) {
			result = true;
		}

		return result;
	}

	/**
	 * 将自定义色替换为custom_color
	 */
	public static  String normalizeColorName(String name) {
		String customColor = ApplicationInit.context.getString(R.string.custom_color);

		String customColorDay = ApplicationInit.context.getString(R.string.set_label_day) + "_" + customColor;
		String customColorNight = ApplicationInit.context.getString(R.string.set_label_night) + "_" + customColor;
		// Only the prefixed forms collapse to the bare name; any other value, null included, is
		// returned unchanged.
		if ((customColorDay.equals(name)) || (customColorNight.equals(name))) {
			return customColor;
		}

		return name;
	}

	//设置Dialog type
	public static void setPopupWindowType(PopupWindow popup) throws NoSuchFieldException, IllegalAccessException,
			IllegalArgumentException {
		// Writes PopupWindow's private mWindowLayoutType field so the popup uses
		// TYPE_APPLICATION_SUB_PANEL; the lookup throws NoSuchFieldException if no class in the
		// hierarchy declares it.
		Field f = findDeclaredField(PopupWindow.class, "mWindowLayoutType");
		setFieldValue(f, popup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
	}

	public static Field findDeclaredField(Class<?> clazz, String fildName) throws NoSuchFieldException {
		// The recursion ends here once the walk passes Object, whose superclass is null.
		if (clazz == null)
			throw new NoSuchFieldException("this class not has the " + fildName + " field !");
		try {
			// Each level that lacks the field prints a stack trace before moving to the
			// superclass, and the field found is made accessible so private fields can be written.
			Field field = clazz.getDeclaredField(fildName);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return findDeclaredField(clazz.getSuperclass(), fildName);
		}

	}

	public static void setFieldValue(Field field, Object target, Object fieldValue)
			throws IllegalAccessException, IllegalArgumentException {
		field.set(target, fieldValue);
	}

	// 第5个字符为空格时，去掉前5个字符
	public static String stripLeadingSpace(String string) {
		// Strings of five characters or fewer come back unchanged. Example: "abcd efg" loses its
		// first five characters and gives "efg", while stripLeadingSpaceOnce keeps the space and
		// gives " efg".
		if (string.length() <= 5) {
			return string;
		}
		String prefix = string.substring(0, 5);
		if (prefix.charAt(4) == ' ') {
			return string.substring(5);
		}
		return string;
	}

	// 第5个字符为空格时，去掉前4个字符
	public static String stripLeadingSpaceOnce(String string) {
		// Same test as stripLeadingSpace; only the cut point differs, by one character.
		if (string.length() <= 5) {
			return string;
		}
		String prefix = string.substring(0, 5);
		if (prefix.charAt(4) == ' ') {
			return string.substring(4);
		}
		return string;
	}

	public static boolean isAppInBackground() {
		ActivityManager am = (ActivityManager) ApplicationInit.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The loop stops at this app's own process: background importance returns true, any other
		// importance breaks out to false. A list without this app also ends in false.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(ApplicationInit.context
					.getPackageName())) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Logger.info(String.format("Background App: %s",
							process.processName));
					return true;
				}
				else {
					Logger.info(String.format("Foreground App:%s",
							process.processName));
					break;
				}
			}

		}
		return false;
	}

	// 判断手机是否安装了某软件
	public static boolean isAppInstalled(Context context, String uri) {
		return ViewUtils.isAppInstalled(context, uri);
	}

	// 获取手机卡所属运营商
	public static String getCarrierName(Context context) {
		// A null operator code leaves the label_other text, while a non-null code outside the four
		// listed keeps the not_sim_card text. Each listed code selects its own string resource,
		// two of them sharing one.
		String iNumeric = CarrierUtils.getSimOperator(context);
		String carrier=context.getString(R.string.not_sim_card);
		if (iNumeric == null) {
			carrier =context.getString(R.string.label_other);
			iNumeric="";
		}
		if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
			carrier = context.getString(R.string.china_mobile);
		} else if (iNumeric.equals("46001")) {
			carrier = context.getString(R.string.china_unicom_1);
		} else if (iNumeric.equals("46003")) {
			carrier = context.getString(R.string.china_telecom);
		} 
		return carrier;
	}

	public static Map<String, String> getHttpMappings() {
		return AppConstants.HOST_MAPPINGS;
	}
	
	public static boolean isHttpUrlMapped(String url) {
		Boolean flag = false;

		Map<String, String> map = getHttpMappings();

		if (map != null && map.size() > 0) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (url.startsWith("http://" + entry.getKey())) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

	public static synchronized String replaceHttpHost(String url) {
		String original = url;
		Map<String, String> map = getHttpMappings();

		if (map != null && map.size() > 0) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (url.startsWith("https://" + entry.getKey())) {
					url = url.replace("https://", "http://");
				}

				if (url.startsWith("http://" + entry.getKey())) {
					int index = url.indexOf("/", "http://".length());
					if (index > 0) {
						String oHost = url.substring("http://".length(), index);
						String nHost = entry.getValue();
						url = url.replace(oHost, nHost);
						original = url;
					}
					// Only the first matching mapping is applied; when several keys match, map
					// iteration order decides which.
					break;
				}
			}
		}

		return original;
	}

	public static void setWifiOnly(boolean flag, Context context) {
		SystemUtils.setWifiOnly(flag, context);
	}

	/**
	 * isHardwareAccelerated is called through reflection so the code links on releases that lack
	 * it; a null view, a missing method or any failure reports false.
	 */
	public static boolean isViewHardwareAccelerated(View view) {
		boolean hwAccelerated = false;

		if ((view != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
			try {
			    Method fv = View.class.getMethod("isHardwareAccelerated");
			    hwAccelerated = (Boolean) fv.invoke(view);
			} catch (NoSuchMethodException nme) {
				Logger.debug("** Older OS, no HW acceleration anyway! **");
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		return hwAccelerated;
	}

	public static boolean isCanvasHardwareAccelerated(Canvas canvas) {
		boolean hwAccelerated = false;

		// Same reflective pattern as isViewHardwareAccelerated, applied to a Canvas; false for
		// null or on any failure.
		if ((canvas != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
			try {
			    Method fv = Canvas.class.getMethod("isHardwareAccelerated");
			    hwAccelerated = (Boolean) fv.invoke(canvas);
			} catch (NoSuchMethodException nme) {
				Logger.debug("** Older OS, no HW acceleration anyway! **");
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		return hwAccelerated;
	}

	public static float dimensionToPixels(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, context
				.getResources().getDisplayMetrics());
	}

	public static void setLayerType(View view, int layerType) {
		setLayerTypeWithPaint(view, layerType, null);
	}

	/**
	 * setLayerType(int, Paint) is resolved at run time; a null view, an older release or a failed
	 * call leaves the layer type unchanged and only logs.
	 */
	public static void setLayerTypeWithPaint(View view, int layerType,
			Paint paint) {
		if (view != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
					Method fv = View.class.getMethod("setLayerType", int.class,
							Paint.class);
					fv.invoke(view, layerType, paint);
				} catch (NoSuchMethodException nme) {
					Logger.debug("** Older OS, no HW acceleration anyway! **");
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	}

	public static void enableWindowHardwareAcceleration(Window window) {
		if ((window != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
			try {
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				// FLAG_HARDWARE_ACCELERATED is a static field, so the object passed to getInt is
				// ignored and its LinearLayout params type does not matter; any failure is logged
				// and leaves the window flags as they were.
				Field field = WindowManager.LayoutParams.class
						.getField("FLAG_HARDWARE_ACCELERATED");

				int flagHardwareAccelerated = field.getInt(params);
				window.setFlags(flagHardwareAccelerated,
						flagHardwareAccelerated);
			} catch (Exception e) {
				Logger.debug("** Older OS, no HW acceleration anyway! **");
			}
		}
	}

	// 每运行10次结束一次进程
	public static final void checkRunCountAndKill() {
		SharedPreferences prefs = ApplicationInit.context
				.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		// sRunningCount starts at -1 meaning not yet loaded, so the stored count is read only on
		// the first call in each process.
		if (sRunningCount < 0) {
			sRunningCount = prefs.getInt(KEY_RUNNING_COUNT, 0);
		}
		sRunningCount++;
		// The tenth call resets the count to 0 and commits it synchronously before the process is
		// killed, so the next launch counts from 0 again; commit rather than apply makes the write
		// land first. Example: stored count 9, one more call reaches 10 and ends the process.
		if (sRunningCount >= 10) {
			sRunningCount = 0;
			prefs.edit().putInt(KEY_RUNNING_COUNT, sRunningCount).commit();
			try {
				// The analytics agent is told before the process is killed; a Throwable from any
				// of these calls is only logged.
				MobclickAgent.onKillProcess(ApplicationInit.context);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} catch (Throwable e) {
				Logger.debug(e);
			}
		} else {
			prefs.edit().putInt(KEY_RUNNING_COUNT, sRunningCount).commit();
		}
	}

	public static final boolean isMainThread() {
		// Compares loopers, so it is true only on the thread owning the main Looper;
		// isCurrentThreadMain compares threads and also returns false on a thread with no Looper.
		return Looper.myLooper() == Looper.getMainLooper();

	}

	public static final boolean isCurrentThreadMain() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();

	}

	/**
	 * A non-null drawable must be a BitmapDrawable, as it is cast without a check; true only when
	 * it holds a bitmap that has not been recycled.
	 */
	public static final boolean isBitmapValid(Drawable drawable) {
		if ((drawable != null)
				&& (((BitmapDrawable) drawable).getBitmap() != null)
				&& (!((BitmapDrawable) drawable).getBitmap().isRecycled()))
			return true;
		return false;
	}

	/**
	 * Uses the global application context, while isDeviceLocked takes the caller's; both report
	 * inKeyguardRestrictedInputMode.
	 */
	public static final boolean isKeyguardLocked() {
		KeyguardManager keyguardManager = (KeyguardManager) ApplicationInit.context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	public static final boolean isDeviceLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	public static final void notifyProgress(int progress, int max) {
		MiscUtils.notifyProgress(progress, max);
	}

	public static final String transformString(String string) {
		return SystemUtils.transformString(string);
	}

	public static final boolean isSpecialDevice(int family) {
		return MiscUtils.isSpecialDevice(family);
	}

	/**
	 * -1 marks the count as not yet loaded from SharedPreferences; checkRunCountAndKill replaces
	 * it on first use.
	 */
	private static int sRunningCount = -1;
	public static final String KEY_RUNNING_COUNT = "code_Running_count";

	public static final boolean checkViewFlag(int flag, int mask) {
		return ViewUtils.checkFlag(flag, mask);
	}

	/**
	 * The test is case-insensitive on the whole absolute path, so "BOOK.NDL" matches.
	 */
	public static final boolean isNdlFile(File file) {
		return file.getAbsolutePath().toLowerCase().endsWith(".ndl");
	}

	/**
	 * Builds a protocol 8001 request url with id, type and dstat, where a null or empty dstat
	 * becomes StringConstants.NONE_VALUE, lets StyleUtils.wrapUrl rewrite it, and wraps the result
	 * as "ndaction:readbyte(<url>)".
	 */
	public static final String buildReadByteUrl(int forceVip, String bookId,
			String dstat) {

		NetWriter netWriter = new NetWriter();
		netWriter.append("id", bookId);
		netWriter.append("type", forceVip);
		netWriter.append("dstat",
				TextUtils.isEmpty(dstat) ? StringConstants.NONE_VALUE : dstat);

		String urlString = netWriter.url(8001);
		urlString = StyleUtils.wrapUrl(urlString);
		String url = "ndaction:readbyte(" + urlString + ")";
		return url;
	}

	public static final String buildReadByteAction(int forceVip, String bookId) {
		return buildReadByteUrl(forceVip, bookId, "");
	}

	/**
	 * Null or empty becomes a single space; any other value, whitespace included, is returned as
	 * is.
	 */
	public static String nonEmptyOrSpace(String value) {
		if (value == null || value.equals("")) {
			value = " ";
		}
		return value;
	}

	public static String getSystemInfo() {

		return SystemUtils.getSystemInfo();
	}

	public static int convertDipToPx(float dp) {
		return ViewUtils.dipToPx(ApplicationInit.context, dp);
	}


	/**
	 * Converts a value in the given TypedValue unit to pixels with the application's display
	 * metrics; dimensionToPixels does the same with a caller's context.
	 */
	public static float toPixels(int unit, float value) {
		return TypedValue.applyDimension(unit, value, ApplicationInit.context
				.getResources().getDisplayMetrics());
	}

	public static float toSpPixels(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				ApplicationInit.context.getResources().getDisplayMetrics());
	}

	@Deprecated
	public static float toSpPixelsDeprecated(Context context, float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * When nothing has been stored, the default comes from the sign_notify_default_open boolean
	 * resource.
	 */
	public static boolean isSignTipEnabled() {
		return ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getBoolean("sign_tip",
						ResourceUtil.getBoolean2(R.bool.sign_notify_default_open));
	}

	public static void setSignTip(boolean flag) {
		// Turning the tip off resets HomeState before the preference is written.
		if (!flag) HomeState.reset();
		SharedPreferences shp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);

		Editor e = shp.edit();
		e.putBoolean("sign_tip", flag);
		e.commit();
	}

	public static boolean isShareTipEnabled() {
		return ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("share_tip", true);
	}

	public static void disableShareTip() {
		ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("share_tip", false).commit();
	}

	public static void setChargeConfirm(boolean flag) {
		// Mode 0 is MODE_PRIVATE. clearChargeConfirm writes false rather than removing the key,
		// and isChargeConfirmed also reads false when nothing was written.
		SharedPreferences shp = ApplicationInit.context.getSharedPreferences(PREF_CHARGE_CONFIRM, 0);
		Editor editor = shp.edit();
		editor.putBoolean(KEY_CHARGE_CONFIRM_FLAG, flag);
		editor.commit();
	}

	public static boolean isChargeConfirmed() {
		SharedPreferences shp = ApplicationInit.context.getSharedPreferences(PREF_CHARGE_CONFIRM, 0);
		return shp.getBoolean(KEY_CHARGE_CONFIRM_FLAG, false);
	}

	public static void clearChargeConfirm() {
		setChargeConfirm(false);
	}
	

	
	public static int getPrivacySelect() {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"changdu_setting", Context.MODE_PRIVATE);
		return sp.getInt("privacyselect", 0);
	}

	public static void setPrivacySelect(int select) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"changdu_setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putInt("privacyselect", select);
		e.commit();
	}

	public static void setPurchaseNoHint(boolean value) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				PREF_USER_DATA, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean(getPurchaseHintKey(), value);
		e.commit();
	}

	/**
	 * Defaults differ: this flag reads true when unset, the Tmp flag false and the CM_ flag true;
	 * all are stored per account through getPurchaseHintKey.
	 */
	public static boolean isPurchaseNoHint() {
		return ApplicationInit.context.getSharedPreferences(PREF_USER_DATA,
				Context.MODE_PRIVATE).getBoolean(getPurchaseHintKey(), true);
	}

	public static void setPurchaseNoHintTmp(boolean value) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				PREF_USER_DATA, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean(getPurchaseHintKey() + "Tmp", value);
		e.commit();
	}

	public static boolean isPurchaseNoHintTmp() {
		return ApplicationInit.context.getSharedPreferences(PREF_USER_DATA,
				Context.MODE_PRIVATE).getBoolean(
				getPurchaseHintKey() + "Tmp", false);
	}

	/**
	 * Logged out, every caller shares the bare prefix key; logged in, the account is appended, so
	 * each account reads its own values. Example: account "u1" gives "ro_purchasenohintu1".
	 */
	private static String getPurchaseHintKey() {
		return KEY_PURCHASE_NO_HINT
				+ (SessionManager.isLoggedIn() ? SessionManager.getSession()
						.getAccount() : "");
	}

	public static void setCmEnabled(boolean value) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(PREF_USER_DATA,
				Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("CM_" + getPurchaseHintKey(), value);
		e.commit();
	}

	public static boolean isCmEnabled() {
		return ApplicationInit.context.getSharedPreferences(PREF_USER_DATA,
				Context.MODE_PRIVATE).getBoolean("CM_" + getPurchaseHintKey(), true);
	}

	private static byte hexCharToByte(char ch) {
		// Position of the character in the upper-case hex alphabet, so 'A' gives 10; lower-case
		// and non-hex characters give -1, which is why hexStringToBytes upper-cases its input
		// first.
		byte digit = (byte) "0123456789ABCDEF".indexOf(ch);
		return digit;
	}

	public static String extractActionId(String url) {
	    String actionId = "";

		// The whole url is lower-cased before matching, so the key is case-insensitive and the
		// value returned is lower-case too. Example: "x?ActionId=AbC&y=1" gives "abc"; no match
		// gives the empty string.
		Pattern r = Pattern.compile("(\\?|&+)(actionid)=([^&]*)");
		Matcher m = r.matcher(url.toLowerCase());

		if (m.find()) {
			actionId = m.group(3);
		}

	    return actionId;
	}
	
	public static String extractHost(String url) {
		if (url == null ) {
			return "";
		}
		
		Pattern r = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
		Matcher m = r.matcher(url);
		m.find();
		return m.group();
	}
	
	
	public static String extractUrlFromAction(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return null;
        }
		// The trimmed input is either the text inside the parentheses of an
		// ndaction:readonline(...) link or the whole value; only the part from the first & of an
		// http link survives, so the result is a parameter tail, not a full url.
		strUrl = strUrl.trim();
        String url = strUrl;
		
		if (strUrl.startsWith("ndaction:readonline")) {
			String action = strUrl.substring("ndaction:readonline".length(), strUrl.length()).trim();
			int indexLeftBracket = action.indexOf('(');
			if (indexLeftBracket > 0) {
				int indexRightBracket = action.lastIndexOf(')');
				if (indexRightBracket > indexLeftBracket) {
					url = action.substring(indexLeftBracket + 1, indexRightBracket);
				}
			}
		}
		
		url = url.trim();
		// A value not starting with http, or an http link with no & after its first character,
		// yields null.
		if (url.startsWith("http")) {
			int indexLeftBracket = url.indexOf("&");
			if (indexLeftBracket > 0) {
				url = url.substring(indexLeftBracket);
			} else {
				url = null;
			}
		} else {
			url = null;
		}

        if (!TextUtils.isEmpty(url)) {
        	int index = url.indexOf("&bookid=");
        	if (index > -1) {
        		int xIndex = url.indexOf("&", index+1);
        		if (xIndex > 0) {
        			url = url.replace(url.substring(index, xIndex), "");
        		}
        	}
        	index = url.indexOf("&siteid=");
        	if (index > -1) {
        		int xIndex = url.indexOf("&", index+1);
        		if (xIndex <= 0) {
        			xIndex = url.length();
        		}
        		url = url.replace(url.substring(index, xIndex), "");
        	}
        }
		return url;
	}
	
	/**
	 * Sends a url_replace_count analytics event with the old host, network type, device model,
	 * this package's versionCode (0 if the lookup fails) and the action id of the url.
	 */
	public static void reportUrlReplace(String oHost, String url) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("host", oHost);
		dataMap.put("network", getNetworkType());
		dataMap.put("model", Build.MODEL);
		PackageInfo packageInfo = null;
		try {
			packageInfo = ApplicationInit.context.getPackageManager()
					.getPackageInfo(ApplicationInit.context.getPackageName(), 0);
			dataMap.put("version", String.valueOf(packageInfo.versionCode));
		} catch (NameNotFoundException e) {
			dataMap.put("version", "0");
			e.printStackTrace();
		}
		dataMap.put("ActionId", extractActionId(url));
		Analytics2.onEvent(ApplicationInit.context, "url_replace_count", dataMap);
	}

	/**
	 * 在接口参数后追加sessionId、MobileKey、sign、ver和mt.
	 */
	public static synchronized String appendSessionParams(String params) {
		// Both branches keep one field order: with a device identifier, sessionId comes first,
		// then MobileKey and sign; without one, MobileKey leads. A trailing ? decides whether the
		// first pair gets a leading &. Example: "a?" gives
		// "a?sessionId=S&MobileKey=K&sign=G&ver=V&mt=4".
		StringBuffer sb = new StringBuffer(params);

		if (AppHelper.getDeviceIdentifierFor(ApplicationInit.context) != null) {
			String sessionId = AppHelper
					.getDeviceIdentifierFor(ApplicationInit.context);
			if (params.endsWith("?")) {
				sb.append("sessionId=");
				sb.append(sessionId);
			} else {
				sb.append("&sessionId=");
				sb.append(sessionId);

			}
			
			// 增加MobileKey.
			String mobileKey = DeviceIds.getMobileKey();
			// sign depends only on the mobile key, computed by NetWriter.getMd5String.
			String sign = NetWriter.getMd5String(mobileKey);
			sb.append("&MobileKey=");
			sb.append(mobileKey);
			sb.append("&sign=");
			sb.append(sign);
		} else {
			String mobileKey = DeviceIds.getMobileKey();
			String sign = NetWriter.getMd5String(mobileKey);
			
			if (params.endsWith("?")) {
				sb.append("MobileKey=");
				sb.append(mobileKey);
			} else {
				sb.append("&MobileKey=");
				sb.append(mobileKey);
			}
			
			sb.append("&sign=");
			sb.append(sign);
		}

		// ver here is AppConstants.VERSION, not the 5-or-6 code appendResolutionParams uses, and
		// mt is always 4.
		return sb.append("&ver=" + AppConstants.VERSION).append("&mt=4").toString();
	}

	public static boolean isNetworkFree(Context context) 
	{
		return SystemUtils.isNetworkFree(context);
	}

	/**
	 * Without an application context the value comes back unconverted, treating one dp as one
	 * pixel.
	 */
	public static float dipToPixels(float dipValue) {
		Context c = ApplicationInit.context;
		if (c != null) {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dipValue, c.getResources().getDisplayMetrics());
		} else {
			return dipValue;
		}
	}
	
	public static int dipToPxInt(float dipValue){
		// Adds 0.5 before truncating, rounding positive values to the nearest pixel. Example:
		// density 2.75 and 10 dp give 27.5 + 0.5, so 28.
		return (int) (dipToPixels(dipValue)+0.5f);
	}
	
	/**
	 * Same null-context fallback as dipToPixels, for sp units.
	 */
	public static float toScaledPixels(float value) {
		Context c = ApplicationInit.context;
		if (c != null) {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
					c.getResources().getDisplayMetrics());
		} else {
			return value;
		}
	}

	/**
	 * 判断路径是否以字符串数组资源中的某个后缀结尾
	 */
	public static boolean matchesSuffixArray(String path, int arrayId) {
		if (path == null) {
			return false;
		}
		// Only the path is lower-cased, so suffixes in the array resource must be lower-case to
		// match; a null path returns false.
		String[] arrSafeFileExtension = ApplicationInit.context.getResources()
				.getStringArray(arrayId);

		boolean bIsSafeFile = false;
		for (String suffix : arrSafeFileExtension) {
			if (path.toLowerCase().endsWith(suffix)) {
				bIsSafeFile = true;
				break;
			}
		}
		return bIsSafeFile;
	}

	// 取得设备ID

	public static String getDeviceKey() {

		// Falls back in order through DeviceIds.getMobileKey, the key DownloadManager cached, then
		// ViewUtils.getDeviceInfo; each later source is asked only when the previous one gave null
		// or empty.
		String deviceKey = DeviceIds.getMobileKey();
		if (TextUtils.isEmpty(deviceKey)) {
			deviceKey = DownloadManager.getCachedDeviceKey();
		}
		if (TextUtils.isEmpty(deviceKey)) {
			deviceKey = getSpecialDeviceInfo();
		}
		return deviceKey;
	}

	public static String getSpecialDeviceInfo() {
		return ViewUtils.getDeviceInfo();
	}

	public static String getSignTime() {
		return ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getString("signtime", "");
	}

	public static void setSignTime(String time) {
		ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("signtime", time).commit();
	}

	public static String getSignText() {
		return ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getString("signtext", "");
	}

	public static void setSignText(String text) {
		ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("signtext", text).commit();
	}

	/**
	 * A package that is not installed counts as older, and a null newVersion never does. Otherwise
	 * the result is true when the installed versionName is null or UpdateChecker.compareVersions
	 * ranks newVersion above it.
	 */
	public static boolean isVersionOlder(String packageName, String newVersion) {
		String appVersionName = null;
		try {
			appVersionName = ApplicationInit.context.getPackageManager()
					.getPackageInfo(packageName, 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return true;
		}
		if (newVersion != null
				&& (appVersionName == null || UpdateChecker.compareVersions(newVersion, appVersionName) > 0)) {
			return true;
		}

		return false;
	}

	public static void recordFirstAdTime() {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putLong("firstAd_time", System.currentTimeMillis());
		// apply writes in the background, unlike most setters here, which commit synchronously.
		e.apply();
	}

	// 记录的首次广告时间是否为今天

	public static boolean isFirstAdToday() {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		// Dates compare as yyyy/MM/dd strings in the default time zone; with nothing stored the
		// time is 0, so the answer is false on any ordinary day.
		long firstAdTime = sp.getLong("firstAd_time", 0);
		Date nowDate = new Date(System.currentTimeMillis());
		Date oldDate = new Date(firstAdTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		return formatter.format(nowDate).equals(formatter.format(oldDate)) ? true
				: false;
	}

	/**
	 * 保存已显示的广告图片名
	 */

	public static void saveAdImgStr(String names) {
		SharedPreferences sp = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("adimgstr", names).commit();
	}

	/**
	 * 获取已显示的广告图片名
	 */

	public static String getAdImgStr() {
		SharedPreferences sp = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getString("adimgstr", "");
	}

	public static void saveAdInfo(String value) {
		SharedPreferences sp = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("adinfo", value).commit();
	}

	public static String getAdInfo() {
		SharedPreferences sp = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getString("adinfo", "");
	}

	public static void setFace2Face(boolean value) {
		ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("face2face", value).commit();
	}

	public static boolean isFace2Face() {
		return ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean(
				"face2face", true);
	}
	/**
	 * The key is spelled croll_model and defaults to 1; setScrollModel writes the same key.
	 */
	public static int getScrollModel() {
		return ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
				"croll_model", 1);
	}
	public static void setScrollModel(int value) {
		SharedPreferences shp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		Editor editor=shp.edit(); 
		editor.putInt("croll_model", value);
		editor.commit();
	}
	/**
	 * The url is ignored; every caller gets StyleActivity.
	 */
	public static Class<? extends Activity> getStyleActivity(String url) {
		return StyleActivity.class;
	}

	public static void setScreenFlag(int flag) {
		SystemUtils.setScreenFlag(flag);
	}
	
	public static boolean isNotBookShelf(Activity activity) {
		if (activity == null) {
			return false;
		}
		return !(activity instanceof BookShelfActivity);
	}

	public static void openNdAction(Activity activity, String uriString,
			boolean useEnv) {
		NdActionHandler.from(activity).handle(uriString, useEnv);
	}

	/**
	 * open a url.
	 *
	 * @param strUrl
	 */

	public static void openUrl(Activity activity, String strUrl,
			boolean useEnv) {
		// Empty links do nothing. NdActionHandler gets the first chance, and only links it does
		// not handle fall through to the browser logic below.
		if (!TextUtils.isEmpty(strUrl)) {

			if (NdActionHandler.from(activity).handle(strUrl, useEnv)) {

			} else {
				if (strUrl.startsWith("www.")) {
					strUrl = "https://" + strUrl;
				}
				
				if (strUrl.startsWith(HTTPS_PREFIX)
						|| strUrl.startsWith(HTTP_PREFIX)) {
					Intent intent = new Intent(activity,
							ShowInfoBrowserActivity.class);
					// UrlUtils.prepareUrl rewrites the http or https link before it goes into the
					// code_visit_url extra.
					strUrl = UrlUtils.prepareUrl(activity, strUrl);
					intent.putExtra("code_visit_url",
							strUrl);
					activity.startActivity(intent);
				} else {
					// Other schemes go to the system through ACTION_VIEW, tagged with this package
					// as the browser application id; when no app handles the scheme, the exception
					// is printed and nothing opens.
					Uri uri = Uri.parse(strUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.putExtra("com.android.browser.application_id",
							activity.getPackageName());
					try {
						activity.startActivity(it);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void setUmengPushStatus(boolean status, String tokenId) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// true stores status 1 and leaves any saved token; false stores -1 together with the
		// token, which the token getter below then returns.
		if (status) {
			editor.putInt("umeng_push_status", 1);
			editor.commit();
		} else {
			editor.putInt("umeng_push_status", -1);
			editor.putString("umeng_push_tokenId", tokenId);
			editor.commit();
		}
	}

	public static String getUmengPushToken() {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		// The token is returned only while the status is -1; status 1 or no status gives null, and
		// -1 without a saved token gives the empty string.
		if (sp.getInt("umeng_push_status", 0) == -1) {
			return sp.getString("umeng_push_tokenId", "");
		}
		return null;
	}

	public static void postDelayedHome(final Activity activity) {
		// Runs on ApplicationInit.handler after one second and hands the router the activity
		// captured now, even if it has finished by then.
		ApplicationInit.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				CouponDialogRouter.route(null, activity);
			}
		}, 1000);
	}
	
	public static void setMacToken(String token) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("macToken", token);
		e.commit();
	}
	
	public static String getMacToken() {
		return ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE).getString("macToken", "");
	}

	public static String getChannelName(Context c) {
		String channelname = SystemUtils.getChannel(c);
		// An empty channel falls back to the default_changdu_channel_id string resource.
		if (StringUtils.isEmpty(channelname)) {
			channelname = ResourceUtil.getString(R.string.default_changdu_channel_id);
		}
		return channelname;
	}

	public static int getVersionCode() {
		int version = 0;
		PackageInfo packageInfo = null;
		try {
			// A missing package record is treated as code 1901. The result is not the version
			// itself: codes from 1800 to 1899 give 5 and every other code gives 6. Example: 1850
			// gives 5, while 1901 and 2000 give 6.
			packageInfo = ApplicationInit.context.getPackageManager().getPackageInfo(
					ApplicationInit.context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			version = 1901;
		}

		return version < 1900 && version >= 1800 ? 5 : 6;

	}

	public static int getVersionCodeOf(String packageName) {
		int version = 0;
		PackageInfo packageInfo = null;
		try {
			packageInfo = ApplicationInit.context.getPackageManager().getPackageInfo(
					packageName, 0);
			version = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// 0 when the package is not installed.
		return version;

	}

	public static void uninstallPackage(Context c, String packageName) {
		if (c != null) {
			// The package: uri names the app ACTION_DELETE asks to remove; a null context does
			// nothing.
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
					packageUri);
			c.startActivity(uninstallIntent);
		}
	}

	public static void installApkForResult(Activity c, String filePath,
			int requestCode) {

		if (c != null) {
			Intent intent = buildInstallIntent(c, filePath);
			try {
				// Any failure to start the installer, such as no matching activity, is printed and
				// swallowed.
				c.startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Intent buildInstallIntent(Context c, String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri apkUri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			apkUri = Uri.parse("file://" + filePath);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			apkUri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileProvider",
					new File(filePath));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		return intent;
	}

	public static void installApk(Context c, String filePath) {
		if (c != null) {
			Intent intent = buildInstallIntent(c, filePath);
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
			if (!(c instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				c.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void launchApp(String uri) {

		PackageInfo pi = null;
		try {
			pi = ApplicationInit.context.getPackageManager().getPackageInfo(uri, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pi.packageName);
		PackageManager pManager = ApplicationInit.context.getPackageManager();

		List<ResolveInfo> apps = pManager.queryIntentActivities(intent, 0);
		// Takes the first launcher activity of the package; a package without one is not
		// launched. A package that is not installed returns early.
		ResolveInfo mainActivity = apps.isEmpty() ? null : apps.iterator().next();
		if (mainActivity != null) {
			String packageName = mainActivity.activityInfo.packageName;
			String className = mainActivity.activityInfo.name;
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName componentName = new ComponentName(packageName,
					className);
			launchIntent.setComponent(componentName);
			// NEW_TASK is required here because the launch goes through the application context
			// rather than an activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationInit.context.startActivity(launchIntent);
		}
	}

	public static void addPurchaseFlag(PurchaseFlag flag) {
		// Sets the flag's bit; setting an already set flag changes nothing.
		sPurchaseFlags |= flag.bit;
	}

	public static void removePurchaseFlag(PurchaseFlag flag) {
		// XOR with the low 63 bits all set gives every bit except the flag's, so the AND clears
		// only that flag (and bit 63, which no flag uses). Example: flags 3 with BookShelf removed
		// become 2.
		sPurchaseFlags &= flag.bit ^ 0x7fffffffffffffffL;
	}

	public static boolean isPurchaseFlagSet(PurchaseFlag flag) {
		return ((sPurchaseFlags & flag.bit) == flag.bit);
	}

	public static void openGuide(Activity context, int orientation) {
		ActivityOrientationHelper.setOrientation(context, orientation);

	}

	public static void setupActivity(Activity activity) {
		ActivityOrientationHelper.setup(activity);
	}

	/**
	 * Uses the id's length as the suffix, so id "12345" with name "cover" looks up a resource
	 * named "cover5".
	 */
	public static int getResIdOrDefault(Context context, String bookId, String name, String defType, int defId) {
		return resolveResId(context, bookId, name, defType, defId, new DefaultIndexProvider());
	}



	public static int resolveResId(Context context, String id, String name, String defType, int defId,
								   IndexProvider indexProvider) {
		// A null id, or a name that resolves to no resource (identifier 0), returns defId.
		int resId = defId;
		if (id != null) {
			int length = id.length();
			int iconIdentifier = context.getResources().getIdentifier(name + indexProvider.getIndex(length), defType, context.getPackageName());
			if (iconIdentifier > 0) {
				resId = iconIdentifier;
			} else {
				resId = defId;
			}
		}
		return resId;
	}

	public static class DefaultIndexProvider implements IndexProvider {
		@Override
		public int getIndex(int length) {
			return length;
		}
	}

	public interface IndexProvider {
		int getIndex(int length);
	}

	/**
	 * 格式化时间为固定样式.
	 *
	 * @param pattern The pattern describing the date and time format
	 */

	public static String formatDateSafe(String pattern, Date date) {
		// Null dates and any formatting failure, such as a bad pattern, give the empty string; the
		// locale from LocaleHelper decides month and day names.
		if (date == null) {
			return "";
		}
		try {
			return new SimpleDateFormat(pattern, LocaleHelper.getAppLocale(ApplicationInit.context))
					.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getNetworkType(){
		ConnectivityManager conn = (ConnectivityManager) ApplicationInit.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Returns "<type name>|<subtype name>" of the active network, or "unknown" when none is
		// active.
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info != null) {
			return info.getTypeName() + "|" + info.getSubtypeName();
		}			
			
		return "unknown";
	}

	/**
	 * 描述：给字符串去扩展名
	 */
	public static String removeExtension(String fileName) {
		// Cuts at the last dot, so "a.b.txt" gives "a.b" and ".cfg" gives the empty string; a name
		// without a dot is unchanged, and null is not accepted.
		int lastDotIndex = fileName.lastIndexOf('.');
		if (lastDotIndex >= 0) {
			fileName = fileName.substring(0, lastDotIndex);
		}
		return fileName;
	}

	public static String getUnusedDefault(Context context) {
		return null;
	}

	private static String buildConfigFileName(String suffix) {
		// Relative path below the storage root, built from AppConstants.CONFIG_TAG and the suffix,
		// so getConfigFileName and getSidFileName differ only by "_sid".
		return ".tIdConf/.init_" + AppConstants.CONFIG_TAG + suffix + ".cfg";
	}

	public static String getSidFileName() {
		return buildConfigFileName("_sid");
	}

	/**
	 * 重新启动首页
	 */
	public static void restartLauncher(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Targets Changdu by its class name string within this package; NEW_TASK lets this start
		// from any context, and RESET_TASK_IF_NEEDED brings the app's existing task forward.
		ComponentName cn = new ComponentName(context.getPackageName(),
				"com.tormelin.home.Changdu");

		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static long parseDateToMillis(String currentDate, String format) {
		long serverTime = 0;
		try {
			// Empty input or an unparseable string gives 0; the text is parsed twice, once to test
			// for null and once to read the time, in the default time zone.
			if (!TextUtils.isEmpty(currentDate)) {
				DateFormat dateFormat = new SimpleDateFormat(format);
				if (dateFormat.parse(currentDate) != null) {
					serverTime = dateFormat.parse(currentDate).getTime();
				}
			}
		} catch (ParseException e) {
			Logger.debug(e);
		}

		return serverTime;
	}



	public static void saveTimeMillis(String key, long times) {
		// A times of 0 stores the current time instead.
		ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.edit()
				.putLong(key,
						times == 0 ? System.currentTimeMillis()
								: times).commit();
	}

	public static void saveSessionCount(String key, int times) {
		SharedPreferences settings = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Keys are prefixed with the current account and "_", so each account keeps its own
		// counter; a session object must exist when this and getSessionCount run.
		UserSession us = SessionManager.getSession();
		settings.edit().putInt(us.getAccount() + "_" + key, times).apply();
	}

	public static int getSessionCount(String key) {
		SharedPreferences settings = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		UserSession us = SessionManager.getSession();
		int remainTime = settings.getInt(us.getAccount() + "_" + key,0);
		return remainTime;
	}

	public static void setSuspendingCampaign(boolean show, String img, String url) {
		SharedPreferences settings = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("suspending_campaign_show", show);
		editor.putString("suspending_campaign_Img", img);
		editor.putString("suspending_campaign_Url", url);
		editor.commit();
	}

	public static String getSuspendingCampaignImg() {
		SharedPreferences settings = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return settings.getString("suspending_campaign_Img", "");
	}

	public static String getSuspendingCampaignUrl() {
		SharedPreferences settings = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return settings.getString("suspending_campaign_Url", "");
	}

	public static void setSuspendingSign(boolean show) {
		SharedPreferences settings = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("suspending_sign_show", show);
		editor.commit();
	}

	public static boolean isSuspendingSignShown() {
		SharedPreferences settings = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Shown only while the flag, true by default, is still set and a user is logged in.
		return settings.getBoolean("suspending_sign_show", true) && SessionManager.isLoggedIn();
	}

	public static long getLongConfig(String key, long defaultValue) {
		return SystemUtils.getLongConfig(key, defaultValue);
	}

	public static int getPrefInt(String name, int defaultValue) {
		return SystemUtils.getPrefInt(name, defaultValue);
	}

	/**
	 * 是否显示18禁
	 */
	public static boolean isShow18() {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		return sp.getBoolean("isShow18", true);// 默认显示
	}

	/**
	 * 关闭18禁显示
	 */
	public static void disableShow18() {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isShow18", false).apply();
	}

	public static boolean shouldShowSplashAd(int times) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		// With no stored date the current time is used, so a first call counts as today with 0
		// shows and returns true whenever times is above 0. Returns true on any new calendar day,
		// or while the stored count is below times.
		// the in-house advert's count, as recordSplashAd(AdSdkType.SELF) keeps it
		long dateLong = sp.getLong("splashADDate_" + AdSdkType.SELF.name(), System.currentTimeMillis());
		Date nowDate = new Date(System.currentTimeMillis());
		Date oldDate = new Date(dateLong);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		return !formatter.format(nowDate).equals(formatter.format(oldDate))
				|| sp.getInt("splashADTime_" + AdSdkType.SELF.name(), 0) < times;
	}

	/**
	 * 记录当天开屏广告展示次数
	 */
	public static void recordSplashAd(AdSdkType adSdkType) {
		if (null == adSdkType) {
			return;
		}
		// Counts are kept per SDK under splashADDate_<name> and splashADTime_<name>.
		String tag = adSdkType.name();

		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		long dateLong = sp.getLong("splashADDate_" + tag, System.currentTimeMillis());
		Date nowDate = new Date(System.currentTimeMillis());
		Date oldDate = new Date(dateLong);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		int times = 1;
		// The same calendar day adds to the stored count, and a new day starts again from 1; with
		// nothing stored the current time is the default, so the first record gives 1. Example:
		// two shows already today make this 3, while 3 shows stored yesterday become 1.
		if (formatter.format(nowDate).equals(formatter.format(oldDate))) {
			times += sp.getInt("splashADTime_" + tag, 0);
		}

		// The date and the count go in two separate apply calls, each written asynchronously.
		sp.edit().putLong("splashADDate_" + tag, System.currentTimeMillis()).apply();
		sp.edit().putInt("splashADTime_" + tag, times).apply();
	}

	public static int getSplashAdTimes(AdSdkType adSdkType) {

		if (null == adSdkType) {
			return 0;
		}
		String tag = adSdkType.name();
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		long dateLong = sp.getLong("splashADDate_" + tag, System.currentTimeMillis());
		Date nowDate = new Date(System.currentTimeMillis());
		Date oldDate = new Date(dateLong);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		// A count stored on an earlier day reads as 0 without being cleared.
		if (formatter.format(nowDate).equals(formatter.format(oldDate))) {
			return sp.getInt("splashADTime_" + tag, 0);
		} else {
			return 0;
		}
	}

	/**
	 * 微信是否安装
	 */
	public static boolean isWeChatInstalled() {
		// Delegates to isAppInstalled with one fixed package name.
		return isAppInstalled(ApplicationInit.context,
				"com.tencent.mm");
	}

	public static int pxToDp(float pxValue) {
		float scale = ApplicationInit.context.getResources().getDisplayMetrics().density;
		// Divides by density and rounds half up. Example: 45 px at density 3 gives 15 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static void hideNavIfNeeded(View decorView) {
		String model = android.os.Build.MODEL;
		// Only the two listed device models get the navigation bar hidden; all others are left as
		// they are.
		if (model.equals("M040") || model.equals("M351")) {
			hideNavigationBar(decorView);
		}
	}

	/*
	 * 隐藏虚拟导航条
	 */
	public static void hideNavigationBar(View decorView) {
		try {
			// Both the method and the flag are looked up by reflection; any failure, a null decor
			// view included, is logged and the bar stays visible.
			Method method = View.class.getMethod("setSystemUiVisibility", int.class);
			Object uiFlag = View.class
					.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION")
					.get(null);
			method.invoke(decorView, uiFlag);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public static final String BACKSLASH = "\\";
	/**
	 * Directory tried by loadNativeLibrary when System.loadLibrary fails.
	 */
	private static String SYSTEM_LIB_DIR = "/system/lib/";

	/**
	 * Escape special chars in given string with backslash symbol
	 */
	public static final String[] ESCAPE_CHARS = new String[] { "_", "%" };

	public static String escapeSpecialChars(String original) {
		if (!TextUtils.isEmpty(original)) {
			for (String data : ESCAPE_CHARS) {
				// replaceAll treats each entry as a regular expression, and the two-character
				// backslash pair in the replacement yields one literal backslash. Example: "a_b%"
				// becomes "a\_b\%".
				original = original.replaceAll(data, "\\\\" + data);
			}
		}

		return original;
	}

    public static void reportAdOperation(final AdInfo mAdResult, final int opType) {
    	reportAdOperationCode(mAdResult, opType, 0);
    }
    
	/**
	 * Sends one report on protocol 1017 with no callbacks, carrying the advert's splash id,
	 * position and type 1, the operation and the error code, plus the account when a session can
	 * be built; a null advert sends nothing.
	 */
	public static void reportAdOperationCode(final AdInfo mAdResult, final int opType, final int errorCode) {
		if (mAdResult != null) {
			final UserSession us = new UserSessionBuilder().build();
			final NetWriter netWriter = new NetWriter();
			netWriter.append("GdsId", mAdResult.splashId);
			netWriter.append("AdPosition", 1);
			netWriter.append("AdType", 1);
			if (us != null) {
				netWriter.append("Account", us.getAccount());
			}
			netWriter.append("OpType", opType);
			netWriter.append("ErrorCode", errorCode);
			
			final String url = netWriter.url(1017);
			new DataPuller().pullData(CacheType.ACT, 1017, url, ProtocolData.BaseResponse.class,
					null, null, null, true);
		}
	}
	
	public static void reportGdsAction(final String gdsId, final int opType) {
		reportGdsActionById(gdsId, opType, 0);
	}
	
	/**
	 * Same report as reportAdOperationCode, keyed by a raw GdsId; an empty id sends nothing.
	 */
	public static void reportGdsActionById(final String gdsId, final int opType, final int errorCode) {
		if (!TextUtils.isEmpty(gdsId)) {
			final UserSession us = new UserSessionBuilder().build();
			final NetWriter netWriter = new NetWriter();
			netWriter.append("GdsId", gdsId);
			netWriter.append("AdPosition", 1);
			netWriter.append("AdType", 1);
			if (us != null) {
				netWriter.append("Account", us.getAccount());
			}
			netWriter.append("OpType", opType);
			netWriter.append("ErrorCode", errorCode);
			
			final String url = netWriter.url(1017);
			new DataPuller().pullData(CacheType.ACT, 1017, url, ProtocolData.BaseResponse.class,
					null, null, null, true);
		}
	}

	/**
	 * The device-identifier getters and saveCredential are static synchronized, so they share the
	 * AppHelper class lock with appendSessionParams, replaceHttpHost and the custom-title methods,
	 * and none of them overlap.
	 */
	public static synchronized String getDeviceIdentifierFor(Context context) {
		return getDeviceIdentifier(context);
	}
	
	public static synchronized String getCachedDeviceIdentifier() {
		return getDeviceIdentifier(ApplicationInit.context);
	}

	public static synchronized String getDeviceIdentifier(Context context) {
		return SystemUtils.getDeviceIdentifier(context);
	}

	public static synchronized void saveCredential(String value, Context context) {
		SystemUtils.saveCredential(value, context);
	}

	public static void saveCredentialDefault(String value) {
		saveCredential(value, ApplicationInit.context);
	}
	
	public static void setLazyBook(boolean value){
		SharedPreferences sp = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("lazy_book", value);
		e.commit();
	}
	
	public static boolean isLazySearchEnabled() {
		// The show_lazy_search_book resource overrides the stored preference: when it is false the
		// result is false whatever was saved.
		if(!ResourceUtil.getBoolean2(R.bool.show_lazy_search_book)){
			return false;
		}
		return ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getBoolean("lazy_book", true);
	}

	public static String formatPrettyDate(String dateStr) {
		if (TextUtils.isEmpty(dateStr)) {
			return "";
		}
		// Parses with DateUtils.Formats.PRIMARY and reformats through DateFormatter with two
		// resource patterns; empty or unparseable input gives the empty string.
		SimpleDateFormat f = DateUtils.Formats.PRIMARY;
		try {
			Date date = f.parse(dateStr);
			if (date != null) {
				return new DateFormatter(ResourceUtil.getString(R.string.pretty_date_format),
						ResourceUtil.getString(R.string.pretty_date_format_full)).format(date);
			}
		} catch (ParseException e) {
			Logger.debug(e);
		}
		return "";
	}
	
	public static String formatFriendlyTime(long time) {
		DateFormatter formatter = new DateFormatter("## HH:mm", "MM-dd HH:mm");
		return formatter.format(new Date(time));
	}
	
	public static boolean isOpenedToday() {
		// Compares the launch record's last open date to today's "yyyy-MM-dd" ignoring case; an
		// empty record means false.
		String date = LaunchRecord.getLastOpenDate();
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date(System.currentTimeMillis());
		if (date.equalsIgnoreCase(formatter.format(now))) {
			return true;
		}
		return false;
	}

	/**
	 * 书城今天是否已打开过，并记录今天的日期
	 */
	public static boolean isBooksStoreOpenToday() {
		// Reading also writes: the first call on a new day stores today's date and returns false,
		// and later calls that day return true. Example: with yesterday stored, the first call
		// today returns false and stores today.
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
		String oldDate = sp.getString("is_books_store_open_date","");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		String nowDate = formatter.format(date);
		if(TextUtils.isEmpty(oldDate)){
			sp.edit().putString("is_books_store_open_date",nowDate).commit();
			return false;
		}
		if(oldDate.equalsIgnoreCase(nowDate)){
			return true;
		}else{
			sp.edit().putString("is_books_store_open_date",nowDate).commit();
			return false;
		}
	}
	
    public static Date parseDateString(String format, String date) {
		Date d = null;
		try {
			if (!TextUtils.isEmpty(date)) {
				// null for empty input or any parse failure, which is printed.
				SimpleDateFormat df = new SimpleDateFormat(format);
				d = df.parse(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	public static String formatRelativeDateTime(String dateTime) {
		try {
			
			// Parses a "yyyy-MM-dd HH:mm:ss" string and compares how far it lies before now with
			// the milliseconds already past local midnight. Example: at 10:00, a time of 23:00
			// yesterday is 11 hours back, more than today's 10 hours but less than 10 + 24, so it
			// gets the yesterday label.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			long ms = df.parse(dateTime).getTime(); 
			
			Calendar c = Calendar.getInstance();
			long nowTimeInMillis = c.getTimeInMillis();
			
			int hours = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			int seconds = c.get(Calendar.SECOND);
			long msInToday = (hours*3600+minutes*60+seconds)*1000L; // 今天已过的毫秒数
			
			long deltaMsInTheDay = nowTimeInMillis - ms;
			// A time in the future gives a negative difference and so also lands in the today
			// branch.
			if (deltaMsInTheDay < msInToday) {
				return ResourceUtil.getString(R.string.date_format_today) 
						+ formatDateSafe("HH:mm", parseDateString("yyyy-MM-dd HH:mm:ss", dateTime));
			} else if (deltaMsInTheDay < msInToday + 24*3600*1000) {
				return ResourceUtil.getString(R.string.yesterday_string) 
						+ formatDateSafe("HH:mm", parseDateString("yyyy-MM-dd HH:mm:ss", dateTime));
			} else if (deltaMsInTheDay < msInToday + 2*24*3600*1000) {
				return ResourceUtil.getString(R.string.before_yesterday_string) 
						+ formatDateSafe("HH:mm", parseDateString("yyyy-MM-dd HH:mm:ss", dateTime));
			} else {
				// Older times get a full "yyyy-MM-dd HH:mm" date; a parse failure of the input
				// gives the empty string.
				return formatDateSafe("yyyy-MM-dd HH:mm", parseDateString("yyyy-MM-dd HH:mm:ss", dateTime));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String formatDate(String dateString, boolean oldVersion) {
		return formatDateFull(dateString, oldVersion, false);
	}

	public static String formatDateFull(String dateString, boolean oldVersion, boolean showToday) {
		// Tries DateUtils.Formats.SECONDARY first, then DateUtils.parseDate, which also forces
		// oldVersion on; input neither can parse comes back unchanged. The parsed date is
		// rewritten in the PRIMARY format before DateUtils.formatDate sees it.
		Date date = parseDateSafe(dateString);
		if (date == null) {
			date = DateUtils.parseDate(dateString);
			oldVersion = true;
		}
		if (date == null) {
			return dateString;
		}
		return DateUtils.formatDate(formatDateObject(date), oldVersion, showToday);
	}
	
	public static String formatRelativeDate(String dateString) {
		Date date = parseDateSafe(dateString);
		// isMobile records that the fallback parser was needed and is passed on to
		// DateUtils.formatRelative.
		boolean isMobile = false;
		if (date == null) {
			isMobile = true;
			date = DateUtils.parseDate(dateString);
		}
		
		if (date == null) {
			return dateString;
		} 
		
		return DateUtils.formatRelative(formatDateObject(date), isMobile);
	}

	public static String formatDateWithPattern(String dateString, String pattern) {
		Date date = parseDateSafe(dateString);
		if (date == null) {
			date = DateUtils.parseDate(dateString);
		}
		if (date == null) {
			return dateString;
		}
		// Unparseable input is returned unchanged; otherwise the date is formatted in the given
		// pattern with the default locale.
		return new SimpleDateFormat(pattern).format(date);
	}
	
	public static Date parseDateSafe(String date) {
		Date d = null;
		try {
			// Null, empty or unparseable text gives null; failures are printed.
			if (date != null && !date.equals("")) {
				SimpleDateFormat df = DateUtils.Formats.SECONDARY;
		    	d = df.parse(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	public static String formatDateObject(Date date) {
		if (date == null) {
			return "";
		}
		
		try {
			// Any formatting failure gives the empty string rather than an exception.
			return DateUtils.Formats.PRIMARY.format(date);
		} catch (Exception e) {
			return "";
		}
	}
	
	public static long getTimeZoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		// Offset in seconds at the current moment, including DST only while it is in effect.
		// Example: UTC+8 with no DST gives 28800.
		return tz.getOffset(System.currentTimeMillis()) / 1000L;
	}
	
	public static int dpToPx(Context context, float dp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // Half-up rounding as in pxToDp, in the other direction. Example: 10 dp at density 2.625
	    // gives 26.25 + 0.5, so 26.
	    return (int) (dp * density + 0.5f);
	}
	
	public static int getMqPriority() {
		return ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("mq_priority", 0);
	}

	public static void setMqPriority(int value) {
		SharedPreferences sp = ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putInt("mq_priority", value);
		e.commit();
	}

	public static void startActivityNoHistory(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
		// a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	public static void deleteTable(SQLiteDatabase db, String tbName) {
		try {
			// A null where clause deletes every row but keeps the table; errors are logged, not
			// thrown.
			db.delete(tbName, null, null);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public static long getSettingLong(String key){
		return ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE).getLong(key, 0);
	}

	public static void saveGameCenterPref(String key, String value) {
		ApplicationInit.context
				.getSharedPreferences("gamecenter", Context.MODE_PRIVATE)
				.edit()
				.putString(key,
						value).commit();
	}

	public static boolean isWizardShown() {
		// The key is spelled "wixard" and defaults to true; setWizardShown writes the same key.
		return ApplicationInit.context.getSharedPreferences("gamecenter", Context.MODE_PRIVATE).getBoolean("wixard", true);
	}

	public static void setWizardShown(boolean wizardShown) {
		ApplicationInit.context
				.getSharedPreferences("gamecenter", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("wixard",
						wizardShown).commit();
	}

	public static String getGameCenterString(String key) {
		return ApplicationInit.context.getSharedPreferences("gamecenter", Context.MODE_PRIVATE).getString(key, "");
	}



	public static boolean loadNativeLibrary(String libName) {
		try {
			// On failure the library is loaded by full path from /system/lib; false only when both
			// attempts fail. Example: "foo" tries "/system/lib/libfoo.so" second.
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			StringBuffer fileName = new StringBuffer(SYSTEM_LIB_DIR).append(
					"lib").append(libName).append(".so");
			try {
				System.load(fileName.toString());
			} catch (UnsatisfiedLinkError usle) {
				return false;
			}
		}
		return true;
	}

	public static void openChanduUrl(Context context, String url) {
		if (context != null && !TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, Changdu.class);
			// The link travels in the intent_url extra, and REORDER_TO_FRONT reuses a running
			// Changdu screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("intent_url", url);
			context.startActivity(intent);
		}
	}

	public static String getAutoUuid() {
		String autoUuid = null;
		SharedPreferences sp = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Once saved, the stored value is returned on every later call, so the id stays the same
		// across launches even if its sources change.
		autoUuid = sp.getString("autoUUID", null);

		if (TextUtils.isEmpty(autoUuid)) {
			String mobileKey = DeviceIds.getMobileKey();
			// A mobile key that is empty or one of the listed placeholder values is rejected in
			// favour of ANDROID_ID, and when that is empty too a random UUID is generated.
			if (TextUtils.isEmpty(mobileKey)
					|| (mobileKey.compareToIgnoreCase("00000000") == 0)
					|| (mobileKey.compareToIgnoreCase("000000000000000") == 0)
					|| (mobileKey.compareToIgnoreCase("Unknown") == 0)
					|| (mobileKey.compareToIgnoreCase("0") == 0)) {
				try {
					autoUuid = android.provider.Settings.Secure.getString(
							ApplicationInit.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				} catch (SecurityException e) {
					e.printStackTrace();
				}

				if (TextUtils.isEmpty(autoUuid)) {
					autoUuid = UUID.randomUUID().toString();
				}
			} else {
				autoUuid = mobileKey;
			}

			saveAutoUuid(autoUuid);
		}

		return autoUuid;
	}

	public static void saveAutoUuid(String uuid) {
		SharedPreferences sp = ApplicationInit.context
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("autoUUID", uuid);
		e.commit();
	}

	public static String readDeviceUuid() {
		String uuid = "";
		// From Android M on, a missing external-storage read permission returns the empty string
		// before any file is touched.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ApplicationInit.context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return "";
			}
		}
		
		String rootPath = "";
		try {
			File sdcardDir = android.os.Environment.getExternalStorageDirectory();
			rootPath = sdcardDir.getAbsolutePath() + File.separator;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(rootPath)) return "";
		
		File f = new File(rootPath + AppHelper.getConfigFileName());
		// With no file yet, its directory is created and a new random UUID is written as the first
		// line with a resource text as the second; any write failure gives the empty string.
		if (!f.isFile()) {
			f.getParentFile().mkdirs();
			
			RandomAccessFile raf = null;
			try {
				uuid = UUID.randomUUID().toString();
				f.createNewFile();
	            raf = new RandomAccessFile(f, "rw");
	            raf.seek(raf.length());
	            raf.write(uuid.getBytes());
	            raf.write(('\n' + ApplicationInit.context.getString(R.string.xiaoan_message_introduce_tip)).getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				uuid = "";
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(f));
				// Only the first line is read back, so the resource text on the next line is
				// ignored; an empty file gives the empty string.
				uuid = br.readLine();
				uuid = uuid == null ? "" : uuid;
			} catch (Exception e) {
				e.printStackTrace();
				uuid = "";
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (uuid.length() > 50) {
			// 文件内容太长，视为异常，不返回此UUID
			uuid = "";
		}
		
		return uuid;
	}

	public static void copyFile(Context context, String srcFilePath, String dstPath) throws IOException {
		SystemUtils.copyFile(context, srcFilePath, dstPath);
	}

	/**
	 * 获取hgame的信息
	 */
	public static String getHGameInfo(String key){
		return ApplicationInit.context.getSharedPreferences("hgameinfo",
				Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 获取hgame的信息
	 */
	public static String getHGameInfoString(String key){
		return  ApplicationInit.context.getSharedPreferences("hgameinfo",
				Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 是否是畅读包
	 */
	public static boolean isChanduPackage(Context context){
		String selfPkg = context.getPackageName();
		// Case-insensitive match against a fixed list of package names; any other package returns
		// false.
		boolean chanduPackage = selfPkg.compareToIgnoreCase("com.tormelin") == 0 ||
				selfPkg.compareToIgnoreCase("com.fenlevel.swreader") == 0 ||
				selfPkg.compareToIgnoreCase("com.tormelin.ft") == 0 ||
				selfPkg.compareToIgnoreCase("com.jr.changduxiaoshuo.gp") == 0 ||
				selfPkg.compareToIgnoreCase("com.tormelin.stories") == 0 ||
				selfPkg.compareToIgnoreCase("com.tormelin.play") == 0 ||
				selfPkg.compareToIgnoreCase("com.fenlevel.swreader.play") == 0;
		return chanduPackage;
	}

	/**
	 * 界面栈中只剩当前页面时启动首页
	 */
	public static void startLauncherIfNeeded(final Activity activity,boolean isFromRabbitMq) {
		// Changdu is started, with the isFromRabbitMq flag as an extra, only when ActivityStack
		// counts one activity or none.
		int number = ActivityStack.getInstance().getCount();
		if (number <= 1) {
			Intent intent = new Intent(activity, Changdu.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("isFromRabbitMq", isFromRabbitMq);
			activity.startActivity(intent);
		}
	}

	public static String getConfigFileName() {
		return buildConfigFileName("");
	}

	public static void openEpubInfo(Activity activity, String bookId, String filePath) {
		Intent intent = new Intent(activity, EpubInfoActivity.class);
		intent.putExtra("absolutePath", filePath);
		intent.putExtra("chapterIndex", 1);
		intent.putExtra("code_request_info_content", 1);
		intent.putExtra("key_end_content_list", 0);
		intent.putExtra("is_from_bookstore", true);
		intent.putExtra("filepath", filePath);
		intent.putExtra("markBookId", bookId);
		// The result comes back with request code 10010; the same path goes into both the
		// absolutePath and filepath extras.
		activity.startActivityForResult(intent, 10010);
	}

	public static void requestFullEpub(Activity activity, String bookId) {
		requestFullEpubByName(activity, bookId, null);
	}

	// 本地已有完整的epub时加入书架，否则进入购买页
	public static void requestFullEpubByName(Activity activity, String bookId, String bookName) {
		File file = findEpubFile(activity, bookId, bookName);
		EpubBook book;
		boolean partial;
		// A file counts as complete only if it exists and EpubParser finds metadata saying it is
		// not partial; a missing file, absent metadata or a partial book all lead to the purchase
		// branch.
		if (file != null && file.exists() && (book = EpubParser.parse(file.getAbsolutePath())).getMetadata() != null) {
			partial = book.getMetadata().isPartial();
		} else {
			partial = true;
		}
		if (file != null && !partial) {
			if (file != null) {
				BookShelfUtils.BookItem item = BookshelfManager.getInstance().findByPath(file.getAbsolutePath());
				// A complete book not on the shelf is added, and one on the shelf with status 1 is
				// set to status 0; either way the user is told the full book already exists.
				if (item == null) {
					BookShelfUtils.addBook(file.getAbsolutePath());
				} else if (item != null && item.status == 1) {
					BookshelfManager.getInstance().setStatus(file.getAbsolutePath(), 0);
				}
				ToastUtils.showToast(R.string.download_full_book_exists);
			}
		} else if (!TextUtils.isEmpty(bookId)) {
			// Without a complete local copy, a non-empty book id opens the recharge screen, and an
			// empty id only shows a toast.
			Intent intent = new Intent(activity, EpubRechargeActivity.class);
			intent.putExtra("BookId", bookId);
			activity.startActivity(intent);
		} else {
			ToastUtils.showToastText(activity.getString(R.string.bookid_is_null));
		}
	}

	public static void hideActionBar(Activity activity) {
		try {
			// Both getActionBar and hide are reached by reflection, so the code links on releases
			// without the API; failures are logged.
			Object actionBar = Activity.class.getMethod("getActionBar").invoke(activity);
			if (actionBar != null) {
				actionBar.getClass().getMethod("hide").invoke(actionBar);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public static void startTransition(ImageView view, Drawable from, Drawable to) {
		if (view != null && from != null && to != null) {
			try {
				// Cross-fades from one drawable to the other over 300 ms as the view's background;
				// any exception while setting it is only logged.
				TransitionDrawable transition = new TransitionDrawable(new Drawable[]{from, to});
				view.setBackgroundDrawable(transition);
				transition.startTransition(300);
			} catch (Exception e) {
				Logger.debug("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
				Logger.debug(e);
			}
		}
	}

	public static String escapeRegex(String text) throws PatternSyntaxException {
		return SystemUtils.escapeRegex(text);
	}

	public static String getAppPackageName() {
		return ApplicationInit.context.getPackageName();
	}

	/**
	 * The drawable argument is not used; only the bitmap is set, and exceptions are logged.
	 */
	public static void setImageBitmapSafe(ImageView view, Drawable drawable, Bitmap bitmap) {
		try {
			view.setImageBitmap(bitmap);
		} catch (Exception e) {
			Logger.debug("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
			Logger.debug(e);
		}
	}

	// 不支持Google广告时移除带gdsId的广告项
	public static void removeGoogleAdItems(ArrayList<ProtocolData.PortalItem_BaseStyle> list) {
		// When Google adverts are not supported, Style1 items with a non-empty gdsId are removed
		// in place; i-- after a removal revisits the index the next item shifted into, so adjacent
		// matches are all removed.
		if (!AdvertiseFactory.getInstance().isSupportGoogleAds()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof ProtocolData.PortalItem_Style1
						&& !TextUtils.isEmpty(((ProtocolData.PortalItem_Style1) list.get(i)).gdsId)) {
					list.remove(i);
					i--;
				}
			}
		}
	}

	public static String formatFileSize(float size) {
		// Picks the unit by size: under 1 MB shows KB with a floor of 0.01, under 1 GB shows MB,
		// otherwise GB, each with two decimals in the default locale. Example: 500 bytes gives
		// "0.49 KB" and 1,572,864 gives "1.50 MB".
		float mb = 1048576L;
		String text;
		if (size < mb) {
			text = String.format("%.2f KB", Float.valueOf(Math.max(0.01F, size / 1024L)));
		} else {
			float gb = 1073741824L;
			text = size < gb ? String.format("%.2f MB", Float.valueOf(size / mb))
					: String.format("%.2f GB", Float.valueOf(size / gb));
		}
		return text;
	}

	public static boolean isReaderActivity(Activity activity, int mode) {
		boolean result;
		// True only for a TextViewerActivity on a device whose model is not M032; the mode
		// argument does not change the result.
		if (!Build.MODEL.equals("M032") && activity != null && activity instanceof TextViewerActivity) {
			TextViewerActivity viewer = (TextViewerActivity) activity;
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static int getStandardDipSize() {
		// 19 dp in pixels, rounded half up.
		return (int) (dipToPixels(19.0F) + 0.5F);
	}

	public static int[] getRealScreenSize(Activity activity) {
		// Computed once and cached in sScreenSize, so later calls ignore their activity.
		// getRealSize includes system decorations; if the method is missing the cache stays {0,
		// 0}.
		if (sScreenSize == null) {
			sScreenSize = new int[2];
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point point = new Point();
				try {
					activity.getWindowManager().getDefaultDisplay().getRealSize(point);
					sScreenSize[0] = point.x;
					sScreenSize[1] = point.y;
				} catch (NoSuchMethodError e) {
					Logger.info("it can't work");
				}
			} else {
				DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
				sScreenSize[0] = displayMetrics.widthPixels;
				sScreenSize[1] = displayMetrics.heightPixels;
			}
		}
		return sScreenSize;
	}

	// 通过反射设置ProgressBar的int字段
	public static void setProgressBarField(ProgressBar bar, String fieldName, int value) {
		if (bar != null) {
			try {
				// Only fields ProgressBar itself declares are found; a wrong name or type, or any
				// reflection failure, is swallowed without a log.
				Field declaredField = ProgressBar.class.getDeclaredField(fieldName);
				if (declaredField != null) {
					declaredField.setAccessible(true);
					declaredField.setInt(bar, value);
				}
			} catch (Exception e) {
			}
		}
	}

	public static String formatDateTime(long time) {
		return formatMillis(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatMillis(long time, String pattern) {
		// Formats the instant in the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	public static int findIndex(String value, ArrayList<String> list) {
		return SystemUtils.findIndex(value, list);
	}

	public static String decodeUrl(String encoded) {
		String decoded;
		try {
			// URLDecoder uses the platform's default charset and turns + into spaces; if it
			// throws, for example on a stray %, Uri.decode runs instead, with + first changed to
			// %20 so pluses still become spaces. Example: "a+b%2F" gives "a b/".
			decoded = URLDecoder.decode(encoded);
		} catch (Throwable e) {
			decoded = Uri.decode(encoded.replace("+", "%20"));
		}
		return decoded;
	}

	// 检查剩余存储空间，不足时提示
	public static boolean checkStorageSpace(long sizeKb, int tipResId) {
		// The size arrives in kilobytes and is converted to bytes; a tipResId of 0 uses the
		// default not-enough-space message.
		boolean enough = StorageUtils.hasEnoughSpace(sizeKb * 1024L);
		if (!enough) {
			ToastUtils.showToast(tipResId == 0 ? R.string.availale_not_enough_shelf : tipResId);
		}
		return enough;
	}

	public static int getDimensionPx(int resId) {
		// Rounds the dimension half up to whole pixels.
		return (int) (ApplicationInit.context.getResources().getDimension(resId) + 0.5F);
	}

	public static void startBackgroundWorker() {
		// The started flag is set before the thread starts so later calls do not launch a second
		// worker; execute then runs off the calling thread.
		if (!BackgroundWorker.getInstance(ApplicationInit.context).started) {
			BackgroundWorker.getInstance(ApplicationInit.context).started = true;
			new Thread() {
				@Override
				public void run() {
					BackgroundWorker.getInstance(ApplicationInit.context).execute();
				}
			}.start();
		}
	}

	// 判断文件头是否为GIF且宽度高字节不小于2
	public static boolean isWideGif(String path) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(path);
			// Up to 16 bytes are read and only the first 8 examined; a read shorter than 8 bytes
			// leaves zeros that fail the test. Any error returns false, and the stream is always
			// closed quietly.
			byte[] header = new byte[16];
			if (stream.read(header) > 0 && header[0] == 71 && header[1] == 73 && header[2] == 70
					&& header[3] == 56 && header[7] >= 2) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.debug(e);
			return false;
		} finally {
			IoUtils.closeQuietly(stream);
		}
	}

	public static boolean isTouchOutOfBounds(MotionEvent event) {
		return isTouchOutOfBoundsWithMargin(event, 0);
	}

	public static boolean isTouchOutOfBoundsWithMargin(MotionEvent event, int margin) {
		boolean outOfBounds = false;
		if (event != null) {
			// Every pointer is checked, and any one outside the page rectangle shrunk by margin on
			// each side returns true. Example: width 1080 and margin 20 reject x above 1060 or
			// below 20.
			int pointerCount = event.getPointerCount();
			PageSize pageSize = PageSize.getInstance();
			for (int i = 0; i < pointerCount; i++) {
				float x = event.getX(i);
				float y = event.getY(i);
				if (x > pageSize.width - margin || x < margin
						|| y > pageSize.height - margin || y < margin) {
					Logger.debug("** E.R.R.O.R **");
					return true;
				}
			}
		}
		return outOfBounds;
	}

	public static File findEpubFile(Activity activity, String bookId, String bookName) {
		BookShelfUtils.BookItem item = findBookItem(activity, bookId);
		File file;
		if (item != null) {
			file = new File(item.path);
		} else {
			file = null;
		}
		// The shelf entry's path is preferred; when it is absent or missing on disk and a book
		// name is given, the StorageUtils path for "<name>.epub" is returned even if that file
		// does not exist, so callers must still check exists().
		return !TextUtils.isEmpty(bookName) && (file == null || !file.exists())
				? new File(StorageUtils.resolvePath(bookName + ".epub")) : file;
	}

	public static String getClassTag(Class<?> clazz) {
		return "[" + clazz.getSimpleName() + "]";
	}

	public static void shareText(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent,
				activity.getResources().getString(R.string.share_chooser_title)));
	}

	public static BookShelfUtils.BookItem findBookItem(Activity activity, String bookId) {
		ArrayList<BookShelfUtils.BookItem> list = BookshelfManager.getInstance().findByBookId(bookId);
		// First match only; null when the shelf has no entry for the id.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return processScaledBitmap(bitmap, width, height, 0);
	}

	@SuppressLint("NewApi")
	public static Bitmap processScaledBitmap(Bitmap bitmap, int width, int height, int corner) {
		int bitmapHeight = bitmap.getHeight();
		boolean scaled = true;
		// Scaling happens only when the size differs and both targets are positive. The scaled
		// flag then decides whether the scaled copy is recycled after processing: only below API
		// 12, or below 14 when it differs from the source. The caller's own bitmap is never
		// recycled here.
		if ((bitmapHeight != height || bitmap.getWidth() != width) && width > 0 && height > 0) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			int sdk = Build.VERSION.SDK_INT;
			if (sdk < Build.VERSION_CODES.HONEYCOMB_MR1 || !scaledBitmap.sameAs(bitmap) && sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				bitmap = scaledBitmap;
			} else {
				bitmap = scaledBitmap;
				scaled = false;
			}
		} else {
			scaled = false;
		}
		Bitmap result = null;
		try {
			result = corner == 0 ? BitmapUtil.process(bitmap) : BitmapUtil.processWithCorner(bitmap, corner);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		if (scaled && !BitmapUtil.isReserved(bitmap)) {
			bitmap.recycle();
		}
		return result;
	}

	public static void showKeyboard(Context context, final View view, boolean requestFocus) {
		if (context != null && view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Both a forced show and a toggle are sent; when asked, focus is requested 250 ms
			// later on the view's own handler.
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			if (requestFocus) {
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (view != null) {
							view.requestFocus();
						}
					}
				}, 250L);
			}
		}
	}

	public static float[] ensureCapacity(float[] array, int size) {
		// Null gives an array of exactly size, a short array is replaced by one twice size long
		// with the old values copied, and an array already long enough is returned as is. Example:
		// length 4 and size 6 give a new array of 12 with the first 4 copied.
		if (array == null) {
			array = new float[size];
		} else if (array.length < size) {
			float[] grown = new float[size * 2];
			int length = array.length;
			for (int i = 0; i < length; i++) {
				grown[i] = array[i];
			}
			return grown;
		}
		return array;
	}

	public static void refreshView(View view) {
		ViewUtils.refreshView(view);
	}

	public static void refreshViewDelayed(View view, long delay) {
		ViewUtils.refreshViewDelayed(view, delay);
	}

	public static float getBaselineHeight(Paint paint) {
		// ascent is negative, so this is the text height above the baseline minus the part below
		// it. Example: ascent -30 and descent 8 give 22.
		return -paint.ascent() - paint.descent();
	}

	public static Drawable getDrawable(int resId, Context context) {
		return SystemUtils.getDrawable(resId, context);
	}

	public static void showSoftInput(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) ApplicationInit.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The request is made only when the input method manager reports itself active.
			if (imm.isActive()) {
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}
		}
	}

	public static String pingHost(String host) {
		return ping(host, 4);
	}

	public static String ping(String host, int count) {
		Process process = null;
		try {
			process = Runtime.getRuntime()
					.exec(new String[] {"/system/bin/ping", "-c", String.valueOf(count), String.valueOf(host)});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				buffer.append(line + "\n");
			}
			reader.close();
			return buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	public static String pingUrlHost(String url) {
		// extractHost must find a dotted host in the url, or it throws before any ping runs.
		return ping(extractHost(url), 4);
	}

	public static String pingUrlHostCount(String url, int count) {
		return ping(extractHost(url), count);
	}

	// 对action括号内的参数进行转义
	public static String encodeActionArgs(String action) {
		if (action != null && !action.equals("")) {
			// For "name(args)" the text between the first ( and the last ) is trimmed, escaped
			// with UrlUtils.escape and wrapped in single quotes, as in "go( a b )" becoming
			// go('<escaped a b>'). A ( at index 0 or none escapes the whole text, and a ( with no
			// later ) returns the text unchanged.
			int indexLeftBracket = action.indexOf('(');
			if (indexLeftBracket > 0) {
				int indexRightBracket = action.lastIndexOf(')');
				if (indexRightBracket > indexLeftBracket) {
					String name = action.substring(0, indexLeftBracket).trim();
					action = name + "('" + UrlUtils.escape(action.substring(indexLeftBracket + 1, indexRightBracket).trim()) + "')";
				}
				return action;
			}
			return UrlUtils.escape(action);
		}
		return "";
	}

	public static void openStyleUrl(Context context, String url) {
		if (context != null && !TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, getStyleActivity(url));
			intent.putExtra("code_visit_url", url);
			context.startActivity(intent);
		}
	}

	public static synchronized void setCustomTitle(Window window, Activity activity) {
		// setFeatureInt installs the custom title layout, which needs FEATURE_CUSTOM_TITLE
		// requested before setContentView; the title's parent FrameLayout then loses its padding.
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((FrameLayout) ((RelativeLayout) activity.findViewById(R.id.custom_title)).getParent()).setPadding(0, 0, 0, 0);
	}

	public static synchronized void findCustomTitle(Activity activity) {
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.custom_title);
	}

	public static void openRechargeSuccess(Activity activity, String num) {
		Intent intent = new Intent(activity, RechargeSuccessActivity.class);
		intent.putExtra("num", num);
		// Without an activity the intent is started from AppContextProvider.get() instead.
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			AppContextProvider.get().startActivity(intent);
		}
	}

	public static ObjectAnimator createTadaAnimator(View view) {
		return createTadaAnimatorTimed(view, 1000L, 0L);
	}

	// 缩放加左右摆动的动画
	public static ObjectAnimator createTadaAnimatorScaled(View view, float scale, long duration, long delay) {
		// Scale dips to 0.9 over the first fifth, holds 1.1 from 30% to 90% and returns to 1 at
		// the end, while rotation swings between -3·scale and +3·scale degrees. Example: scale 2
		// swings between -6 and 6 degrees.
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0.0F, 1.0F), Keyframe.ofFloat(0.1F, 0.9F), Keyframe.ofFloat(0.2F, 0.9F),
				Keyframe.ofFloat(0.3F, 1.1F), Keyframe.ofFloat(0.4F, 1.1F), Keyframe.ofFloat(0.5F, 1.1F), Keyframe.ofFloat(0.6F, 1.1F),
				Keyframe.ofFloat(0.7F, 1.1F), Keyframe.ofFloat(0.8F, 1.1F), Keyframe.ofFloat(0.9F, 1.1F), Keyframe.ofFloat(1.0F, 1.0F));
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0.0F, 1.0F), Keyframe.ofFloat(0.1F, 0.9F), Keyframe.ofFloat(0.2F, 0.9F),
				Keyframe.ofFloat(0.3F, 1.1F), Keyframe.ofFloat(0.4F, 1.1F), Keyframe.ofFloat(0.5F, 1.1F), Keyframe.ofFloat(0.6F, 1.1F),
				Keyframe.ofFloat(0.7F, 1.1F), Keyframe.ofFloat(0.8F, 1.1F), Keyframe.ofFloat(0.9F, 1.1F), Keyframe.ofFloat(1.0F, 1.0F));
		Keyframe[] frames = new Keyframe[11];
		frames[0] = Keyframe.ofFloat(0.0F, 0.0F);
		float left = -3.0F * scale;
		frames[1] = Keyframe.ofFloat(0.1F, left);
		frames[2] = Keyframe.ofFloat(0.2F, left);
		float right = 3.0F * scale;
		frames[3] = Keyframe.ofFloat(0.3F, right);
		frames[4] = Keyframe.ofFloat(0.4F, left);
		frames[5] = Keyframe.ofFloat(0.5F, right);
		frames[6] = Keyframe.ofFloat(0.6F, left);
		frames[7] = Keyframe.ofFloat(0.7F, right);
		frames[8] = Keyframe.ofFloat(0.8F, left);
		frames[9] = Keyframe.ofFloat(0.9F, right);
		frames[10] = Keyframe.ofFloat(1.0F, 0.0F);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, PropertyValuesHolder.ofKeyframe("rotation", frames)).setDuration(duration);
		animator.setStartDelay(delay);
		return animator;
	}

	public static ObjectAnimator createTadaAnimatorTimed(View view, long duration, long delay) {
		return createTadaAnimatorScaled(view, 1.0F, duration, delay);
	}

	// assets/font中是否带有默认字体
	public static boolean hasDefaultFont() {
		boolean found = false;
		try {
			// Searches assets/font for FZLTH.ZIP ignoring case; a listing failure is logged and
			// counts as not found.
			String[] fonts = ApplicationInit.context.getAssets().list("font");
			if (fonts != null && fonts.length > 0) {
				for (int i = 0; i < fonts.length; i++) {
					String name = fonts[i];
					if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("FZLTH.ZIP")) {
						found = true;
						break;
					}
				}
			}
		} catch (IOException e) {
			Logger.debug(e);
		} finally {
			Logger.debug("Has default font or not ? " + (found ? "Yes!" : "No!"));
		}
		return found;
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex != null && !hex.equals("")) {
			String upper = hex.toUpperCase();
			// A trailing odd character is dropped, so "0aF" gives one byte; null or empty input
			// gives null. Example: "0aFF" upper-cases to "0AFF" and gives 0x0A and 0xFF.
			int length = upper.length() / 2;
			char[] chars = upper.toCharArray();
			byte[] bytes = new byte[length];
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				int high = hexCharToByte(chars[pos]) << 4;
				bytes[i] = (byte) (hexCharToByte(chars[pos + 1]) & 0xff | high);
			}
			return bytes;
		}
		return null;
	}


	// ---- Names other screens use for members above, and the few they add ----

	/** Pages of a new online book read before leaving asks to buy it; 0 = never asks. */
	public static int sFlags = 0;
	/** The chat page opened when the online configuration names none. */
	public static String sDefaultRoot = AppConfig.allChatUrl;

	/**
	 * Keys in the "setting" file for automatic chapter purchase, silent shelf adding and the
	 * server-given device identifier.
	 */
	private static final String KEY_AUTO_BUY_CHAPTER = "auto_buy_chapter";
	private static final String KEY_SILENT_ADD = "silent_add";
	private static final String KEY_DEVICE_ID = "device_identifier";

	/**
	 * dipToPx and dpToPx(float) both round through dipToPxInt.
	 */
	public static int dipToPx(float dp) {
		return dipToPxInt(dp);
	}

	public static int dpToPx(float dp) {
		return dipToPxInt(dp);
	}

	public static boolean matchesFileEnding(String path, int arrayId) {
		return matchesSuffixArray(path, arrayId);
	}

	public static float[] ensureFloatArray(float[] array, int size) {
		return ensureCapacity(array, size);
	}

	/**
	 * isClickAllowed, canClick and shouldRequest are the same call: each passes key as the flag
	 * and intervalMs as the mask to checkViewFlag.
	 */
	public static boolean isClickAllowed(int key, int intervalMs) {
		return checkViewFlag(key, intervalMs);
	}

	public static boolean canClick(int key, int intervalMs) {
		return checkViewFlag(key, intervalMs);
	}

	/** Requests with the same key go out at most once per interval. */
	public static boolean shouldRequest(int key, int intervalMs) {
		return checkViewFlag(key, intervalMs);
	}

	public static Class<? extends Activity> getActivityClass(String url) {
		return getStyleActivity(url);
	}

	public static int[] getScreenSize() {
		return getScreenPixelSize();
	}

	/** {width, height} of the activity's window. */
	public static int[] getScreenSize(Activity activity) {
		// getMetrics reports the window's usable area, so the values can be smaller than
		// getRealScreenSize on the same device.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] {dm.widthPixels, dm.heightPixels};
	}

	public static String getAndroidId() {
		String id = android.provider.Settings.Secure.getString(ApplicationInit.context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// Null becomes the empty string.
		return id == null ? "" : id;
	}

	/** Offset of the device's time zone from UTC, in seconds. */
	public static long getUtcOffset() {
		return getTimeZoneOffset();
	}

	/** Keeps the device identifier the server handed out. */
	public static void saveDeviceIdPref(String deviceId) {
		// Written with apply, so the write finishes in the background.
		ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString(KEY_DEVICE_ID, deviceId).apply();
	}

	public static void hideSoftInput(View view) {
		hideKeyboard(view);
	}

	public static void showSoftInputDelayed(final View view, int delayMs) {
		if (view != null) {
			// After the delay the view takes focus first and the keyboard is requested second,
			// which showSoftInput only does while the input method manager is active.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.requestFocus();
					showSoftInput(view);
				}
			}, delayMs);
		}
	}

	/** Lays an input field out again after the panel around it changed. */
	public static void releaseViewFrame(View view) {
		if (view != null) {
			view.requestLayout();
			view.invalidate();
		}
	}

	public static boolean shouldShowShareTip() {
		return isShareTipEnabled();
	}

	public static void markShareTipShown() {
		disableShareTip();
	}

	/**
	 * Both this flag and the silent-add flag default to false and are saved with apply.
	 */
	public static boolean isAutoBuyChapter() {
		return ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getBoolean(KEY_AUTO_BUY_CHAPTER, false);
	}

	public static void setAutoBuyChapter(boolean auto) {
		ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_AUTO_BUY_CHAPTER, auto).apply();
	}

	/** Books added to the shelf without asking. */
	public static boolean isSilentAdd() {
		return ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getBoolean(KEY_SILENT_ADD, false);
	}

	public static void setSilentAdd(boolean silent) {
		ApplicationInit.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_SILENT_ADD, silent).apply();
	}

	public static void trackEvent(String key, String label) {
		Analytics2.onEvent(ApplicationInit.context, key, label);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network gives false; only a connected network
		// of type WIFI counts.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationInit.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEnabled(boolean flag) {
		return flag;
	}

	public static boolean isEnabled(int flag) {
		return flag != 0;
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	public static String getUrlParam(String url, String param) {
		return extractUrlParam(url, param);
	}

	public static String getParamValue(String url, String param) {
		return extractUrlParam(url, param);
	}

	/** The link inside an ndaction link, or the link itself. */
	public static String extractRealUrl(String url) {
		String real = extractUrlFromAction(url);
		return TextUtils.isEmpty(real) ? url : real;
	}

	public static String wrapJsCall(String url) {
		// Null stays null; other input is unwrapped by extractRealUrl.
		return url == null ? null : extractRealUrl(url);
	}

	public static String getBookName(String url) {
		return extractBookName(url);
	}

	public static String getNameFromUrl(String url) {
		return extractBookName(url);
	}

	public static String formatName(String name) {
		return name == null ? "" : name.trim();
	}

	public static String formatTimeMillis(long time, String pattern) {
		return formatMillis(time, pattern);
	}

	/** A server date ("yyyy/MM/dd HH:mm:ss" or another known form) in the given pattern. */
	public static String formatDateString(String date, String pattern) {
		return formatDateWithPattern(date, pattern);
	}

	/** The value text sent for a request parameter: never null, trimmed. */
	public static String prepareParam(String param) {
		return param == null ? "" : param.trim();
	}

	/** Width in pixels the pictures of a web text are shown at. */
	public static int getHtmlImageSize() {
		// Screen width minus 30 dp. Example: 1080 px at density 3 gives 1080 - 90 = 990.
		return getScreenPixelSize()[0] - dipToPxInt(30);
	}

	/** The reader's colour scheme used while none is chosen. */
	public static String getDefaultSchemeName() {
		return "default";
	}

	/**
	 * Endings getTypeNameByUrl accepts, compared in lower case.
	 */
	private static final String[] KNOWN_FILE_TYPES = {"txt", "zip", "rar", "epub", "pdf", "umd", "chm", "cbz", "cbr", "ndb", "ndl", "html", "htm", "apk"};

	/** The file type a download link names by its ending, "" when it names none. */
	public static String getTypeNameByUrl(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		if (dot < 0 || dot < slash) {
			return "";
		}
		String ending = path.substring(dot + 1).toLowerCase();
		for (String type : KNOWN_FILE_TYPES) {
			if (type.equals(ending)) {
				return type;
			}
		}
		return "";
	}

	public static boolean isUnknownFileUrl(String url) {
		// True for null, for no ending, or for an ending outside KNOWN_FILE_TYPES.
		return getTypeNameByUrl(url).length() == 0;
	}

	/** A reader screen closed: the other screens take the app's orientation back. */
	public static void onReaderFinished(Activity activity, boolean restoreOrientation) {
		if (restoreOrientation) {
			ActivityOrientationHelper.restoreOrientation(activity);
		}
	}

	/** Pops the view in (scale from 0 to 1). */
	public static ObjectAnimator createShowAnimator(View view) {
		// Both axes start at scale 0, so the view is invisible in the first frame; the run lasts
		// 300 ms.
		return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(1f, 1f)),
				PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(1f, 1f))).setDuration(300L);
	}
}
