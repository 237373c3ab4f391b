package com.tormelin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fenlevel.swreader.MyApplication;
import com.tormelin.changdulib.ConfigManager;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.common.CommonReceiverActions;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataRequester;
import com.tormelin.frame.AppContextHolder;
import com.tormelin.stats.LaunchRecord;
import com.tormelin.util.AppHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Application. Holds the app-wide statics the screens read (contexts, main handlers, ids,
 * counters) and starts the app-wide parts in the order they need: contexts first, then the
 * configuration read from resources, then everything that reads it.
 */
public class ApplicationInit extends MyApplication {
	private static final String PREFS = "setting";
	private static final String KEY_LAUNCH_COUNT = "launchCount";
	private static final String KEY_INSTALL_ID = "installId";

	/** Names under which callers reach the one Application. */
	public static ApplicationInit app, appInstance, g_this;
	public static Context context, appContext, baseContext, applicationContext;

	/** Handlers on the main looper. */
	public static Handler mainHandler, handler;
	/** The one shared loader, under the names its callers use. */
	public static DataPuller dataPuller, requester, requestManager;
	public static DataRequester dataRequester;
	private static ForegroundSplashTracker foregroundTracker;

	public static String deviceUuid, xGuid, uuid;
	public static String channel, channelId;
	public static String appVersion, appLabel;

	/** Launches of this process so far, counting this one (1 on the first launch). */
	public static int launchCount;
	public static int appOpenCount;

	public static boolean isFirstInstall = true;
	public static boolean messageDetailVisible;
	public static boolean pollingStopped;
	public static boolean readerOpen;
	public static boolean isReading;

	/** Handed to the pay SDK on request. */
	public static Object appState;

	private static final Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	private static final HashMap<String, SoftReference<Object>> pageCacheMap = new HashMap<String, SoftReference<Object>>();
	private static final Map<String, Object> readSnapshots = new HashMap<String, Object>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.wrapContext(base));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initContexts(this);
		ToastUtils.init(this);
		// The configuration is read before anything that copies it when its class loads
		// (UmengAnalytics, AdaptConfig).
		ConfigManager.getInstance().load();
		AppConfig.load();
		initIds();
		CommonInit.init(this);
		foregroundTracker = new ForegroundSplashTracker(this);
		registerActivityLifecycleCallbacks(foregroundTracker);
		ResourcePrefetcher.getInstance().prefetch(this);
		registerReceiver(new CommonReceiver(), new IntentFilter(CommonReceiverActions.getCommonReceiverAction(this)),
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_NOT_EXPORTED : 0);
		// Pre-initialisation only; analytics start after privacy consent (EventReporter.init).
		UmengAnalytics.getInstance().preInitUmeng(this);
		createNotificationChannel();
	}

	private static void initContexts(ApplicationInit application) {
		app = appInstance = g_this = application;
		context = appContext = baseContext = applicationContext = application;
		mainHandler = handler = new Handler(Looper.getMainLooper());
		AppContextHolder.init(application);
		AppContextHolder.MainThreadHandler = mainHandler;
		dataPuller = requester = requestManager = new DataPuller();
		dataRequester = dataPuller;
	}

	private void initIds() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = info.versionName;
			appLabel = String.valueOf(getPackageManager().getApplicationLabel(getApplicationInfo()));
			channel = channelId = AppHelper.getChannelName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
		launchCount = sp.getInt(KEY_LAUNCH_COUNT, 0) + 1;
		sp.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
		isFirstInstall = getSharedPreferences("PushInfo", MODE_PRIVATE).getBoolean("isFirstInstall", true);
		uuid = getInstallId();
		LaunchRecord.record(this);
	}

	/** The channel NotificationUtil posts to: its id is the package name. */
	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.createNotificationChannel(new NotificationChannel(getPackageName(),
					appLabel != null ? appLabel : getPackageName(), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** A random id made on the first launch and kept from then on. */
	public static String getInstallId() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_INSTALL_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY_INSTALL_ID, id).apply();
		}
		return id;
	}

	/** Decoded once per resource and kept. */
	public static Bitmap getBitmap(int resId) {
		synchronized (bitmapCache) {
			Bitmap bitmap = bitmapCache.get(resId);
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				bitmapCache.put(resId, bitmap);
			}
			return bitmap;
		}
	}

	/** True while no activity of the app is started. */
	public static boolean isBackgroundMode() {
		return foregroundTracker != null && foregroundTracker.startedActivityCount == 0;
	}

	/** The reader's last page snapshot of each book, kept while the process lives. */
	public static void saveReadSnapshot(String key, Object snapshot) {
		if (key == null) {
			return;
		}
		synchronized (readSnapshots) {
			readSnapshots.put(key, snapshot);
		}
	}

	/** Page caches of the reader, by key, shared across reader screens. */
	@SuppressWarnings("unchecked")
	public static <T> HashMap<String, SoftReference<T>> getPageCacheMap() {
		return (HashMap<String, SoftReference<T>>) (HashMap<String, ?>) pageCacheMap;
	}
}
