package com.tormelin.changdulib.util.storage;

import java.io.File;

import android.os.Environment;

import android.content.Context;

import com.tormelin.changdulib.app.AppContext;

/**
 * Paths of the app's folder on the storage: {@code root} is the storage root (e.g. "/sdcard"), the
 * app folder is {@code root + "/" + R.string.root_path} (e.g. "/sdcard/books"), as AppConfig.rootPath. A relative path such as
 * "/temp/x" or "temp/x" is taken under the app folder; an absolute path already under the
 * storage root stays as it is.
 */
public class StoragePaths {

	public static String root = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String storageRoot = root;
	public static String ROOT_DIR = root;

	private static String appDirName;

	/** The app folder's name with a leading separator, from the string resource root_path. */
	public static String getAppDirName() {
		if (appDirName == null) {
			Context c = AppContext.getContext();
			int id = c == null ? 0 : c.getResources().getIdentifier("root_path", "string", c.getPackageName());
			if (id == 0) {
				return "";
			}
			appDirName = "/" + c.getString(id);
		}
		return appDirName;
	}

	public static String getRootPath() {
		return root + getAppDirName();
	}

	public static String getRootDir() {
		return getRootPath();
	}

	public static String getBasePath() {
		return getRootPath();
	}

	public static boolean isPathValid(String path) {
		return path != null && path.trim().length() > 0;
	}

	public static String resolvePath(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith(root + File.separator) || path.equals(root)) {
			return path;
		}
		String base = getRootPath();
		return path.startsWith(File.separator) ? base + path : base + File.separator + path;
	}

	public static String getFullPath(String path) {
		return resolvePath(path);
	}

	public static String getAbsolutePath(String path) {
		return resolvePath(path);
	}

	public static String resolveAbsolutePath(String path) {
		return resolvePath(path);
	}

	public static String toLocalPath(String path) {
		return resolvePath(path);
	}

	public static String getReadPath(String path) {
		return resolvePath(path);
	}

	public static boolean exists(String path) {
		return path != null && new File(resolvePath(path)).exists();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(resolvePath(path)).isFile();
	}

	/** The path under the app folder, its folder created; a path ending in a separator is a folder. */
	public static String getPath(String path) {
		String full = resolvePath(path);
		File f = new File(full);
		File dir = path.endsWith("/") ? f : f.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return full;
	}

	public static String getDirPath(String dir) {
		String full = resolvePath(dir);
		new File(full).mkdirs();
		return full;
	}

	public static String getWritePath(String path) {
		return getPath(path);
	}

	/** Like {@link #getPath} but null when the storage has less than {@code size} bytes free. */
	public static String getWritablePath(String path, long size) {
		File f = getPathInfo(path, size);
		return f == null ? null : f.getPath();
	}

	public static File getPathInfo(String path, long size) {
		String full = getPath(path);
		File dir = new File(full).getParentFile();
		if (size > 0 && dir != null && dir.getUsableSpace() < size) {
			return null;
		}
		return new File(full);
	}

	public static File get(String path, long size) {
		return getPathInfo(path, size);
	}

	public static File resolve(String path, long size) {
		return new File(resolvePath(path));
	}

	/** The part of an absolute path below the app folder, with its leading separator. */
	public static String toRelativePath(String path) {
		if (path == null) {
			return null;
		}
		String base = getRootPath();
		if (path.startsWith(base + File.separator)) {
			return path.substring(base.length());
		}
		if (path.startsWith(root + File.separator)) {
			return path.substring(root.length());
		}
		return path;
	}

	public static String getRelativePath(String path) {
		return toRelativePath(path);
	}

	public static String getExternalDownloadPath() {
		return getRootPath() + "/download";
	}

	public static String getInternalDownloadPath() {
		return StorageUtils.getSecondaryRoot() + getAppDirName() + "/download";
	}

	public static String getCurrentDownloadPath() {
		return StorageUtils.getDownloadRoot() + getAppDirName() + "/download";
	}
}
