package com.tormelin.readertest;

import static com.tormelin.readertest.TextReaderTest.key;
import static com.tormelin.readertest.TextReaderTest.open;
import static com.tormelin.readertest.TextReaderTest.page;
import static com.tormelin.readertest.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
}
