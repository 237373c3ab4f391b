/*
 * Reads a rar archive through junrar: headers() lists its file entries (folders left out), names()
 * filters those by ending for the entry, readable and image lists, and extractTo writes one
 * matching entry to the same name under the temp folder. A failed open leaves archive null, and
 * from then on every list and extract call returns null while close does nothing.
 */
package com.tormelin.browser.compressfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.AppHelper;

/** A rar book read with junrar: its entries listed, one extracted under the temp folder. */
public class RarCompressFile extends CompressFile {
	/**
	 * Null after a failed open or after close.
	 */
	private Archive archive;

	public RarCompressFile(String filePath) {
		super(filePath);
		try {
			archive = new Archive(new File(filePath));
		} catch (Exception e) {
			archive = null;
		}
	}

	/** The file entries in archive order; null when the archive cannot be read. */
	private ArrayList<FileHeader> headers() {
		if (archive == null) {
			return null;
		}
		ArrayList<FileHeader> list = new ArrayList<FileHeader>();
		for (FileHeader h : archive.getFileHeaders()) {
			// Folders are skipped, so entry ids count file entries only.
			if (!h.isDirectory()) {
				list.add(h);
			}
		}
		return list;
	}

	private static String nameOf(FileHeader h) {
		// Backslashes become '/' so the names in the lists and the names extractTo compares
		// against have the same form.
		return h.getFileName().replace('\\', '/');
	}

	private ArrayList<String> names(int... endings) {
		ArrayList<FileHeader> hs = headers();
		if (hs == null) {
			return null;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (FileHeader h : hs) {
			// With no endings every file matches; getEntryNames relies on this.
			boolean match = endings.length == 0;
			for (int e : endings) {
				match |= AppHelper.matchesFileEnding(nameOf(h), e);
			}
			if (match) {
				names.add(nameOf(h));
			}
		}
		return names;
	}

	@Override
	public ArrayList<String> getEntryNames() {
		return names();
	}

	@Override
	public ArrayList<String> getReadableNames() {
		return names(R.array.fileEndingImage, R.array.fileEndingText, R.array.fileEndingHTML, R.array.fileEndingTTF,
				R.array.fileEndingSO);
	}

	@Override
	public ArrayList<String> getImageNames() {
		return names(R.array.fileEndingImage);
	}

	/**
	 * Synchronized so calls on one object take turns using the archive.
	 */
	@Override
	public synchronized String extractTo(String entryName, boolean overwrite) {
		ArrayList<FileHeader> hs = headers();
		// Null for an unreadable archive, a null name or a name containing "..".
		if (hs == null || entryName == null || entryName.contains("..")) {
			return null;
		}
		for (FileHeader h : hs) {
			if (nameOf(h).equals(entryName)) {
				File target = new File(StoragePaths.getAbsolutePath("/temp/" + entryName));
				// An already extracted file is reused unless overwrite is set.
				if (target.exists() && !overwrite) {
					return target.getPath();
				}
				target.getParentFile().mkdirs();
				try {
					OutputStream out = new FileOutputStream(target);
					try {
						archive.extractFile(h, out);
					} finally {
						out.close();
					}
					return target.getPath();
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	@Override
	public void close() throws IOException {
		if (archive != null) {
			archive.close();
			// Cleared so a second close does nothing.
			archive = null;
		}
	}
}
