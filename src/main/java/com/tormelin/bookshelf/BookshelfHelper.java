package com.tormelin.bookshelf;

import java.io.File;
import java.util.List;
import java.util.Observable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentValues;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.database.BookshelfManager;
import com.tormelin.db.BookDao;
import com.tormelin.db.BookmarkDao;
import com.tormelin.db.ShelfItemDao;

/** Shelf operations on items and files: scan, add, move, rename, delete. */
public class BookshelfHelper {

	/** Told (with the changed path) whenever a book is added to the shelf. */
	public static final Observable bookshelfObservable = new Observable() {
		@Override
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	/**
	 * Puts the books the filter accepts, found under {@code root} (only in the folders the filter
	 * includes), on the shelf root; true when any was added.
	 */
	public static boolean scanFolder(File root, PathFilter filter) {
		boolean changed = false;
		File[] files = root == null ? null : root.listFiles();
		if (files == null) {
			return false;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (filter == null || filter.acceptFolder(f)) {
					changed |= scanFolder(f, filter);
				}
			} else if ((filter == null || filter.accept(f)) && BookShelfUtils.insertBook(f.getAbsolutePath())) {
				changed = true;
			}
		}
		if (changed) {
			bookshelfObservable.notifyObservers(root.getAbsolutePath());
		}
		return changed;
	}

	/** The path a recorded file now has: the same when it exists, else the same name under the app folder when that exists, else the same. */
	public static String resolveFilePath(String path) {
		if (path == null || new File(path).exists()) {
			return path;
		}
		String relative = com.tormelin.changdulib.util.storage.StoragePaths.toRelativePath(path);
		String moved = com.tormelin.changdulib.util.storage.StoragePaths.resolvePath(relative);
		return moved != null && new File(moved).exists() ? moved : path;
	}

	/** A file name without its ending: "a.txt" gives "a". */
	public static String getDisplayName(String fileName) {
		if (fileName == null) {
			return null;
		}
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	public static boolean isInShelf(String bookId) {
		return !BookshelfManager.getShelfItemDao().findByBookId(bookId).isEmpty();
	}

	/** Adds the file read in an activity to the shelf and tells the user. */
	public static void addToShelf(Activity activity, File file) {
		if (file != null && BookShelfUtils.insertBook(file.getAbsolutePath())) {
			bookshelfObservable.notifyObservers(file.getAbsolutePath());
			android.widget.Toast.makeText(activity, com.tormelin.R.string.add_to_shelf_success,
					android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes a shelf item: a folder with everything in it, a book with its history and
	 * bookmarks, and its file too when {@code withFile}.
	 */
	public static void deleteItem(BookInfo item, BookDao bookDao, BookmarkDao shelfDao, boolean withFile) {
		if (item.isFolder()) {
			for (BookInfo child : item.getChildren()) {
				deleteItem(child, bookDao, shelfDao, withFile);
			}
			bookDao.deleteItem(item.absolutePath);
			return;
		}
		bookDao.deleteItem(item.absolutePath);
		shelfDao.deleteHistory(item.absolutePath);
		shelfDao.deleteByPath(item.absolutePath);
		if (withFile) {
			new File(item.absolutePath).delete();
		}
	}

	public static void moveItem(BookInfo item, String groupPath, ShelfItemDao dao) {
		dao.moveToGroup(item.absolutePath, groupPath);
		item.groupPath = ShelfItemDao.normalizeGroup(groupPath);
	}

	/** Moves the item at {@code index} of the list into a folder. */
	public static void moveToGroup(List<BookInfo> items, int index, String groupPath, ShelfItemDao dao) {
		if (index >= 0 && index < items.size()) {
			moveItem(items.get(index), groupPath, dao);
		}
	}

	/** Renames a book's file on the storage and its path in every DAO of the list. */
	public static void renameFile(BookInfo item, String oldPath, String newPath, List<Object> daos) {
		File from = new File(oldPath);
		if (from.exists() && !from.renameTo(new File(newPath))) {
			return;
		}
		for (Object dao : daos) {
			if (dao instanceof ShelfItemDao) {
				((ShelfItemDao) dao).updateFilePath(oldPath, newPath);
			} else if (dao instanceof com.tormelin.database.BookmarkDao) {
				((com.tormelin.database.BookmarkDao) dao).updatePath(oldPath, newPath);
			}
		}
	}

	/** Renames a folder of the shelf: the renamed item holds its new path and name. */
	public static void renameFolder(BookInfo item, String rootPath, String oldPath) {
		BookshelfManager.getShelfItemDao().renameGroup(oldPath, item.absolutePath, item.name);
		item.absolutePath = ShelfItemDao.normalizeGroup(item.absolutePath);
	}

	/** Shows a book's name, path, size and date. */
	public static void showFileInfo(Context context, BookInfo item) {
		File f = item.getFile();
		String text = item.name + "\n" + item.absolutePath
				+ (f.isFile() ? "\n" + Formatter.formatFileSize(context, f.length()) + "\n"
						+ DateFormat.format("yyyy-MM-dd HH:mm", f.lastModified()) : "");
		new AlertDialog.Builder(context).setTitle(item.name).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
