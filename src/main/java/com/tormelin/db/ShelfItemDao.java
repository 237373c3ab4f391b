package com.tormelin.db;

import java.io.File;
import java.util.ArrayList;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.bookread.ndl.NdlInfo;
import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.db.base.UserDataBase;
import com.tormelin.db.dao.TableDao;
import com.tormelin.util.AppHelper;

/**
 * The shelf items (T_BookShelfItems). A book row has file_type {@link BookShelfUtils#TYPE_BOOK}
 * and its file path; a folder row has file_type {@link BookShelfUtils#TYPE_GROUP} and a group path
 * "/a/b". book_class holds the group path of the folder an item lies in ("" at the root); flag the
 * reading status, del_flag the state flag.
 */
public class ShelfItemDao {
	static final String[] COLUMNS = {"_id", "absolute_path", "file_name", "file_type", "book_class", "book_id",
			"create_time", "read_time", "flag", "del_flag", "read_url", "img_url", "book_author", "CornerMarkText",
			"(SELECT NewChapterCount FROM T_NdlInfo WHERE T_NdlInfo.BookId=book_id)"};

	protected final UserDataBase db;

	public ShelfItemDao(UserDataBase db) {
		this.db = db;
	}

	protected TableDao items() {
		return db.getCoverDao();
	}

