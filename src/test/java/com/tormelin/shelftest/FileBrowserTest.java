/*
 * Builds a small folder under StoragePaths.root, opens FileBrowser on it and reads the list
 * through its adapter's item strings. It checks what is listed and in what order, that tapping a
 * folder row shows that folder's contents and that a back press returns, then taps a book and
 * follows the reader intent that was started. The shelf row is written in the background, so the
 * test polls the DAO for it. The database is closed before and after each test.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.Taps;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.database.BookshelfManager;
import com.tormelin.formattest.FormatFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file browser lists folders and books, goes into a folder and back, and a book tapped goes on the shelf and shows its text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileBrowserTest {
	@Before
	@After
	public void closeDb() {
		BookshelfManager.close();
	}

	/**
	 * Each row's text is its adapter item's toString().
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).toString());
		}
		return names;
	}

	@Test
	public void aBookTappedInTheBrowserGoesOnTheShelfAndOpens() throws Exception {
		File dir = new File(StoragePaths.root, "Novels"); // a folder of the storage (a /tmp one is hidden)
		new File(dir, "Old").mkdirs();
		Files.write(new File(dir, "Beta.txt").toPath(), "Chapter 1\nHello.\n".getBytes("UTF-8"));
		// A one-byte picture on disk, so the browser's filtering can be checked.
		Files.write(new File(dir, "cover.jpg").toPath(), new byte[] {1});
		Files.write(new File(dir, "Old/Gamma.txt").toPath(), "Gamma".getBytes("UTF-8"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class).putExtra("Path", dir.getPath());
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
		ListView list = browser.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Beta.txt", "Old"), names(list)); // books first, pictures left out
		// Row 1 is the folder Old, given the order asserted above.
		Taps.tapRow(list, 1);
		assertEquals(Arrays.asList("Gamma.txt"), names(list));
		// Both down and up are sent as a full back press, which moves the browser up one folder
		// rather than closing it.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("Beta.txt", "Old"), names(list));

		Taps.tapRow(list, 0);
		String beta = new File(dir, "Beta.txt").getAbsolutePath();
		Intent read = shadowOf(browser).getNextStartedActivity();
		assertEquals(beta, read.getStringExtra("absolutePath"));
		// FormatFiles.read opens the book from the reader intent, and the line break between the
		// two lines does not appear in the compared text.
		assertEquals("Chapter 1Hello.", FormatFiles.read(read).getCurrentText().trim());
		// Up to 100 rounds of 20 ms sleep plus 20 ms of looper time.
		for (int i = 0; i < 100 && BookshelfManager.getShelfItemDao().findByPath(beta) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertNotNull("on the shelf", BookshelfManager.getShelfItemDao().findByPath(beta));
	}
}
