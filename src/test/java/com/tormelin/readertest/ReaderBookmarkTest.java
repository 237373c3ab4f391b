package com.tormelin.readertest;

import static com.tormelin.readertest.TextReaderTest.key;
import static com.tormelin.readertest.TextReaderTest.open;
import static com.tormelin.readertest.TextReaderTest.page;
import static com.tormelin.readertest.TextReaderTest.tap;
import static com.tormelin.readertest.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.ChapterIdentify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** D4 bookmarks from the reader's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderBookmarkTest {

	private static int bookmarks(File book) {
		android.database.Cursor marks = com.tormelin.database.BookshelfManager.getBookmarkDao()
				.queryBookmarks(book.getAbsolutePath());
		try {
			return marks.getCount();
		} finally {
			marks.close();
		}
	}

	/**
	 * D4: the bookmark button of the menu's top bar marks the page shown; the marks of two pages
	 * next to each other stand apart, and a second tap removes the page's own mark.
	 */
	@Test
	public void bookmarkIsAddedAndRemoved() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		tap(c.get(), 0.9f, 0.5f); // page 2
		tap(c.get(), 0.5f, 0.5f); // the menu and its top bar
		c.get().findViewById(R.id.txt_bookmark).performClick();
		assertEquals(1, bookmarks(book));
		tap(c.get(), 0.5f, 0.5f); // the menu closes
		tap(c.get(), 0.1f, 0.5f); // page 1
		assertEquals(0, page(c.get()).getCurrentLocation());
		tap(c.get(), 0.5f, 0.5f);
		c.get().findViewById(R.id.txt_bookmark).performClick();
		assertEquals(2, bookmarks(book));
		c.get().findViewById(R.id.txt_bookmark).performClick();
		assertEquals(1, bookmarks(book));
	}

	/** D4: the top bar's contents button lists the book's bookmarks; picking one answers request 231 with its place. */
	@Test
	public void bookmarkListShowsTheMarkAndAnswersItsPlace() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		page(c.get());
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		long marked = page(c.get()).getCurrentLocation();
		tap(c.get(), 0.5f, 0.5f);
		c.get().findViewById(R.id.txt_bookmark).performClick();
		c.get().findViewById(R.id.txt_content).performClick();
		ShadowActivity.IntentForResult list = shadowOf(c.get()).getNextStartedActivityForResult();
		ChapterIdentify marks = Robolectric.buildActivity(ChapterIdentify.class, list.intent).setup().get();
		ListView rows = (ListView) ((ViewGroup) marks.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);
		assertEquals(231, list.requestCode);
		assertEquals(0, shadowOf(marks).getResultCode());
		assertEquals(marked, shadowOf(marks).getResultIntent().getLongExtra("location", -1));
	}
}
