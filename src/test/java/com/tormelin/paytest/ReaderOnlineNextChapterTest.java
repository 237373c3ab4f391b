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
import com.tormelin.setting.ReadSettings;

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
 * D7: online chapters follow one another in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderOnlineNextChapterTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Passing the last page of a chapter opens the next chapter from the server: the loader reopens the
	 * reader on the chapter file (SINGLE_TOP), which the system hands to the reader on top (onNewIntent).
	 */
	@Test
	public void nextChapterLoadsPastTheLastPage() throws Exception {
		ReadSettings.getInstance().setReadMode(0); // pages turn one by one
		ActivityController<TextViewerActivity> c = ReaderOnlineTest.open("1001", 0);
		ReaderOnlineTest.page(c.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the page is read
		String seen = "";
		for (int k = 0; k < 3 && !seen.contains("The hills were steeper"); k++) {
			// a tap on the right of the page turns to the next one
			TextDraw page = ReaderOnlineTest.findPage(c.get().getWindow().getDecorView());
			long now = SystemClock.uptimeMillis();
			float x = page.getWidth() * 0.9f, y = page.getHeight() / 2f;
			c.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			for (int i = 0; i < 100 && !seen.contains("The hills were steeper"); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Intent next = shadowOf(c.get()).getNextStartedActivity();
				if (next != null) {
					assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
					assertEquals(1, next.getIntExtra("chapterIndex", -1));
					c = c.get().isFinishing() ? Robolectric.buildActivity(TextViewerActivity.class, next).setup()
							: c.newIntent(next);
				}
				TextDraw t = ReaderOnlineTest.findPage(c.get().getWindow().getDecorView());
				seen = t == null ? "" : t.getCurrentText();
				Thread.sleep(20);
			}
		}
		assertTrue(seen, seen.contains("The hills were steeper"));
	}

}
