/*
 * Builds BookShelfActivity from an explicit intent and waits until its shelf_ad container gains a
 * child. It then checks that a request with actionid=90186 reached the stub server and that
 * exactly one cell was added. The cell must hold a container ViewGroup but end up GONE.
 */
package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** The shelf tab asks for its ad slot and holds the ad cell; no network fills it, so the cell stays hidden. */
@RunWith(RobolectricTestRunner.class)
public class ShelfAdTest {
	@Test
	public void shelfTab_holdsAdCell_hiddenWithoutFill() throws Exception {
		StubServer.start();
		Intent tab = new Intent().setClassName(RuntimeEnvironment.getApplication(), BookShelfActivity.class.getName());
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, tab).setup().get();
		ViewGroup slot = (ViewGroup) shelf.findViewById(R.id.shelf_ad);
		// Runs up to 200 rounds of 50 ms looper time and 20 ms of real sleep. It stops once the
		// container has a child.
		for (int i = 0; i < 200 && slot.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// On failure, the full list of requests the server saw is printed as the assert message.
		assertTrue(StubServer.requests.toString(), StubServer.requests.toString().contains("actionid=90186"));
		assertEquals(1, slot.getChildCount());
		View cell = slot.getChildAt(0);
		assertTrue(cell.findViewById(R.id.container) instanceof ViewGroup);
		// An extra 500 ms of looper time lets posted work that hides the cell run before
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, cell.getVisibility());
	}
}
