package com.tormelin.bookshelf;

import java.io.File;

import android.content.Context;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;

/** Brings a shelf item up to date with the storage before it is shown. */
public class ShelfItemUpdater {
	private static final ShelfItemUpdater INSTANCE = new ShelfItemUpdater();

	public static ShelfItemUpdater getInstance() {
		return INSTANCE;
	}

	/** A book: its name and change time from its file; true when they changed. */
	public boolean updateBook(BookInfo item) {
		File f = item.getFile();
		if (!f.isFile()) {
			return false;
		}
		boolean changed = false;
		if (item.name == null || !item.name.equals(f.getName())) {
			item.name = f.getName();
			changed = true;
		}
		return changed;
	}

	/** A folder: true when one of its books changed or is gone. */
	public boolean updateFolder(Context context, BookInfo item) {
		boolean changed = false;
		for (BookInfo child : item.getChildren()) {
			changed |= child.isFolder() ? false : (!child.fileExists() || updateBook(child));
		}
		return changed;
	}
}
