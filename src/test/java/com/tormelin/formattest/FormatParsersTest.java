package com.tormelin.formattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.umd.UMDFile;
import com.tormelin.changdulib.parser.chm.CHMFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The readers behind the UMD, EPUB and CHM screens: chapters, text, and damaged files. */
@RunWith(RobolectricTestRunner.class)
public class FormatParsersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		EpubBook.reset();
	}

	@Test
	public void umdGivesChaptersAndTextAtTheirOffsets() throws Exception {
		UMDFile umd = UMDFile.open(FormatFiles.umd(tmp.getRoot(), "a.umd").getPath());
		assertEquals("测试书", umd.getTitle());
		assertEquals("作者", umd.getAuthor());
		assertEquals(2, umd.getChapterCount());
		assertEquals(FormatFiles.CHAPTER_TITLES[1], umd.getChapterTitle(1));
		String text = new String(umd.getText(), StandardCharsets.UTF_16LE);
		assertEquals(FormatFiles.CHAPTER_TEXTS[0] + FormatFiles.CHAPTER_TEXTS[1], text);
		String second = text.substring(umd.getChapterOffset(1) / 2);
		assertTrue(second.startsWith(FormatFiles.CHAPTER_TITLES[1]));
	}

	@Test
	public void damagedUmdIsRefused() throws Exception {
		try {
			UMDFile.open(FormatFiles.damaged(tmp.getRoot(), "bad.umd").getPath());
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void epubGivesMetadataChaptersAndChapterFiles() throws Exception {
		EpubBook book = EpubBook.open(FormatFiles.epub(tmp.getRoot(), "a.epub").getPath());
		assertEquals("urn:test:book-1", book.getMetadata().getIdentifier());
		assertFalse(book.getMetadata().isPartial());
		assertEquals(2, book.getChapterCount());
		assertEquals(FormatFiles.CHAPTER_TITLES[1], book.getChapter(1).getTitle());
		assertEquals("OEBPS/text/ch2.xhtml", book.getChapter(1).getHref());
		assertEquals(1, book.getChapterIndex("OEBPS/text/ch2.xhtml"));
		File chapter = book.getChapterFile(1);
		assertEquals(FormatFiles.html(1), new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
		assertNull(book.getChapter(2));
	}

	@Test
	public void damagedEpubHasNoMetadataAndNoChapters() throws Exception {
		EpubBook book = EpubBook.open(FormatFiles.damaged(tmp.getRoot(), "bad.epub").getPath());
		assertNull(book.getMetadata());
		assertNull(book.getChapter(0));
		assertNotNull(book.getInfo());
	}

	@Test
	public void chmListsTopicsAndReadsStoredAndLzxPages() throws Exception {
		CHMFile chm = CHMFile.open(FormatFiles.chm(tmp.getRoot(), "a.chm").getPath());
		assertNotNull(chm);
		assertEquals(2, chm.getIndexCount());
		assertEquals(FormatFiles.CHAPTER_TITLES[0], chm.getIndexName(0));
		assertEquals(FormatFiles.CHAPTER_TITLES[1], chm.getIndexName(1));
		assertEquals(FormatFiles.html(0), new String(chm.read("/a.htm"), "GBK"));
		File second = chm.getChapterFile(1);
		assertEquals(FormatFiles.html(1), new String(Files.readAllBytes(second.toPath()), "GBK"));
		chm.close();
	}

	@Test
	public void damagedChmIsNotOpened() throws Exception {
		assertNull(CHMFile.open(FormatFiles.damaged(tmp.getRoot(), "bad.chm").getPath()));
	}
}
