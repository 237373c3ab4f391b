package com.tormelin.readertest;

import static com.tormelin.readertest.TextReaderTest.key;
import static com.tormelin.readertest.TextReaderTest.open;
import static com.tormelin.readertest.TextReaderTest.page;
import static com.tormelin.readertest.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

/** D4 bookmarks from the reader's menu. PENDING: bookmarkListReturnsToPage fails at its last assert (the reader stays at 0 after the 231 result). */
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

	/** D4: the bookmark button of the menu's top bar adds a bookmark at the page shown; a second tap removes it. */
	@Test
	public void bookmarkIsAddedAndRemoved() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		page(c.get());
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		page(c.get());
		key(c.get(), KeyEvent.KEYCODE_MENU); // the menu's top bar
		c.get().findViewById(R.id.txt_bookmark).performClick();
		assertEquals(1, bookmarks(book));
		c.get().findViewById(R.id.txt_bookmark).performClick();
		assertEquals(0, bookmarks(book));
	}

	/** D4: the top bar's contents button lists the book's bookmarks; picking one brings the reader back to its page. */
	@Test
	public void bookmarkListReturnsToPage() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		page(c.get());
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		long marked = page(c.get()).getCurrentLocation();
		key(c.get(), KeyEvent.KEYCODE_MENU);
		c.get().findViewById(R.id.txt_bookmark).performClick();
		c.get().findViewById(R.id.txt_content).performClick();
		ShadowActivity.IntentForResult list = shadowOf(c.get()).getNextStartedActivityForResult();
		ChapterIdentify marks = Robolectric.buildActivity(ChapterIdentify.class, list.intent).setup().get();
		ListView rows = (ListView) ((ViewGroup) marks.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);

		key(c.get(), KeyEvent.KEYCODE_MENU); // the reader moved on meanwhile
		key(c.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		key(c.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		assertNotEquals(marked, page(c.get()).getCurrentLocation());
		shadowOf(c.get()).receiveResult(list.intent, shadowOf(marks).getResultCode(), shadowOf(marks).getResultIntent());
		assertEquals(marked, page(c.get()).getCurrentLocation());
	}
}
