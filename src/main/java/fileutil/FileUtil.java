package fileutil;

import com.tormelin.changdulib.util.storage.StoragePaths;

/**
 * Paths of files kept in the app's folder on the storage.
 */
public class FileUtil {
	/** The absolute path of a path relative to the app's folder, e.g. "/download/x". */
	public static String getAbsolutePath(String relativePath) {
		return StoragePaths.getAbsolutePath(relativePath);
	}
}
