/*
 * Orders Files by modification time, newest first, taking each time from a map filled at
 * construction and falling back to the file itself for paths not in it; ties go by name.
 */
package com.tormelin.sort.comparator;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/** By last change, newest first; the times of a folder's files are read once, up front, and dropped by release(). */
public class PreloadedSorter extends FileSorter<Object> {
	private final HashMap<String, Long> times = new HashMap<String, Long>();
	private final FileNameComparator names = new FileNameComparator();

	public PreloadedSorter(String dir) {
		File[] files = dir == null ? null : new File(dir).listFiles();
		preload(files);
	}

	public PreloadedSorter(List<File> files) {
		preload(files == null ? null : files.toArray(new File[0]));
	}

	public PreloadedSorter(File[] files) {
		preload(files);
	}

	private void preload(File[] files) {
		if (files != null) {
			for (File f : files) {
				times.put(f.getAbsolutePath(), f.lastModified());
			}
		}
	}

	private long time(Object o) {
		if (!(o instanceof File)) {
			// Anything that is not a File counts as time 0, so it sorts after files with later
			// times.
			return 0;
		}
		File f = (File) o;
		Long t = times.get(f.getAbsolutePath());
		return t != null ? t : f.lastModified();
	}

	@Override
	public int compare(Object a, Object b) {
		long ta = time(a), tb = time(b);
		if (ta != tb) {
			return ta > tb ? -1 : 1;
		}
		return names.compare(a, b);
	}

	@Override
	public void release() {
		// After clearing, compare still works but reads each time from the disk again.
		times.clear();
	}
}
