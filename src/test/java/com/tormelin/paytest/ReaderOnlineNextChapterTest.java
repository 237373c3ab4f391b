package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.formattest.FormatFiles;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Online chapters follow one another in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderOnlineNextChapterTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** A tap at fx of the page's width, sent through the window. */
	static void tap(ActivityController<TextViewerActivity> c, float fx) {
		TextDraw page = FormatFiles.findPage(c.get().getWindow().getDecorView());
		long now = SystemClock.uptimeMillis();
		float x = page.getWidth() * fx, y = page.getHeight() / 2f;
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Taps at fx until the page shows text: a chapter the loader opens comes back to the reader on top
	 * (SINGLE_TOP, onNewIntent) or as a new reader. Returns the reader that shows it.
	 */
	private static ActivityController<TextViewerActivity> turnTo(ActivityController<TextViewerActivity> c, float fx,
			int chapter, String text) throws Exception {
		ReaderOnlineTest.page(c.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the page is read
		String seen = "";
		for (int k = 0; k < 3 && !seen.contains(text); k++) {
			tap(c, fx);
			for (int i = 0; i < 100 && !seen.contains(text); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Intent next = shadowOf(c.get()).getNextStartedActivity();
				if (next != null) {
					assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
					assertEquals(chapter, next.getIntExtra("chapterIndex", -1));
					c = c.get().isFinishing() ? Robolectric.buildActivity(TextViewerActivity.class, next).setup()
							: c.newIntent(next);
				}
				TextDraw t = FormatFiles.findPage(c.get().getWindow().getDecorView());
				seen = t == null ? "" : t.getCurrentText();
				Thread.sleep(20);
			}
		}
		assertTrue(seen, seen.contains(text));
		return c;
	}

	/**
	 * Passing the last page of a chapter opens the next chapter from the server: the loader reopens the
	 * reader on the chapter file (SINGLE_TOP), which the system hands to the reader on top (onNewIntent).
	 * A tap on the left of the next chapter's first page goes back to the chapter before, at its last page.
	 */
	@Test
	public void nextChapterLoadsPastTheLastPage_andTheChapterBeforeBeforeTheFirst() throws Exception {
		ActivityController<TextViewerActivity> c = ReaderOnlineTest.open("1001", 1); // chapter 2: two pages
		c = turnTo(c, 0.9f, 2, "The lake lay in a bowl");
		turnTo(c, 0.1f, 1, "A second marker stood"); // chapter 2's second, last page
	}
}
