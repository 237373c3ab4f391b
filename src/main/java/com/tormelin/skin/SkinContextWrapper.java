/*
 * Wraps an Android Context so that getResources and getAssets return a Resources and AssetManager
 * supplied at construction, while every other overridden call is forwarded unchanged to the base
 * context. The constructor hands the same base to ContextWrapper and also keeps it in its own
 * field, so the explicit forwards and ContextWrapper's inherited methods reach one object. Code
 * that asks this context for resources gets the skin ones. However, getTheme,
 * getApplicationContext, getSystemService and the create*Context methods all come from the base,
 * so what they return is tied to the base context's resources. The extra public helpers give newer
 * Context calls their own names and forward them the same way.
 */
package com.tormelin.skin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;
import android.view.ViewDebug;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Context that delegates to a base context but serves its own resources and assets.
 */
@SuppressLint("NewApi")
public class SkinContextWrapper extends ContextWrapper {

	/**
	 * Holds the same object passed to super, so explicit forwards and ContextWrapper's inherited
	 * methods reach one context; it is set only in the constructor.
	 */
	private Context baseContext;
	/**
	 * Returned as-is by getResources; nothing checks it for null or against wrappedAssets, so the
	 * two can come from different sources.
	 */
	private Resources wrappedResources;
	/**
	 * Returned as-is by getAssets and, like wrappedResources, only assigned in the constructor.
	 */
	private AssetManager wrappedAssets;

	/**
	 * Takes the context to forward to plus the skin Resources and AssetManager. None of them is
	 * checked, so a null baseContext fails only at the first forwarded call, with a
	 * NullPointerException.
	 */
	public SkinContextWrapper(Context baseContext, Resources wrappedResources, AssetManager wrappedAssets) {
		super(baseContext);
		this.baseContext = baseContext;
		this.wrappedResources = wrappedResources;
		this.wrappedAssets = wrappedAssets;
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return baseContext.bindService(service, conn, flags);
	}

	@Override
	public int checkCallingOrSelfPermission(String permission) {
		return baseContext.checkCallingOrSelfPermission(permission);
	}

