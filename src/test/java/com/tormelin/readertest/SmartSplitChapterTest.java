/*
 * Writes a GBK book with a preface and four chapter headings, then creates SmartSplitChapter as a
 * Robolectric service and talks to it through its AIDL interface. The test registers a client,
 * starts the split, waits for the finished callback, and then reads the stored chapters back
 * through BookshelfManager. The client is registered before startSplit, so no progress or finish
 * call is missed.
 */
package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.bookread.text.SmartSplitChapterClient;
import com.tormelin.bookread.text.SmartSplitChapterService;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.database.BookshelfManager;
import com.tormelin.frame.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A local TXT book is split into its chapters as the reader asks the split service to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartSplitChapterTest {

	/**
	 * A preface and two Chinese headings, then one English heading numbered in digits and one in
	 * Roman numerals: five chapters in all.
	 */
	private static final String BOOK = "序言\n写在前面。\n第一章 出发\n他出发了。\n第二章 路上\n路很长。\n"
			+ "Chapter 3 The Sea\nThe sea was calm.\nCHAPTER IV\nThe end.\n";

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInit.context = ApplicationInit.appContext = app;
		// Both context holders get the same application as the ApplicationInit fields.
		AppContextHolder.appContext = AppContextHolder.context = app;
	}

	@Test
	public void splitsChineseAndEnglishHeadingsAndKeepsThemWithTheBook() throws Exception {
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.txt");
		FileOutputStream out = new FileOutputStream(book);
		// Written in GBK, so detectCode below gets a GBK file to detect.
		out.write(BOOK.getBytes("GBK"));
		out.close();

		// the extras the text viewer sends when it starts the split
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartSplitChapter.class);
		intent.putExtra("absolutePath", book.getPath());
		intent.putExtra("chapterName", "");
		intent.putExtra("code", BookLoader.detectCode(book.getPath()));
		// create() runs onCreate, and onBind is called directly to obtain the binder.
		SmartSplitChapter service = Robolectric.buildService(SmartSplitChapter.class, intent).create().get();
		IBinder binder = service.onBind(intent);
		// With a binder in the same process, asInterface returns the local Stub, so the calls
		// below are direct method calls.
		SmartSplitChapterService split = SmartSplitChapterService.Stub.asInterface(binder);

		final CountDownLatch done = new CountDownLatch(1);
		// The starting values -2 and -1 never match the expected results, so a callback that never
		// comes fails the asserts.
		final int[] result = { -2, -1 };
		split.registerClient(new SmartSplitChapterClient.Stub() {
			@Override
			public void onSplitProgress(int percent) {
				result[1] = percent;
			}

			@Override
			public void onSplitFinished(int count) {
				result[0] = count;
				done.countDown();
			}
		});
		split.startSplit();
		// The wait lasts at most 10 seconds; false means onSplitFinished never came.
		assertTrue(done.await(10, TimeUnit.SECONDS));

		// Five chapters: the preface plus the four headings.
		assertEquals(5, result[0]);
		assertEquals(100, result[1]);
		Cursor c = BookshelfManager.getFontProvider().queryBookmarks(book.getPath());
		try {
			assertEquals(5, c.getCount());
			c.moveToPosition(1);
			// Row 0 holds the preface, so row 1 is the first Chinese heading; column 4 holds the
			// title.
			assertEquals("第一章 出发", c.getString(4));
			c.moveToPosition(3);
			assertEquals("Chapter 3 The Sea", c.getString(4));
			// Column 2 of the fourth chapter is above 0, since the chapter starts past the
			// beginning of the book.
			assertTrue(c.getLong(2) > 0);
		} finally {
			c.close();
		}
	}
}
