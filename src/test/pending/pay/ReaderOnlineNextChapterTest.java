package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;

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
 * D7 (open fault, 14:44): after an online chapter's last page the reader stays on chapter 1
 * (DPAD_RIGHT x3, no next-chapter intent, no chapter 2 text). Move to paytest/ once it passes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderOnlineNextChapterTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Passing the last page of a chapter opens the next chapter from the server. */
	@Test
	public void nextChapterLoadsPastTheLastPage() throws Exception {
		ActivityController<TextViewerActivity> c = ReaderOnlineTest.open("1001", 0);
		ReaderOnlineTest.page(c.get());
		Activity reader = c.get();
		String seen = "";
		for (int k = 0; k < 3 && !seen.contains("The hills were steeper"); k++) {
			reader.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT,
					new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
			for (int i = 0; i < 100 && !seen.contains("The hills were steeper"); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Intent next = shadowOf(reader).getNextStartedActivity();
				if (next != null) {
					assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
					reader = Robolectric.buildActivity(TextViewerActivity.class, next).setup().get();
				}
				TextDraw t = ReaderOnlineTest.findPage(reader.getWindow().getDecorView());
				seen = t == null ? "" : t.getCurrentText();
				Thread.sleep(20);
			}
		}
		assertTrue(seen, seen.contains("The hills were steeper"));
	}

}
