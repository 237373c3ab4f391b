package com.tormelin.bookshelf;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Files of shelf books: their cover images beside them, and the notice of a removed file.
 */
public class ShelfFileHelper {
	/** Extra of ShelfHelper.ACTION_SHELF_CHANGED: the path of the removed file. */
	public static final String EXTRA_REMOVED_PATH = "removed_path";
	private static final String[] COVER_EXTENSIONS = {".jpg", ".png", ".cover"};

	/** Deletes the cover images kept beside the book file (same name, image extension). */
	public static void removeCover(String path) {
		if (path == null) {
			return;
		}
		int dot = path.lastIndexOf('.');
		String base = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
		for (String ext : COVER_EXTENSIONS) {
			File cover = new File(base + ext);
			if (cover.isFile()) {
				cover.delete();
			}
		}
	}

	/** Tells the shelf that the file is being removed, so its item goes away. */
	public static void notifyRemoved(Context context, File file) {
		if (context == null || file == null) {
			return;
		}
		Intent intent = new Intent(ShelfHelper.ACTION_SHELF_CHANGED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REMOVED_PATH, file.getAbsolutePath());
		context.sendBroadcast(intent);
	}
}
