package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.filebrowser.FileBrowser2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** C3: a zip book opened from the file browser lists its text entries; a tap opens one in the reader. */
@RunWith(RobolectricTestRunner.class)
public class CompressedBookTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipFromTheBrowserListsItsEntriesAndOpensOne() throws Exception {
		File zip = new File(tmp.getRoot(), "book.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] {"cover.jpg", "b.txt", "a.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(("text of " + name).getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowser2.create(shelf).openFile(zip, false, zip.getName());
		ShadowLooper.idleMainLooper();
		Intent list = shadowOf(shelf).getNextStartedActivity();
		assertEquals(CompressFileActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(zip.getAbsolutePath(), list.getStringExtra("compressfilepath"));

		CompressFileActivity entries = Robolectric.buildActivity(CompressFileActivity.class, list).setup().get();
		ListView view = entries.findViewById(android.R.id.list);
		assertEquals(2, view.getAdapter().getCount());
		view.performItemClick(null, 0, 0);
		Intent read = shadowOf(entries).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("a.txt", read.getStringExtra("chapterName"));
		assertEquals(2, read.getIntExtra("chapterIndex", -1));
		assertEquals(zip.getAbsolutePath(), read.getStringExtra("compressFileAbsolutePath"));
	}
}
