/*
 * Builds a two-chapter EPUB zip in a temporary folder and opens it through FileBrowser2.
 * FileBrowser2 starts TextViewerActivity, and the tests build that activity from the started
 * intent. The first test reads the first page, turns a page by tapping the right edge, and jumps
 * to chapter 2 through the contents screen, passing its result back by hand. The second test sets
 * an active Wi-Fi network and turns pages until chapter 2's heading shows in the same reader, then
 * turns back once. EpubBook.reset runs after each test; NATIVE graphics and the fixed screen
 * qualifiers give the text pages a real, fixed-size layout.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.Taps;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.filebrowser.FileBrowser2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An EPUB book opened from the file browser: first chapter, paging, jump by chapter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EpubReaderTest {
	/**
	 * JUnit creates the folder before each test and deletes it afterwards, so each test writes its
	 * own two.epub.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		EpubBook.reset();
	}

	/**
	 * Writes one zip entry holding the text as UTF-8 bytes.
	 */
	private static void put(ZipOutputStream z, String name, String text) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(text.getBytes("UTF-8"));
		z.closeEntry();
	}

	private File epub() throws Exception {
		File f = new File(tmp.getRoot(), "two.epub");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		// The mimetype entry is written first, where EPUB readers look for it.
		put(z, "mimetype", "application/epub+zip");
		// The container points to OEBPS/content.opf, the package read next.
		put(z, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		// The spine orders c1 before c2, which sets chapter order; the manifest's ncx item
		// supplies the table of contents.
		put(z, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">urn:test:two</dc:identifier><dc:title>Two Rivers</dc:title><dc:creator>C. Author</dc:creator></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
		// The two navPoint labels fill the contents list, which is why that list is later expected
		// to have 2 rows.
		put(z, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
				+ "<navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>The East River</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"p2\" playOrder=\"2\"><navLabel><text>The West River</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>");
		StringBuilder c1 = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>The East River</h1>");
		for (int i = 1; i <= 80; i++) {
			c1.append("<p>East line ").append(i).append(": the boat went slowly down the river past the mill.</p>");
		}
		put(z, "OEBPS/c1.xhtml", c1.append("</body></html>").toString());
		// Chapter 2 is one short page that begins with its heading, "The West River".
		put(z, "OEBPS/c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>The West River</h1><p>West line 1: the water was cold.</p></body></html>");
		z.close();
		return f;
	}

	/** It opens at chapter 1, a turn shows the next page of it, the contents jump to chapter 2. */
	@Test
	public void epubOpensPagesAndJumpsByChapter() throws Exception {
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		// Idling lets any start that was posted run before getNextStartedActivity is read.
		FileBrowser2.create(shelf).openFile(epub(), false, "two.epub");
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<TextViewerActivity> c = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
		TextDraw draw = ReaderOnlineTest.page(c.get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().contains("East line 1:"));

		// The alternate text is captured before the turn, so the page after the turn can be shown
		// to differ.
		String first = draw.getAlternateText();
		ReaderOnlineNextChapterTest.tap(c, 0.9f); // the page's right edge
		// Advances the main looper's clock by 600 ms so delayed work from the turn runs.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		String next = ReaderOnlineTest.page(c.get()).getAlternateText();
		assertNotEquals(first, next);
		assertTrue(next, next.contains("East line"));

		// The contents menu item starts EpubInfoActivity for a result.
		com.tormelin.readertest.TextReaderTest.menuItem(c.get(), com.tormelin.R.string.text_menu_contents);
		Intent toc = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(EpubInfoActivity.class.getName(), toc.getComponent().getClassName());
		EpubInfoActivity contents = Robolectric.buildActivity(EpubInfoActivity.class, toc).setup().get();
		android.widget.ListView list = (android.widget.ListView) contents.findViewById(com.tormelin.R.id.epub_info_list);
		assertEquals(2, list.getAdapter().getCount());
		Taps.tapRow(list, 1);
		// Robolectric does not deliver results on its own, so the contents screen's result code
		// and intent are handed back to the viewer here.
		shadowOf(c.get()).receiveResult(toc, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		// the chapter opens in a new viewer, as the reader opens any other chapter of a file
		Intent chapter = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), chapter.getComponent().getClassName());
		draw = ReaderOnlineTest.page(Robolectric.buildActivity(TextViewerActivity.class, chapter).setup().get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().contains("West line 1:"));
	}

	/**
	 * On Wi-Fi the next chapter opens in the same reader: turning past chapter 1's last page by the page's edge shows chapter 2's text;
	 * the left edge on its first page goes back to chapter 1's last page.
	 */
	@Test
	public void edgeTurnPastTheLastPageOpensTheNextChapter_andBackTheLastPageBefore() throws Exception {
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowser2.create(shelf).openFile(epub(), false, "two.epub");
		ShadowLooper.idleMainLooper();
		ActivityController<TextViewerActivity> c = Robolectric.buildActivity(TextViewerActivity.class,
				shadowOf(shelf).getNextStartedActivity()).setup();
		String seen = ReaderOnlineTest.page(c.get()).getCurrentText();
		ConnectivityManager net = (ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is made active only after the reader opens; the next chapter then opens in this
		// same viewer.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Runs at most 60 rounds and taps only while chapter 1 text is shown, so no tap lands
		// while chapter 2 is loading.
		for (int i = 0; i < 60 && !seen.startsWith("The West River"); i++) {
			if (seen.contains("East line")) {
				ReaderOnlineNextChapterTest.tap(c, 0.9f); // the page's right edge
			}
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
			Thread.sleep(20); // the chapter is read in the background
			// findPage may return null while the new chapter is being laid out; an empty string
			// keeps the loop going.
			TextDraw t = com.tormelin.formattest.FormatFiles.findPage(c.get().getWindow().getDecorView());
			seen = t == null ? "" : t.getCurrentText();
		}
		assertTrue(seen, seen.startsWith("The West River"));
		// One tap on the left edge of chapter 2's first page should go back to the end of chapter
		// 1.
		ReaderOnlineNextChapterTest.tap(c, 0.1f); // the page's left edge
		for (int i = 0; i < 20 && !seen.contains("East line 80:"); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
			// Reads the last paragraph of the current page layout, which is what the final check
			// compares.
			seen = String.valueOf(ReaderOnlineTest.page(c.get()).getCurrentPageLayout().getParagraphs().getLast().getBuffer());
		}
		assertTrue(seen, seen.startsWith("East line 80:")); // the chapter's last line ends the page
	}
}
