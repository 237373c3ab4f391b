/*
 * Saves read positions for two books in the history database, the second one slightly later, then
 * opens the main screen and taps its last-read tab. The started reader intent must name the later
 * book with its saved location and section offset.
 */
package com.tormelin.shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.database.BookshelfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The main screen's last-read tab (common/RecentFileOpener) reopens the book read last, at
 * its saved place.
 */
@RunWith(RobolectricTestRunner.class)
public class LastReadTabTest {

	@Test
	public void lastReadTabOpensTheLatestBookAtItsPlace() throws Exception {
		File dir = new File(StoragePaths.root, "Books");
		dir.mkdirs();
		String older = Screens.book(dir, "older.txt"), latest = Screens.book(dir, "latest.txt");
		BookshelfManager.getHistoryDb().saveReadPosition(older, null, null, 0, null, 100L, 0, 2, 0, 0, 0);
		// The short sleep keeps the second save from landing in the same millisecond as the first,
		// so the later book is clearly the latest.
		Thread.sleep(5);
		BookshelfManager.getHistoryDb().saveReadPosition(latest, null, null, 0, null, 345L, 0, 6, 0, 0, 0);

		Activity home = Robolectric.buildActivity(Screens.cls(Screens.CHANGDU)).setup().get();
		Screens.click(home.getWindow().getDecorView(), R.id.changdu_tab_last_read);
		Intent reader = Screens.nextStarted(home);
		assertNotNull("the last book opens", reader);
		assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
		assertEquals(latest, reader.getStringExtra("absolutePath"));
		// 345 and 6 are the values passed for the later book, expected back as location and
		// sectOffset.
		assertEquals(345L, reader.getLongExtra("location", -1));
		assertEquals(6, reader.getIntExtra("sectOffset", -1));
	}
}
