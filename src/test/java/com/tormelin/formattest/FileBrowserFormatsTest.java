/*
 * Opens book files generated by FormatFiles through FileBrowser2 from a bare host Activity, takes
 * the intent it starts, and uses FormatFiles.read to get the reader's page. CHM and EPUB open
 * TextViewerActivity, and turnPastTheEnd taps forward until the reader changes page or starts the
 * next chapter; UMD goes through UMDContents first; HTML is shown as text; damaged files end in an
 * error toast. Native graphics and a fixed screen size give the reader a real area to lay pages
 * out in.
 */
package com.tormelin.formattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.setting.ReadSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Books the file browser opens in the reader: CHM, UMD through its contents, EPUB. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileBrowserFormatsTest {
	/**
	 * Each test writes its files to a fresh temporary folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity browser;

	@Before
	public void setUp() {
		// A plain Activity hosts the file browser, and the intents it starts are recorded on that
		// Activity's shadow.
		browser = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// This runs after every test, including failing ones, so whatever EpubBook.reset clears
		// does not carry over into the next test.
		EpubBook.reset();
	}

	private Intent open(File file) {
		FileBrowser2.create(browser).openFile(file, false, file.getName());
		// Idling the main looper lets work posted by openFile run; the method returns null when
		// nothing was started, which the damaged-CHM test expects.
		ShadowLooper.idleMainLooper();
		return shadowOf(browser).getNextStartedActivity();
	}

	@Test
	public void chmOpensInTheReaderAtItsFirstTopic() throws Exception {
		ReadSettings.getInstance().setReadMode(0); // pages turn one by one
		Intent intent = open(FormatFiles.chm(tmp.getRoot(), "book.chm"));
		assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
		TextDraw page = FormatFiles.read(intent);
		assertTrue(page.getCurrentText(), page.getCurrentText().startsWith("第一章 开始第一句话。"));
		// The first page must not reach the chapter's closing text, so the chapter spans more than
		// one page and turning is needed.
		assertFalse(page.getCurrentText().contains("最后一句话"));

		// past the topic's last page the reader moves on to the next topic
		String seen = turnPastTheEnd((TextViewerActivity) page.getContext());
		assertTrue(seen, seen.startsWith("第二章 结束"));
	}

	/** The reader's contents item opens the CHM index screen (request 10000); the topic picked opens in the reader. */
	@Test
	public void chmContentsFromTheReaderOpenTheTopicPicked() throws Exception {
		TextDraw page = FormatFiles.read(open(FormatFiles.chm(tmp.getRoot(), "book.chm")));
		TextViewerActivity reader = (TextViewerActivity) page.getContext();
		// The contents item is chosen through the reader's menu, using the helper from
		// TextReaderTest.
		com.tormelin.readertest.TextReaderTest.menuItem(reader, R.string.text_menu_contents);
		ShadowActivity.IntentForResult index = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(CHMIndex2Activity.class.getName(), index.intent.getComponent().getClassName());
		assertEquals(10000, index.requestCode);
		CHMIndex2Activity contents = Robolectric.buildActivity(CHMIndex2Activity.class, index.intent).setup().get();
		ListView list = contents.findViewById(R.id.content_list);
		// The index screen fills its list asynchronously, so the test polls up to 40 times, 50 ms
		// apart (about 2 s), idling the looper each time.
		for (int i = 0; i < 40 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, list.getAdapter().getCount());
		Taps.tapRow(list, 1);
		// Handing the index screen's result back to the reader stands in for onActivityResult; the
		// reader then starts a new reader for the picked topic.
		shadowOf(reader).receiveResult(index.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		Intent topic = shadowOf(reader).getNextStartedActivity();
		assertTrue(FormatFiles.read(topic).getCurrentText().startsWith("第二章 结束"));
	}

	/** Turns a page with a tap and follows the reader into the next chapter's text it opens. */
	static String turnPastTheEnd(TextViewerActivity reader) throws Exception {
		// The starting text is the baseline for noticing that a tap changed the page.
		String text = FormatFiles.findPageText(reader);
		// Up to three taps, each followed by 50 rounds of 50 ms looper time plus a 25 ms sleep.
		// The method returns the text of a newly started reader or of a changed page, and
		// otherwise the current text, so the caller's assertion shows what was on screen.
		for (int k = 0; k < 3; k++) {
			FormatFiles.tapRight(reader);
			for (int i = 0; i < 50; i++) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
				Intent next = shadowOf(reader).getNextStartedActivity();
				if (next != null) {
					return FormatFiles.read(next).getCurrentText();
				}
				String now = FormatFiles.findPageText(reader);
				if (!now.equals(text)) {
					return now;
				}
				Thread.sleep(25);
			}
		}
		return FormatFiles.findPageText(reader);
	}

	@Test
	public void umdContentsOpenTheReaderAtTheChapterPicked() throws Exception {
		File book = FormatFiles.umd(tmp.getRoot(), "book.umd");
		Intent intent = open(book);
		assertEquals(UMDContents.class.getName(), intent.getComponent().getClassName());
		UMDContents contents = Robolectric.buildActivity(UMDContents.class, intent).setup().get();
		ListView list = contents.findViewById(R.id.umd_chapter_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(FormatFiles.CHAPTER_TITLES[0], list.getAdapter().getItem(0));

		Taps.tapRow(list, 1);
		// Picking a row finishes the contents screen as it starts the reader.
		assertTrue(contents.isFinishing());
		Intent next = shadowOf(contents).getNextStartedActivity();
		int offset = (int) next.getLongExtra("location", -1);
		// the reader asks the contents for chapter names and starts by offset
		assertEquals(FormatFiles.CHAPTER_TITLES[1], UMDContents.getChapterName(offset + 4));
		assertEquals(-1, UMDContents.findChapterOffset(offset + 4, 2));
		TextDraw page = FormatFiles.read(next);
		// the page starts with the chapter picked, decoded
		assertTrue(page.getCurrentLocation() <= offset && offset < page.getEndOffset());
		assertTrue(page.getCurrentText(), page.getCurrentText().startsWith("第二章 结束最后一句话。"));
	}

	@Test
	public void epubOpensInTheReaderAtItsFirstChapter() throws Exception {
		ReadSettings.getInstance().setReadMode(0); // pages turn one by one
		Intent intent = open(FormatFiles.epub(tmp.getRoot(), "book.epub"));
		assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
		// The bookID extra carries the EPUB's identifier.
		assertEquals("urn:test:book-1", intent.getStringExtra("bookID"));
		TextDraw page = FormatFiles.read(intent);
		assertTrue(page.getCurrentText(), page.getCurrentText().startsWith("第一章 开始第一句话。"));
		assertFalse(page.getCurrentText().contains("最后一句话"));

		// past the last page of chapter 1 the reader moves on to chapter 2
		String seen = turnPastTheEnd((TextViewerActivity) page.getContext());
		assertTrue(seen, seen.startsWith("第二章 结束"));
	}

	@Test
	public void damagedEpubEndsInItsErrorMessage() throws Exception {
		open(FormatFiles.damaged(tmp.getRoot(), "bad.epub"));
		assertEquals(browser.getString(R.string.epub_parser_fail), ShadowToast.getTextOfLatestToast());
	}

	/** An .html book from the file browser shows its text, not its markup. */
	@Test
	public void htmlOpensInTheReaderAsText() throws Exception {
		File book = tmp.newFile("page.html");
		java.nio.file.Files.write(book.toPath(), "<html><head><title>Page</title></head><body><p>First line &amp; more.</p><p>Second line.</p></body></html>".getBytes("UTF-8"));
		TextDraw page = FormatFiles.read(open(book));
		// Markup is dropped and &amp; becomes &; the two paragraphs are expected to run together
		// with no separator.
		assertTrue(page.getCurrentText(), page.getCurrentText().startsWith("First line & more.Second line."));
	}

	@Test
	public void damagedChmEndsInItsErrorMessage() throws Exception {
		// A damaged CHM starts no reader and shows only the unzip_fail toast.
		assertNull(open(FormatFiles.damaged(tmp.getRoot(), "bad.chm")));
		assertEquals(browser.getString(R.string.unzip_fail), ShadowToast.getTextOfLatestToast());
	}
}
