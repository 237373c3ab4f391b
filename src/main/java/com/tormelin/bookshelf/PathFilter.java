package com.tormelin.bookshelf;

import java.io.File;
import java.io.FileFilter;

import com.tormelin.changdulib.util.storage.StoragePaths;

/**
 * Which files the storage scan puts on the shelf: those ending with one of the book endings
 * (R.array.bookShelfFilter) or of the special types (R.array.list_file, item 0 "*" left out), in
 * the folders named by R.array.bookShelfIncludeFolder (relative to the app folder), not below them
 * (the online reader keeps its chapters in folders below /download).
 */
public class PathFilter implements FileFilter {
	private final String[] endings;
	private final String[] folders;
	private final String[] specialEndings;

	public PathFilter(String[] endings, String[] folders, String[] specialEndings) {
		this.endings = endings == null ? new String[0] : endings;
		this.folders = folders == null ? new String[0] : folders;
		this.specialEndings = specialEndings == null ? new String[0] : specialEndings;
	}

	private static boolean endsWithAny(String name, String[] list) {
		String lower = name.toLowerCase();
		for (String e : list) {
			if (e.startsWith(".") && lower.endsWith(e.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(File f) {
		return f.isFile() && (endsWithAny(f.getName(), endings) || endsWithAny(f.getName(), specialEndings))
				&& isIncludedFolder(f.getParentFile());
	}

	/** True only for one of the included folders itself ("/": the app folder). */
	private boolean isIncludedFolder(File dir) {
		if (dir == null) {
			return false;
		}
		String path = dir.getAbsolutePath();
		for (String folder : folders) {
			String included = folder.equals("/") ? StoragePaths.getRootPath() : StoragePaths.resolvePath(folder);
			if (path.equals(included)) {
				return true;
			}
		}
		return false;
	}

	/** A folder the scan looks into: one of the included folders ("/": the app folder alone) or a folder on the way to one. */
	public boolean acceptFolder(File dir) {
		if (dir == null) {
			return false;
		}
		String path = dir.getAbsolutePath();
		String root = StoragePaths.getRootPath();
		for (String folder : folders) {
			if (folder.equals("/")) {
				// the app folder itself, not what lies below it
				if (path.equals(root) || root.startsWith(path + "/")) {
					return true;
				}
				continue;
			}
			String included = StoragePaths.resolvePath(folder);
			if (path.equals(included) || included.startsWith(path + "/")) {
				return true;
			}
		}
		return false;
	}
}
