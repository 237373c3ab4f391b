/*
 * Finds the status bar height in pixels and keeps it in one static cache shared by all callers.
 * The synchronous lookup tries, in order, the cache, the int saved under "StatusBarHeight" in the
 * "setting" preferences, the top of the window's visible frame, the platform's internal dimension
 * resource, and last a table keyed by screen density. The asynchronous variant answers at once
 * from the cache or preferences; otherwise it runs that full lookup later on a main-thread handler
 * and then calls back. Day and night icon styling is forwarded to SmartBarUtils.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppHelper;

import java.lang.reflect.Field;

/** 
* 状态栏相关
*/
public class StatusBarHelper {
	
	/** DPI_XHIGH */
	public static final int DENSITY_XHIGH_DPI = 320;

	private static final int STATUS_BAR_HEIGHT_LDPI = 19;

	private static final int STATUS_BAR_HEIGHT_MDPI = 25;

	private static final int STATUS_BAR_HEIGHT_HDPI = 38;

	private static final int STATUS_BAR_HEIGHT_DEFAULT = 50;
	

	private static final int MSG_LOAD_STATUS_BAR_HEIGHT = 0x1004;

	private static final int LOAD_STATUS_BAR_DELAY_MS = 100;
	
	/**
	 * Zero means not yet known; every lookup path treats only values above zero as a hit.
	 */
	private static int cachedStatusBarHeight;

	/** 
	* 依分辨率获取状态栏高度
	*/
	public static int getStatusBarHeightByDpi(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);

		int densityDpi = displayMetrics.densityDpi;

		int statusBarHeight = STATUS_BAR_HEIGHT_DEFAULT;
		// Example: 120 maps to the LDPI constant; 213 has no case and falls to default, where it
		// is at least 120 and at most 320, giving the MDPI constant; 320 and anything above 320
		// keep the default of 50.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			statusBarHeight = STATUS_BAR_HEIGHT_LDPI;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			statusBarHeight = STATUS_BAR_HEIGHT_MDPI;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			statusBarHeight = STATUS_BAR_HEIGHT_HDPI;
			break;
		case DENSITY_XHIGH_DPI:
			break;
		default:
			if (densityDpi < DisplayMetrics.DENSITY_LOW) {
				statusBarHeight = STATUS_BAR_HEIGHT_LDPI;
			} else if (densityDpi <= DENSITY_XHIGH_DPI) {
				statusBarHeight = STATUS_BAR_HEIGHT_MDPI;
			}

