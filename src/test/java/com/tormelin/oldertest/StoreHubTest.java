package com.tormelin.oldertest;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.fenlevel.swreader.MainShelfActivity;
import com.fenlevel.swreader.R;
import com.tormelin.Taps;
import com.tormelin.datatest.DataWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The older version's hub, opened by an intent to its screen, writes out the help book, and
 * its recommend tab shows the own store's list of the catalogue's books with their categories.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHubTest extends Older {
	@Test
	public void recommendTabShowsTheStoresBooks() throws Exception {
		final MainShelfActivity hub = Robolectric.buildActivity(MainShelfActivity.class,
				new Intent().setClassName("com.fenlevel.swreader", MainShelfActivity.class.getName())).setup().get();
		// the help book the shelf lists from the first start is on the card
		assertTrue(new File("/sdcard/fenlevel/andreader/book/help.txt").length() > 0);

		Taps.tap(hub.findViewById(R.id.download));
		final LinearLayout categories = (LinearLayout) hub.findViewById(R.id.hotbook_layout4);
		assertTrue(DataWait.waitFor(() -> categories.getChildCount() > 0));
		View tab = hub.findViewById(R.id.flipper);
		assertTrue(Older.texts(tab).toString(), Older.texts(tab).contains("Alpha"));
		assertTrue(Older.texts(categories).contains("Romance"));
		Gallery gallery = (Gallery) hub.findViewById(R.id.hotbook_gallery);
		assertTrue(gallery.getAdapter().getCount() > 0);
	}
}
