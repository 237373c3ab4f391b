/*
 * Seeds one book at the shelf's top and one in a /Novels folder through ShelfItemDao, then opens
 * BookShelfActivity with the tab's intent. The test opens the folder, goes Back to the top and
 * finally opens a book in the reader. shown() waits for the background load to reach a given count
 * and returns the shown paths. indexOf turns a path into the row to tap.
 */
package com.tormelin.shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.database.BookshelfManager;
import com.tormelin.db.ShelfItemDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shelf tab (started with the intent the main screen's tab gives it) lists the books and
 * folders of the shelf; a folder opens in place, back leaves it, and a book opens in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTabTest {

	/** The paths shown once the shelf's background load has shown {@code count} items. */
	private static Set<String> shown(BookShelfActivity shelf, int count) throws Exception {
		List<BookInfo> items = shelf.getShownItems();
		// Up to 100 rounds of 50 ms sleep and 50 ms of looper time; the loop stops as soon as the
		// count matches, without waiting for a later load to add more.
		for (int i = 0; i < 100 && items.size() != count; i++) {
			Thread.sleep(50);
			Screens.idle(50);
		}
		Set<String> paths = new HashSet<String>();
		for (BookInfo item : items) {
			paths.add(item.absolutePath);
		}
		// The message lists the shown paths when the count was never reached.
		assertEquals(paths.toString(), count, items.size());
		return paths;
	}

	private static int indexOf(BookShelfActivity shelf, String path) {
		List<BookInfo> items = shelf.getShownItems();
		for (int i = 0; i < items.size(); i++) {
			if (path.equals(items.get(i).absolutePath)) {
				return i;
			}
		}
		throw new AssertionError(path + " not shown");
	}

	@Test
	public void listsBooksAndFoldersOpensAFolderAndABook() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
		dir.mkdirs();
		String top = Screens.book(dir, "Alpha.txt"), inFolder = Screens.book(dir, "Beta.txt");
		ShelfItemDao dao = BookshelfManager.getShelfItemDao();
		assertTrue(dao.insertBook(top, ""));
		assertNotNull(dao.createGroup("/Novels", "Novels", ""));
		// The second book goes into /Novels, so the top level holds only the folder and the first
		// book.
		assertTrue(dao.insertBook(inFolder, "/Novels"));

		Intent tab = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.tormelin.bookshelf.BookShelfActivity");
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, tab).setup().get();
		assertEquals(new HashSet<String>(java.util.Arrays.asList("/Novels", top)), shown(shelf, 2));
		AbsListView list = (AbsListView) shelf.findViewById(R.id.shelf_list);

		Taps.tapRow(list, indexOf(shelf, "/Novels"));
		// Tapping the folder replaces the list in place with its one book.
		assertTrue(shown(shelf, 1).contains(inFolder));
		shelf.onBackPressed();
		// Back inside a folder goes up a level and leaves the activity running.
		assertFalse(shelf.isFinishing());
		assertTrue(shown(shelf, 2).contains(top));

		Taps.tapRow(list, indexOf(shelf, top));
		Screens.idle(200);
		Intent reader = shadowOf(shelf).getNextStartedActivity();
		assertNotNull("the book opens", reader);
		assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
		// The reader receives the book through the absolutePath extra.
		assertEquals(top, reader.getStringExtra("absolutePath"));
	}
}
