package com.tormelin.paytest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** scratch (deleted after) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzReaderScratchTest {
	static void tapAt(TextViewerActivity a, float x, float y) {
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void scratch() throws Exception {
		ReaderOnlineTest.startServer();
		ActivityController<TextViewerActivity> c = ReaderOnlineTest.open("1002", 1);
		TextDraw t = ReaderOnlineTest.page(c.get());
		StringBuilder b = new StringBuilder();
		tapAt(c.get(), 650, 640);
		com.tormelin.bookread.text.readfile.PayInfoElement panel = null;
		for (Object p : t.getCurrentPageLayout().getParagraphs()) {
			if (p instanceof com.tormelin.bookread.text.readfile.PayInfoElement) {
				panel = (com.tormelin.bookread.text.readfile.PayInfoElement) p;
			}
		}
		b.append("panel=" + panel + " page=" + t.getCurrentText() + "\n");
		if (panel != null) {
			View view = org.robolectric.util.ReflectionHelpers.getField(panel, "view");
			for (int id : new int[] {R.id.goToGp, R.id.foot_link, R.id.options}) {
				View v = view.findViewById(id);
				float x = v.getWidth() / 2f, y = panel.getTop() + v.getHeight() / 2f;
				for (View p = v; p != view; p = (View) p.getParent()) {
					x += p.getLeft();
					y += p.getTop();
				}
				b.append(c.get().getResources().getResourceEntryName(id) + " vis=" + v.isShown() + " text=" + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "") + " at " + x + "," + y);
				tapAt(c.get(), x, y);
				for (int i = 0; i < 40; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }
				Intent next = shadowOf(c.get()).getNextStartedActivity();
				b.append(" -> " + (next == null ? null : next.getComponent()) + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + "\n");
			}
		}
		assertTrue(b.toString(), false);
	}
}
