package com.tormelin.browser.compressfile;

/** Opens an archive by its ending. */
public class CompressedFileReader {

	/** A zip or rar archive, or null for any other file. */
	public static CompressFile open(String path) {
		if (path != null && path.toLowerCase().endsWith(".zip")) {
			return new ZipCompressFile(path);
		}
		if (path != null && path.toLowerCase().endsWith(".rar")) {
			return new RarCompressFile(path);
		}
		return null;
	}
}
