package com.tormelin.bookshelf;

import java.io.File;
import java.util.ArrayList;

import com.tormelin.database.BookshelfManager;

/** The shelf's items and the static ways books get on and off it. */
public class BookShelfUtils {
	/** file_type of a book row. */
	public static final int TYPE_BOOK = 0;
	/** file_type of a folder row. */
	public static final int TYPE_GROUP = 1;

	/** An item of the shelf by its path and status (0 normal, 1 new). */
	public static class BookItem {
		public long id;
		public String absolutePath;
		public String name;
		public String bookId;
		public String path;
		public int status;
		public int statusFlag;
	}

	/** A shelf item (book or folder) as the shelf lists it. */
	public static class BookInfo extends BookItem {
		public int fileType;
		/** Group path of the folder holding the item ("" at the root). */
		public String groupPath = "";
		public long createTime;
		public long modifyTime;
		public String actionUrl;
		public String imgUrl;
		public String author;
		public String updateTag;
		public String filePath;
		public int resType;
		public int readStatus;
		public boolean selected;
		public String bookName;
		public String title;
		public String coverUrl;
		public String imageUrl;
		public String statusText;
		public BookItemType itemType = BookItemType.NORMAL;
		public int sourceType;
		public int priority;
		public int updateCount;
		public String downloadId;
		public int downloadType;
		public int downloadState;
		public String downloadUrl;

		public BookInfo() {
		}

		public BookInfo(String absolutePath) {
			this.absolutePath = absolutePath;
		}

		public boolean isFolder() {
			return fileType == TYPE_GROUP;
		}

		public boolean isFile() {
			return fileType != TYPE_GROUP;
		}

		public File getFile() {
			return new File(absolutePath);
		}

		public boolean fileExists() {
			return isFolder() || getFile().exists();
		}

		/** The group path of this folder (its own path), or of the folder holding a book. */
		public String getFolderPath() {
			return isFolder() ? absolutePath : groupPath;
		}

		/** The group path of the folder that holds this item. */
		public String getOuterGroupPath() {
			return groupPath;
		}

		public String getName() {
			return name;
		}

		/** The items of this folder (none for a book). */
		public ArrayList<BookInfo> getChildren() {
			return isFolder() ? BookshelfManager.getShelfItemDao().getItems(absolutePath) : new ArrayList<BookInfo>();
		}

		/** The folder holding this item, or null at the root. */
		public BookInfo getParent() {
			return groupPath == null || groupPath.length() == 0 ? null
					: BookshelfManager.getShelfItemDao().findByPath(groupPath);
		}

		/** Books and folders move; the download cells shown on the root do not. */
		public boolean isMovable() {
			return downloadId == null;
		}
	}

	/** The mark of a book on the shelf. */
	public enum BookItemType {
		NORMAL, NEW
	}

	public enum BookState {
		NORMAL, NEW
	}

	/** The items of a folder of the shelf ("" or null: the root); books whose file is gone are dropped when {@code checkFiles}... kept, the shelf marks them. */
	public static ArrayList<BookInfo> loadItems(String groupPath, boolean checkFiles) {
		return BookshelfManager.getShelfItemDao().getItems(groupPath);
	}

	/** Puts a local book file on the shelf root; false when it is there already or missing. */
	public static boolean insertBook(String path) {
		return path != null && new File(path).isFile() && BookshelfManager.getShelfItemDao().insertBook(path, "");
	}

	public static boolean addBook(String path) {
		return insertBook(path);
	}

	public static void removeBook(String path) {
		removeBook(path, false);
	}

	/** Takes a book off the shelf, and deletes its file when asked. */
	public static void removeBook(String path, boolean deleteFile) {
		BookshelfManager.getShelfItemDao().deleteItem(path);
		if (deleteFile) {
			new File(path).delete();
		}
	}

	/** True when the file exists; a shelf entry whose file is gone is removed. */
	public static boolean checkFile(String path) {
		if (path != null && new File(path).exists()) {
			return true;
		}
		BookshelfManager.getShelfItemDao().deleteItem(path);
		return false;
	}

	/** Marks a book as opened now (it loses its "new" mark and moves to the front). */
	public static void markOpened(String path) {
		BookshelfManager.getShelfItemDao().updateItemState(path, null, false);
	}

	public static void recordOpened(String path) {
		markOpened(path);
	}

	public static void notifyBookOpened(String path) {
		markOpened(path);
	}

	public static void setBookState(File file, boolean isNew, BookState state) {
		setBookState(file.getAbsolutePath(), isNew, state);
	}

	public static void setBookState(String path, boolean isNew, BookState state) {
		BookshelfManager.getShelfItemDao().updateItemState(path, null, isNew && state == BookState.NEW);
	}

	/** Removes the folder at a group path: its items go back to the folder that held it, or are deleted with it. */
	public static void removeGroup(String groupPath, boolean keepItems) {
		BookInfo group = BookshelfManager.getShelfItemDao().findByPath(com.tormelin.db.ShelfItemDao.normalizeGroup(groupPath));
		if (group == null) {
			return;
		}
		if (keepItems) {
			removeGroup(group);
		} else {
			BookshelfManager.getShelfItemDao().deleteRecordByPath(group.absolutePath);
		}
	}

	/** Removes a folder: its items go back to the folder that held it. */
	public static void removeGroup(BookInfo group) {
		for (BookInfo item : BookshelfManager.getShelfItemDao().getItems(group.absolutePath)) {
			BookshelfManager.getShelfItemDao().moveToGroup(item.absolutePath, group.groupPath);
		}
		BookshelfManager.getShelfItemDao().deleteItem(group.absolutePath);
	}

	/** Clears a book's "new" mark. */
	public static void clearNewMark(String path) {
		BookshelfManager.getShelfItemDao().updateItemState(path, null, false);
	}

	/**
	 * The ids of the listening books (ids carrying the listening prefix of RealVoiceActivity.ID_PREFIX, "realvoice_") among the
	 * comma-separated shelf book ids, each with a leading comma; "" when there are none.
	 */
	public static String getListenBookIds(String bookIds) {
		StringBuilder sb = new StringBuilder();
		if (bookIds != null) {
			for (String id : bookIds.split(",")) {
				if (id.trim().startsWith("realvoice_")) {
					sb.append(',').append(id.trim());
				}
			}
		}
		return sb.toString();
	}
}