	/** A group path with one leading separator and no doubled or trailing ones: "a/b", "//a/b/" and "/a/b" are the same group, "/" the root (""). */
	public static String normalizeGroup(String path) {
		if (path == null) {
			return "";
		}
		String p = ("/" + path).replaceAll("/+", "/");
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static BookInfo read(Cursor c) {
		BookInfo info = new BookInfo();
		info.id = c.getLong(0);
		info.absolutePath = c.getString(1);
		info.name = c.getString(2);
		info.bookName = info.name == null ? null : AppHelper.removeExtension(info.name);
		info.fileType = c.getInt(3);
		info.groupPath = c.getString(4) == null ? "" : c.getString(4);
		info.bookId = c.getString(5);
		info.createTime = c.getLong(6);
		info.modifyTime = c.getLong(7);
		info.status = c.isNull(8) ? 0 : c.getInt(8);
		info.statusFlag = c.getInt(9);
		info.actionUrl = c.getString(10);
		info.imgUrl = c.getString(11);
		info.author = c.getString(12);
		info.updateTag = c.getString(13);
		info.updateCount = c.getInt(14); // the unread chapters the update sync saved (0: none, or no record)
		return info;
	}

	private ArrayList<BookInfo> list(String where, Object[] args) {
		ArrayList<BookInfo> result = new ArrayList<BookInfo>();
		Cursor c = items().query(COLUMNS, where, args, "file_type DESC, read_time DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				result.add(read(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public ArrayList<BookInfo> getAllItems() {
		return list(null, null);
	}

	/** The items directly in a folder ("" or null: the root). */
	public ArrayList<BookInfo> getItems(String groupPath) {
		return list("book_class=?", new Object[] {normalizeGroup(groupPath)});
	}

	public BookInfo findByPath(String path) {
		ArrayList<BookInfo> l = list("absolute_path=?", new Object[] {path});
		return l.isEmpty() ? null : l.get(0);
	}

	public ArrayList<BookInfo> findByBookId(String bookId) {
		return list("book_id=?", new Object[] {bookId});
	}

	public boolean groupExists(String groupPath) {
		return items().count("absolute_path=? AND file_type=?",
				new Object[] {normalizeGroup(groupPath), BookShelfUtils.TYPE_GROUP}) > 0;
	}

	/** A name already used by a folder or book file directly in the folder {@code groupPath}. */
	public boolean containsName(String groupPath, String name) {
		for (BookInfo info : getItems(groupPath)) {
			if (name != null && name.equalsIgnoreCase(info.name)) {
				return true;
			}
		}
		return false;
	}

	/** Creates the folder row; null when it exists or the insert fails. */
	public BookInfo createGroup(String groupPath, String name, String parentPath) {
		String path = normalizeGroup(groupPath);
		if (groupExists(path)) {
			return null;
		}
		ContentValues v = base(path, name, BookShelfUtils.TYPE_GROUP, parentPath);
		return items().insert(v) < 0 ? null : findByPath(path);
	}

	static ContentValues base(String path, String name, int type, String parent) {
		long now = System.currentTimeMillis();
		ContentValues v = new ContentValues();
		v.put("absolute_path", path);
		v.put("file_name", name);
		v.put("file_type", type);
		v.put("book_class", normalizeGroup(parent));
		v.put("create_time", now);
		v.put("read_time", now);
		for (String col : new String[] {"res_type", "update_time", "chapter_num", "cover_type", "cover_index", "del_flag"}) {
			v.put(col, 0);
		}
		v.put("flag", 0);
		v.put("LastReadChapterIndex", -1);
		return v;
	}

	/** Adds a book file to a folder of the shelf; false when it is there already. */
	public boolean insertBook(String path, String groupPath) {
		if (findByPath(path) != null) {
			return false;
		}
		ContentValues v = base(path, new File(path).getName(), BookShelfUtils.TYPE_BOOK, groupPath);
		NdlInfo online = BookOnlineStarter.parse(path);
		if (online != null) {
			v.put("book_id", online.getBookId()); // an online book's bundle: its rows are found by its id
		}
		return items().insert(v) >= 0;
	}

	public int deleteItem(String path) {
		return items().delete("absolute_path=?", new Object[] {path});
	}

	public int deleteByPath(String path) {
		return deleteItem(path);
	}

	/** Removes the item and every item recorded under it when it is a folder. */
	public int deleteRecordByPath(String path) {
		String group = normalizeGroup(path);
		return items().delete("absolute_path=? OR book_class=? OR (book_class>=? AND book_class<?)",
				new Object[] {path, group, group + "/", group + "0"});
	}

	/** Removes the online shelf entries of a book: by book id, and by its read URL when given. */
	public int deleteOnlineBook(String bookSign, String bookId, String url, int type, String extra) {
		int n = bookId == null ? 0 : items().delete("book_id=?", new Object[] {bookId});
		if (url != null) {
			n += items().delete("read_url=?", new Object[] {url});
		}
		return n;
	}

	/** Removes the entries of a book id of one resource type (-1 local, 0 online, 1 comic, 2 listening). */
	public int deleteByType(int type, String bookId) {
		return items().delete("res_type=? AND book_id=?", new Object[] {type, bookId});
	}

	public int moveToGroup(String path, String groupPath) {
		ContentValues v = new ContentValues();
		v.put("book_class", normalizeGroup(groupPath));
		return items().update(v, "absolute_path=?", new Object[] {path});
	}

	/** Renames a folder: its own path and the folder path of everything under it. */
	public void renameGroup(String oldPath, String newPath, String newName) {
		String from = normalizeGroup(oldPath), to = normalizeGroup(newPath);
		ContentValues v = new ContentValues();
		v.put("absolute_path", to);
		v.put("file_name", newName);
		items().update(v, "absolute_path=? AND file_type=?", new Object[] {from, BookShelfUtils.TYPE_GROUP});
		for (BookInfo info : list("book_class=? OR (book_class>=? AND book_class<?)", new Object[] {from, from + "/", from + "0"})) {
			ContentValues c = new ContentValues();
			c.put("book_class", to + info.groupPath.substring(from.length()));
			if (info.isFolder()) {
				c.put("absolute_path", to + info.absolutePath.substring(from.length()));
			}
			items().update(c, "_id=?", new Object[] {info.id});
		}
	}

	public int updateFilePath(String oldPath, String newPath) {
		ContentValues v = new ContentValues();
		v.put("absolute_path", newPath);
		v.put("file_name", new File(newPath).getName());
		return items().update(v, "absolute_path=?", new Object[] {oldPath});
	}

	public int updateStatus(String path, int status, int statusFlag) {
		ContentValues v = new ContentValues();
		v.put("flag", status);
		v.put("del_flag", statusFlag);
		return items().update(v, "absolute_path=?", new Object[] {path});
	}

	/** Marks an item read (opened) or not: its read time becomes now when opened. */
	public int updateItemState(String path, String bookId, boolean isNew) {
		ContentValues v = new ContentValues();
		v.put("read_time", System.currentTimeMillis());
		v.put("del_flag", isNew ? 1 : 0);
		return items().update(v, "absolute_path=? OR (book_id IS NOT NULL AND book_id=?)", new Object[] {path, bookId});
	}

	/** The update mark shown on a book's cell (null clears it). */
	public int setUpdateTag(String bookId, String tag) {
		ContentValues v = new ContentValues();
		v.put("CornerMarkText", tag);
		return items().update(v, "book_id=?", new Object[] {bookId});
	}
}