			Logger.d("displayMetrics.densityDpi: " + displayMetrics.densityDpi
					+ " statusBarHeight: " + statusBarHeight);
			break;
		}

		return statusBarHeight;
	}

	/**
	 * 
	 * 返回当前缓存的状态栏高度
	 */
	public static int getCachedStatusBarHeight() {
		return cachedStatusBarHeight;
	}

	/**
	 * 
	 * 从资源中获取状态栏高度
	 */
	private static int getStatusBarHeightFromResources(Activity activity) {
		int result = 0;
		try {
			// Reads the id of the internal status_bar_height dimension by reflection and resolves
			// it to pixels; any failure, such as the class or field not existing, is logged and
			// leaves 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			result = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return result;
	}

	/**
	 * 
	 * 从windows中获取状态栏高度。
	 */
	private static int getStatusBarHeightFromWindow(Activity activity) {
		int statusBarHeight = 0;
		if (activity != null) {
			Rect rect = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);

			// The visible display frame excludes the status bar, so its top edge is taken as the
			// bar's height; this is 0 when the frame reports no top inset.
			statusBarHeight = rect.top;
		}

		return statusBarHeight;
	}
	
	/**
	 * 从SP中获取存储的状态栏高度
	 */
	public static int getSavedStatusBarHeight(Activity activity){
		return activity.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getInt("StatusBarHeight", 0);
	}
	
	/**
	 * 
	 * 同步获取状态栏高度，依次尝试缓存、SP、窗口、系统资源和分辨率。
	 */
	public static int getStatusBarHeight(Activity activity) {
		int statusBarHeight = cachedStatusBarHeight;
		if (statusBarHeight > 0 ){
			return statusBarHeight;
		} else {
			if(activity != null){
				SharedPreferences sp = activity.getSharedPreferences("setting",
						Context.MODE_PRIVATE);
				statusBarHeight = sp.getInt("StatusBarHeight", 0);
				
				if(statusBarHeight > 0){
					cachedStatusBarHeight = statusBarHeight;
					return statusBarHeight;
				}
				
				// 从Window窗口中获取状态栏高度
				statusBarHeight = getStatusBarHeightFromWindow(activity);
				// The cache takes the window value even when it is 0, and only a positive window
				// value is written to preferences; results from the resource or density fallbacks
				// are returned without being cached or saved here.
				cachedStatusBarHeight = statusBarHeight;
				if (statusBarHeight <= 0) {
					// 尝试从系统资源中获取
					statusBarHeight = getStatusBarHeightFromResources(activity);
					if (statusBarHeight > 0) {					
						return statusBarHeight;
					} else {
						// 最后依分辨率估算状态栏高度
						return getStatusBarHeightByDpi(activity);
					}
				} else {
					sp.edit().putInt("StatusBarHeight", statusBarHeight).commit();
					
					return statusBarHeight;
				}
			}
		}
	
		return statusBarHeight;
	}
	
	/**
	 * 
	 * 异步获取状态栏高度，方式同getStatusBarHeight，缓存和SP中都没有时延迟获取。
	 */
	public static void getStatusBarHeightAsync(final Activity activity, final StatusBarHeightCallback callback){
		if(activity == null){
			throw new NullPointerException("activity is null.");
		}
		
		// Must run on the main thread with a non-null activity; the Handler created below binds to
		// this thread's looper.
		if (!AppHelper.isCurrentThreadMain()) {
			throw new RuntimeException("the function runned a thread.");
		}

		int statusBarHeight;
		if (cachedStatusBarHeight > 0) {
			statusBarHeight = cachedStatusBarHeight;

			if (callback != null) {
				callback.onStatusBarHeight(statusBarHeight);
			}

			return;
		} else {
			statusBarHeight = getSavedStatusBarHeight(activity);

			cachedStatusBarHeight = statusBarHeight;

			// Whatever the preferences hold, including 0, is now the cache value, and the callback
			// may run synchronously inside this call or later from the handler, so callers must
			// cope with both.
			if (statusBarHeight > 0) {
				if (callback != null) {
					callback.onStatusBarHeight(statusBarHeight);
				}

				return;
			} else {
				// After the delay the full synchronous lookup runs, and its result, whether from
				// window, resources or density table, is stored in the cache before the callback
				// receives it.
				Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == MSG_LOAD_STATUS_BAR_HEIGHT){							
							cachedStatusBarHeight = StatusBarHelper.getStatusBarHeight(activity);
							
							if(callback != null){
								callback.onStatusBarHeight(cachedStatusBarHeight);
							}
						} else {
							super.handleMessage(msg);
						}
					}
				};

				h.sendEmptyMessageDelayed(MSG_LOAD_STATUS_BAR_HEIGHT,
						LOAD_STATUS_BAR_DELAY_MS);
				
				return ;
			}
		}
	}
	
	public interface StatusBarHeightCallback{
		public void onStatusBarHeight(int statusBarHeight);
	}
	

	/** Light status bar icons, for the dark (night) look. */
	public static void setNightStyle(Activity activity) {
		SmartBarUtils.setStatusBarLightMode(activity);
	}

	/** Dark status bar icons, for the light (day) look. */
	public static void setDayStyle(Activity activity) {
		SmartBarUtils.setStatusBarDarkMode(activity);
	}
}
