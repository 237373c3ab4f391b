package com.tormelin.formattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.browser.filebrowser.FileBrowser2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The file browser sends each format to its viewer. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserFormatsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		EpubBook.reset();
	}

	private Intent open(File file) {
		FileBrowser2.create(activity).openFile(file, false, file.getName());
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void umdGoesToItsContents() throws Exception {
		File book = FormatFiles.umd(tmp.getRoot(), "book.umd");
		Intent intent = open(book);
		assertEquals(UMDContents.class.getName(), intent.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), intent.getStringExtra("absolutePath"));
	}

	@Test
	public void cbzGoesToTheComicViewer() throws Exception {
		File book = FormatFiles.cbz(tmp.getRoot(), "comic.cbz", 2);
		Intent intent = open(book);
		assertEquals(ComicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), intent.getData().getPath());
	}

	@Test
	public void epubOpensInTheReaderAtItsFirstChapter() throws Exception {
		File book = FormatFiles.epub(tmp.getRoot(), "book.epub");
		Intent intent = open(book);
		assertNotNull(intent);
		assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("urn:test:book-1", intent.getStringExtra("bookID"));
	}

	@Test
	public void damagedEpubEndsInItsErrorMessage() throws Exception {
		File book = FormatFiles.damaged(tmp.getRoot(), "bad.epub");
		open(book);
		assertEquals(activity.getString(R.string.epub_parser_fail), ShadowToast.getTextOfLatestToast());
	}
}
