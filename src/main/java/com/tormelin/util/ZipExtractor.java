/*
 * Finds one named entry in a RAR archive and writes it under a temp/rar folder named after the
 * archive file. It then tells the caller on the UI thread whether that worked. extract hands the
 * work to BackgroundTasks.executor. extractEntry returns true only when a matching entry was
 * written; every exception, including a refused target path, becomes false.
 */
package com.tormelin.util;

import android.app.Activity;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.libutil.BackgroundTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks one entry of a RAR book into the app's temporary folder, off the main thread, and
 * reports the outcome on the main thread.
 */
public class ZipExtractor {

	public interface ExtractCallback {
		void onSuccess();

		void onFailure();
	}

	/** Where an entry of the archive is unpacked to. */
	private static File getTargetFile(String rarPath, String entryName) {
		File dir = new File(StoragePaths.getAbsolutePath("/temp/rar/" + new File(rarPath).getName()));
		File target = new File(dir, entryName);
		try {
			String base = dir.getCanonicalPath() + File.separator;
			// Canonical paths resolve "..", so an entry such as "../x.jpg" lands outside dir and
			// is refused. The trailing separator keeps a sibling folder like rar/book.rar2 from
			// passing as rar/book.rar.
			if (!target.getCanonicalPath().startsWith(base)) {
				throw new IllegalArgumentException("Entry lies outside the target folder: " + entryName);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return target;
	}

	public static void extract(final Activity activity, final String rarPath, final String entryName,
			final ExtractCallback callback) {
		BackgroundTasks.executor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean ok = extractEntry(rarPath, entryName);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null callback still lets the extraction run; only the report is
						// skipped.
						if (callback == null) {
							return;
						}
						if (ok) {
							callback.onSuccess();
						} else {
							callback.onFailure();
						}
					}
				});
			}
		});
	}

	private static boolean extractEntry(String rarPath, String entryName) {
		Archive archive = null;
		try {
			archive = new Archive(new File(rarPath));
			for (FileHeader header : archive.getFileHeaders()) {
				// Slashes are unified on both sides, so "a\b.jpg" in the archive matches
				// "a/b.jpg". The first matching file wins.
				if (!header.isDirectory() && header.getFileName().replace('\\', '/').equals(entryName.replace('\\', '/'))) {
					File target = getTargetFile(rarPath, entryName);
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						archive.extractFile(header, out);
					} finally {
						out.close();
					}
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (archive != null) {
				try {
					archive.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