	@Override
	public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
		return baseContext.checkCallingOrSelfUriPermission(uri, modeFlags);
	}

	@Override
	public int checkCallingPermission(String permission) {
		return baseContext.checkCallingPermission(permission);
	}

	@Override
	public int checkCallingUriPermission(Uri uri, int modeFlags) {
		return baseContext.checkCallingUriPermission(uri, modeFlags);
	}

	@Override
	public int checkPermission(String permission, int pid, int uid) {
		return baseContext.checkPermission(permission, pid, uid);
	}

	@Override
	public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
		return baseContext.checkUriPermission(uri, pid, uid, modeFlags);
	}

	@Deprecated
	@Override
	public void clearWallpaper() throws IOException {
		baseContext.clearWallpaper();
	}

	/**
	 * The returned context is built by the base, so its getResources gives the base's resources
	 * under the new configuration, not wrappedResources; skin lookups through it need another
	 * wrapper.
	 */
	@Override
	public Context createConfigurationContext(Configuration overrideConfiguration) {
		return baseContext.createConfigurationContext(overrideConfiguration);
	}

	/**
	 * As with createConfigurationContext, the result carries the base's resources for that
	 * display, not the skin's.
	 */
	@Override
	public Context createDisplayContext(Display display) {
		return baseContext.createDisplayContext(display);
	}

	/**
	 * Throws NameNotFoundException from the base when the named package cannot be found.
	 */
	@Override
	public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return baseContext.createPackageContext(packageName, flags);
	}

	@Override
	public String[] databaseList() {
		return baseContext.databaseList();
	}

	@Override
	public boolean deleteDatabase(String name) {
		return baseContext.deleteDatabase(name);
	}

	@Override
	public boolean deleteFile(String name) {
		return baseContext.deleteFile(name);
	}

	@Override
	public void enforceCallingOrSelfPermission(String permission, String message) {
		baseContext.enforceCallingOrSelfPermission(permission, message);
	}

	@Override
	public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
		baseContext.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
	}

	@Override
	public void enforceCallingPermission(String permission, String message) {
		baseContext.enforceCallingPermission(permission, message);
	}

	@Override
	public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
		baseContext.enforceCallingUriPermission(uri, modeFlags, message);
	}

	@Override
	public void enforcePermission(String permission, int pid, int uid, String message) {
		baseContext.enforcePermission(permission, pid, uid, message);
	}

	@Override
	public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
		baseContext.enforceUriPermission(uri, pid, uid, modeFlags, message);
	}

	@Override
	public String[] fileList() {
		return baseContext.fileList();
	}

	/**
	 * Returns the base's application context, which serves the app's own resources; code that
	 * keeps this instead of the wrapper loses the skin.
	 */
	@Override
	public Context getApplicationContext() {
		return baseContext.getApplicationContext();
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		return baseContext.getApplicationInfo();
	}

	/**
	 * One of only two overrides that do not forward: asset reads made through this context open
	 * files from the skin AssetManager instead of the base's.
	 */
	@Override
	public AssetManager getAssets() {
		return this.wrappedAssets;
	}

	@Override
	public File getCacheDir() {
		return baseContext.getCacheDir();
	}

	@Override
	public ClassLoader getClassLoader() {
		return baseContext.getClassLoader();
	}

	@Override
	public ContentResolver getContentResolver() {
		return baseContext.getContentResolver();
	}

	@Override
	public File getDatabasePath(String name) {
		return baseContext.getDatabasePath(name);
	}

	@Override
	public File getDir(String name, int mode) {
		return baseContext.getDir(name, mode);
	}

	@Override
	public File getExternalCacheDir() {
		return baseContext.getExternalCacheDir();
	}

	@Override
	public File[] getExternalCacheDirs() {
		return baseContext.getExternalCacheDirs();
	}

	@Override
	public File getExternalFilesDir(String type) {
		return baseContext.getExternalFilesDir(type);
	}

	@Override
	public File[] getExternalFilesDirs(String type) {
		return baseContext.getExternalFilesDirs(type);
	}

	@Override
	public File getFileStreamPath(String name) {
		return baseContext.getFileStreamPath(name);
	}

	@Override
	public File getFilesDir() {
		return baseContext.getFilesDir();
	}

	@Override
	public Looper getMainLooper() {
		return baseContext.getMainLooper();
	}

	@Override
	public File getObbDir() {
		return baseContext.getObbDir();
	}

	@Override
	public File[] getObbDirs() {
		return baseContext.getObbDirs();
	}

	@Override
	public String getPackageCodePath() {
		return baseContext.getPackageCodePath();
	}

	@Override
	public PackageManager getPackageManager() {
		return baseContext.getPackageManager();
	}

	@Override
	public String getPackageName() {
		return baseContext.getPackageName();
	}

	@Override
	public String getPackageResourcePath() {
		return baseContext.getPackageResourcePath();
	}

	/**
	 * Context's getString(id), getText(id) and getDrawable(id) call getResources(), so they too
	 * resolve through wrappedResources. For example, getString(R.string.x) on this wrapper reads
	 * from the skin Resources, and the id must exist there.
	 */
	@Override
	public Resources getResources() {
		return wrappedResources;
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return baseContext.getSharedPreferences(name, mode);
	}

	/**
	 * Services come from the base. A LayoutInflater fetched this way is the base's inflater, and
	 * views it creates are given the base context unless the inflater is cloned with
	 * cloneInContext on this wrapper.
	 */
	@Override
	public Object getSystemService(String name) {
		return baseContext.getSystemService(name);
	}

	/**
	 * Delegates to the base, so theme attribute lookups resolve against the base context's
	 * Resources rather than wrappedResources. The annotation lets view debugging export the
	 * theme's properties deeply.
	 */
	@ViewDebug.ExportedProperty(deepExport = true)
	@Override
	public Resources.Theme getTheme() {
		return baseContext.getTheme();
	}

	@Override
	@Deprecated
	public Drawable getWallpaper() {
		return baseContext.getWallpaper();
	}

	@Deprecated
	@Override
	public int getWallpaperDesiredMinimumHeight() {
		return baseContext.getWallpaperDesiredMinimumHeight();
	}

	@Deprecated
	@Override
	public int getWallpaperDesiredMinimumWidth() {
		return baseContext.getWallpaperDesiredMinimumWidth();
	}

	@Override
	public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
		baseContext.grantUriPermission(toPackage, uri, modeFlags);
	}

	@Override
	public boolean isRestricted() {
		return baseContext.isRestricted();
	}

	@Override
	public FileInputStream openFileInput(String name) throws FileNotFoundException {
		return baseContext.openFileInput(name);
	}

	@Override
	public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
		return baseContext.openFileOutput(name, mode);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		return baseContext.openOrCreateDatabase(name, mode, factory);
	}

	@Override
	@Deprecated
	public Drawable peekWallpaper() {
		return baseContext.peekWallpaper();
	}

	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		baseContext.registerComponentCallbacks(callback);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return baseContext.registerReceiver(receiver, filter);
	}

	@Deprecated
	@Override
	public void removeStickyBroadcast(Intent intent) {
		baseContext.removeStickyBroadcast(intent);
	}

	@Deprecated
	@Override
	public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
		baseContext.removeStickyBroadcastAsUser(intent, user);
	}

	@Override
	public void revokeUriPermission(Uri uri, int modeFlags) {
		baseContext.revokeUriPermission(uri, modeFlags);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		baseContext.sendBroadcast(intent);
	}

	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user) {
		baseContext.sendBroadcastAsUser(intent, user);
	}

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		baseContext.sendOrderedBroadcast(intent, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission,
			BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {
		baseContext.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver,
		  scheduler, initialCode, initialData, initialExtras);
	}

	@Deprecated
	@Override
	public void sendStickyBroadcast(Intent intent) {
		baseContext.sendStickyBroadcast(intent);
	}

	@Deprecated
	@Override
	public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
		baseContext.sendStickyBroadcastAsUser(intent, user);
	}

	@Deprecated
	@Override
	public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler,
			int initialCode, String initialData, Bundle initialExtras) {
		baseContext.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData,
		  initialExtras);
	}

	@Deprecated
	@Override
	public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
		baseContext.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode,
		  initialData, initialExtras);
	}

	/**
	 * Sets the theme on the base, which getTheme then returns; the wrapper keeps no theme of its
	 * own.
	 */
	@Override
	public void setTheme(int resid) {
		baseContext.setTheme(resid);
	}

	@Deprecated
	@Override
	public void setWallpaper(Bitmap bitmap) throws IOException {
		baseContext.setWallpaper(bitmap);
	}

	@Override
	public void startActivities(Intent[] intents) {
		baseContext.startActivities(intents);
	}

	/**
	 * Started from the base context, so its task rules apply: a base that is not an Activity needs
	 * FLAG_ACTIVITY_NEW_TASK on the intent.
	 */
	@Override
	public void startActivity(Intent intent) {
		baseContext.startActivity(intent);
	}

	@Override
	public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
		return baseContext.startInstrumentation(className, profileFile, arguments);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues,
			int extraFlags) throws IntentSender.SendIntentException {
		baseContext.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
	}

	@Override
	public ComponentName startService(Intent service) {
		return baseContext.startService(service);
	}

	@Override
	public boolean stopService(Intent name) {
		return baseContext.stopService(name);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		baseContext.unbindService(conn);
	}

	@Override
	public void unregisterComponentCallbacks(ComponentCallbacks callback) {
		baseContext.unregisterComponentCallbacks(callback);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		baseContext.unregisterReceiver(receiver);
	}

	/**
	 * Overload that also takes read and write permission names; forwarded like the pid and uid
	 * form.
	 */
	@Override
	public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid,
			int modeFlags) {
		return baseContext.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
	}

	@Override
	public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid,
			int modeFlags, String message) {
		baseContext.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
	}

	/**
	 * Adds an error handler to the three-argument form; the database still lives in the base
	 * context's database directory.
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return baseContext.openOrCreateDatabase(name, mode, factory, errorHandler);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission,
			Handler scheduler) {
		return baseContext.registerReceiver(receiver, filter, broadcastPermission, scheduler);
	}

	@Override
	public void sendBroadcast(Intent intent, String receiverPermission) {
		baseContext.sendBroadcast(intent, receiverPermission);
	}

	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
		baseContext.sendBroadcastAsUser(intent, user, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
		baseContext.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode,
		  initialData, initialExtras);
	}

	@Deprecated
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		baseContext.setWallpaper(data);
	}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		baseContext.startActivities(intents, options);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		baseContext.startActivity(intent, options);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues,
			int extraFlags, Bundle options) throws IntentSender.SendIntentException {
		baseContext.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
	}

	/**
	 * These helpers call Context methods that older Android releases lack. The class-level NewApi
	 * suppression hides the lint check, so the SDK level has to be checked before calling them, or
	 * the call fails with NoSuchMethodError. This one is not an override: ContextWrapper's
	 * checkSelfPermission reaches the same base, so both give the same PERMISSION_GRANTED or
	 * PERMISSION_DENIED result.
	 */
	public int checkOwnPermission(@NonNull String permission) {
		return baseContext.checkSelfPermission(permission);
	}

	/**
	 * Throws NameNotFoundException from the base when no split of that name is installed.
	 */
	public Context createSplitContext(String splitName) throws PackageManager.NameNotFoundException {
		return baseContext.createContextForSplit(splitName);
	}

	/**
	 * Returns a new context that uses device-protected storage, derived from the base and carrying
	 * its resources rather than the skin's.
	 */
	public Context getDeviceProtectedContext() {
		return baseContext.createDeviceProtectedStorageContext();
	}

	public boolean deleteSharedPrefs(String name) {
		return baseContext.deleteSharedPreferences(name);
	}

	public File getCodeCacheFolder() {
		return baseContext.getCodeCacheDir();
	}

	public File getDataFolder() {
		return baseContext.getDataDir();
	}

	public File[] getExternalMediaFolders() {
		return baseContext.getExternalMediaDirs();
	}

	public File getNoBackupFolder() {
		return baseContext.getNoBackupFilesDir();
	}

	public String getSystemServiceNameFor(Class<?> serviceClass) {
		return baseContext.getSystemServiceName(serviceClass);
	}

	public boolean isDeviceProtected() {
		return baseContext.isDeviceProtectedStorage();
	}

	/**
	 * Moves the named database from sourceContext into the base context's storage; the boolean is
	 * the base's result.
	 */
	public boolean transferDatabaseFrom(Context sourceContext, String name) {
		return baseContext.moveDatabaseFrom(sourceContext, name);
	}

	/**
	 * Same as transferDatabaseFrom, but for a shared preferences file.
	 */
	public boolean transferPrefsFrom(Context sourceContext, String name) {
		return baseContext.moveSharedPreferencesFrom(sourceContext, name);
	}

	/**
	 * The flags are passed through unchanged; the receiver is registered on the base, so it must
	 * be unregistered through the wrapper or the base.
	 */
	public Intent registerReceiverWithFlags(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		return baseContext.registerReceiver(receiver, filter, flags);
	}

	public Intent registerReceiverWithHandler(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
		return baseContext.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
	}

	/**
	 * Unlike the two-argument revokeUriPermission, this revokes only grants made to targetPackage
	 * for that uri.
	 */
	public void revokeUriGrant(String targetPackage, Uri uri, int modeFlags) {
		baseContext.revokeUriPermission(targetPackage, uri, modeFlags);
	}

	/**
	 * Adds no checks of its own: it returns whatever the base's startForegroundService returns and
	 * lets any exception it throws propagate.
	 */
	public ComponentName startForegroundServiceSafe(Intent service) {
		return baseContext.startForegroundService(service);
	}
}
