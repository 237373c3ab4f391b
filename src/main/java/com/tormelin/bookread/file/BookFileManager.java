package com.tormelin.bookread.file;

import java.io.File;

import com.tormelin.download.DownloadData;

/** Prepares the place of a finished download before the service renames it into its final path. */
public class BookFileManager {

	/** Makes the folder of the target path, so that the finished file can be moved there. */
	public static void processDownloadedFile(DownloadData task, String targetPath) {
		if (targetPath != null) {
			File parent = new File(targetPath).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
		}
	}
}
