package com.tormelin.readertest;

import static com.tormelin.readertest.TextReaderTest.key;
import static com.tormelin.readertest.TextReaderTest.open;
import static com.tormelin.readertest.TextReaderTest.page;
import static com.tormelin.readertest.TextReaderTest.tap;
import static com.tormelin.readertest.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Taps;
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

/** Bookmarks from the reader's menu, and a note shared as an image. */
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
	 * The bookmark button of the menu's top bar marks the page shown; the marks of two pages
	 * next to each other stand apart, and a second tap removes the page's own mark.
	 */
	@Test
	public void bookmarkIsAddedAndRemoved() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		tap(c.get(), 0.9f, 0.5f); // page 2
		tap(c.get(), 0.5f, 0.5f); // the menu and its top bar
		Taps.tap(c.get().findViewById(R.id.txt_bookmark));
		assertEquals(1, bookmarks(book));
		tap(c.get(), 0.5f, 0.5f); // the menu closes
		tap(c.get(), 0.1f, 0.5f); // page 1
		assertEquals(0, page(c.get()).getCurrentLocation());
		tap(c.get(), 0.5f, 0.5f);
		Taps.tap(c.get().findViewById(R.id.txt_bookmark));
		assertEquals(2, bookmarks(book));
		Taps.tap(c.get().findViewById(R.id.txt_bookmark));
		assertEquals(1, bookmarks(book));
	}

	/** The top bar's contents button lists the book's bookmarks; picking one takes the reader back to its place. */
	@Test
	public void bookmarkListShowsTheMarkAndAnswersItsPlace() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		page(c.get());
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		long marked = page(c.get()).getCurrentLocation();
		tap(c.get(), 0.5f, 0.5f);
		Taps.tap(c.get().findViewById(R.id.txt_bookmark));
		tap(c.get(), 0.5f, 0.5f); // the menu closes
		key(c.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		key(c.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, page(c.get()).getCurrentLocation());
		tap(c.get(), 0.5f, 0.5f);
		Taps.tap(c.get().findViewById(R.id.txt_content));
		ShadowActivity.IntentForResult list = shadowOf(c.get()).getNextStartedActivityForResult();
		ChapterIdentify marks = Robolectric.buildActivity(ChapterIdentify.class, list.intent).setup().get();
		ListView rows = (ListView) ((ViewGroup) marks.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, rows.getCount());
		Taps.tapRow(rows, 0);
		assertEquals(231, list.requestCode);
		assertEquals(0, shadowOf(marks).getResultCode());
		assertEquals(marked, shadowOf(marks).getResultIntent().getLongExtra("location", -1));

		// the reader is back on top with the answer, as after the list closes
		c.pause().stop();
		shadowOf(c.get()).receiveResult(list.intent, shadowOf(marks).getResultCode(), shadowOf(marks).getResultIntent());
		c.restart().start().resume();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertEquals(marked, page(c.get()).getCurrentLocation());
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT); // and reads on from there
		assertTrue(page(c.get()).getCurrentLocation() > marked);
	}

	/**
	 * A paragraph held on the page of a book on the shelf is shared as a note: the note's
	 * image is made and handed to the share sheet, and the share is reported done.
	 */
	@Test
	public void heldParagraphIsSharedAsAnImage() throws Exception {
		File book = writeBook();
		com.tormelin.bookshelf.BookShelfUtils.insertBook(book.getAbsolutePath());
		ActivityController<TextViewerActivity> c = open(book);
		float y = page(c.get()).getLineY(0);
		long now = android.os.SystemClock.uptimeMillis();
		c.get().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 360, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		c.get().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 800, android.view.MotionEvent.ACTION_UP, 360, y, 0));
		android.widget.PopupWindow actions = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		com.tormelin.zone.sessionmanage.UserSession reader = new com.tormelin.zone.sessionmanage.UserSession();
		reader.account = "fb_reader"; // sharing asks for a signed-in reader
		com.tormelin.zone.sessionmanage.SessionManager.setSession(reader);
		Intent chooser = null;
		try {
			Taps.tap(labelled(actions.getContentView(), c.get().getString(R.string.person_share)));
			for (int i = 0; i < 200 && chooser == null; i++) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
				chooser = shadowOf(c.get()).getNextStartedActivity();
				Thread.sleep(10);
			}
		} finally {
			com.tormelin.zone.sessionmanage.SessionManager.setSession(null);
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File image = new File(java.net.URI.create(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()));
		byte[] bytes = java.nio.file.Files.readAllBytes(image.toPath());
		assertTrue("the note's image", android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length) != null);
		assertEquals(c.get().getString(R.string.share_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private static android.view.View labelled(android.view.View v, String label) {
		if (v instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			android.view.View found = labelled(((ViewGroup) v).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
