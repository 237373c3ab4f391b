/*
 * Gives the file-name comparator a second name in this package; the constructor only passes the
 * context up.
 */
package com.tormelin.filebrowser.sort;

import android.content.Context;

/** Another name of {@link com.tormelin.sort.comparator.FileNameComparator}. */
public class FileNameComparator extends com.tormelin.sort.comparator.FileNameComparator {

	public FileNameComparator(Context context) {
		super(context);
	}
}
