/*
 * Exercises the shelf's database layer directly, with no screen involved. Each test writes small
 * text books under the app's files folder with book(), calls BookShelfUtils and the DAOs got from
 * BookshelfManager, and checks what they return. setUp registers the application with
 * AppContextHolder before any DAO is used. tearDown closes the database, so the next test reopens
 * it on its first DAO call.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import android.app.Application;
import android.database.Cursor;

import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.db.ShelfItemDao;
import com.tormelin.favorite.data.ReadHistory;
import com.tormelin.frame.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Room database behind the shelf (UserDataBase_Impl) and the DAOs the shelf, browser and viewers use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShelfDatabaseTest {
	/**
	 * Folder "books" under the app's files directory, created in setUp; every book() file is
	 * written here.
	 */
	private File dir;

	@Before
	public void setUp() {
		// The application goes into AppContextHolder first, so code that reads the holder finds
		// the Robolectric application when the DAOs are first got.
		AppContextHolder.init(RuntimeEnvironment.getApplication());
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
		dir.mkdirs();
	}

	@After
	public void tearDown() {
		// After this close, the next test's first DAO call opens the database again, the same
		// reopen the history test relies on after its own close call.
		BookshelfManager.close();
	}

	/**
	 * Writes the same two-line text under name, replacing any earlier file of that name, and
	 * returns the absolute path that the DAOs take as the book's key.
	 */
	private String book(String name) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write("Chapter 1\nHello.\n".getBytes("UTF-8"));
		out.close();
		return f.getAbsolutePath();
	}

	@Test
	public void historyPlaceSurvivesReopeningTheDatabase() throws Exception {
		String path = book("a.txt");
		ReadHistory h = new ReadHistory();
		h.setFilePath(path);
		h.setOffset(1234);
		h.setPageIndex(7);
		h.setChapterName("a.txt");
		h.setChapterIndex(2);
		h.setReadTime(System.currentTimeMillis());
		// The second save of the same path, after the offset changes, is expected to update the
		// one row rather than add another: the query after reopening finds a single row with
		// offset 2345.
		assertTrue(BookshelfManager.getHistoryDao().saveHistory(h));
		h.setOffset(2345);
		assertTrue(BookshelfManager.getHistoryDao().saveHistory(h));

		// Closing before the query makes it read from a freshly opened database, so the values
		// must have been stored, not only held in memory.
		BookshelfManager.close();

		BookmarkDao dao = BookshelfManager.getBookmarkDao();
		Cursor c = dao.queryHistory(path);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(path, c.getString(0));
		// Columns are read by index: path at 0, offset at 2, page index at 3 and chapter index at
		// 9, matching the values 2345, 7 and 2 set above.
		assertEquals(2345, c.getLong(2));
		assertEquals(7, c.getInt(3));
		assertEquals(2, c.getInt(9));
		dao.closeCursor(c);

		String other = book("b.txt");
		h.setFilePath(other);
		h.setReadTime(System.currentTimeMillis() + 1000);
		// The same record object is saved again under the second path with a read time 1000 ms
		// later, which gives two history rows.
		BookshelfManager.getHistoryDao().saveHistory(h);
		Cursor recent = dao.queryHistory(false);
		assertEquals(2, recent.getCount());
		// The row with the newer read time is expected last in the cursor from
		// queryHistory(false).
		recent.moveToLast();
		assertEquals(other, recent.getString(0));
		recent.close();
	}

	@Test
	public void foldersAreCreatedRenamedFilledAndRemoved() throws Exception {
		String a = book("a.txt"), b = book("b.txt");
		assertTrue(BookShelfUtils.insertBook(a));
		assertTrue(BookShelfUtils.insertBook(b));
		// A second insert of a path already on the shelf, and an insert of a file that does not
		// exist, are both expected to return false.
		assertFalse(BookShelfUtils.insertBook(a));
		assertFalse(BookShelfUtils.insertBook(new File(dir, "missing.txt").getAbsolutePath()));

		ShelfItemDao dao = BookshelfManager.getShelfItemDao();
		BookInfo group = dao.createGroup("/shelf", "shelf", "");
		assertNotNull(group);
		assertTrue(group.isFolder());
		assertTrue(dao.groupExists("shelf"));
		// A group whose name is already taken is refused with null, and containsName under the
		// root matches "SHELF" to "shelf", so the names compare without regard to case.
		assertNull(dao.createGroup("shelf", "shelf", ""));
		assertTrue(dao.containsName("", "SHELF"));

		dao.moveToGroup(a, group.absolutePath);
		// After the move the folder holds one book, and the root lists two items: the folder and
		// b.
		assertEquals(1, dao.getItems("/shelf").size());
		assertEquals(2, BookShelfUtils.loadItems("", true).size());

		// Renaming takes the old path, the new path and the new name, and the moved book follows
		// the folder to /novels.
		dao.renameGroup("/shelf", "/novels", "novels");
		assertFalse(dao.groupExists("/shelf"));
		ArrayList<BookInfo> inside = dao.getItems("/novels");
		assertEquals(1, inside.size());
		assertEquals(a, inside.get(0).absolutePath);

		BookShelfUtils.removeGroup(dao.findByPath("/novels"));
		assertFalse(dao.groupExists("/novels"));
		// Once the folder is removed, listing with a null path is still expected to give two
		// items.
		assertEquals(2, BookShelfUtils.loadItems(null, true).size());
	}

	@Test
	public void bookmarksAreFoundByPlaceAndRemovedByPath() throws Exception {
		String a = book("a.txt");
		BookmarkDao dao = BookshelfManager.getBookmarkDao();
		assertFalse(dao.hasBookmark(a, 10, 0));
		assertTrue(dao.addBookmark(a, "Hello", 10, 5, 0, 0) >= 0);
		assertTrue(dao.hasBookmark(a, 10, 0));
		assertFalse(dao.hasBookmark(a, 11, 0));
		assertEquals("Hello", dao.findByPath(a).getBookName());
		assertEquals(1, dao.deleteByPath(a));
		assertNull(dao.getBookmark(a));
	}
}
