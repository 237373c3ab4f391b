/*
 * Opens the generated CHM with the parser and checks its two topic names, the stored first page
 * read by path, and the LZX-packed second page extracted to a file. Each page is compared with
 * FormatFiles.html(i) decoded as GBK. A second test parses a hand-written contents file with an
 * apostrophe in a title. EpubBook is reset after each test.
 */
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

/** The CHM container: topics, and pages stored plain or LZX-compressed (the reader shows only the first). */
@RunWith(RobolectricTestRunner.class)
public class FormatParsersTest {
	/**
	 * Each test gets a fresh temporary directory for its files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Clears what EpubBook keeps between uses, so no test sees an earlier test's book.
		EpubBook.reset();
	}

	@Test
	public void chmListsTopicsAndReadsStoredAndLzxPages() throws Exception {
		CHMFile chm = CHMFile.open(FormatFiles.chm(tmp.getRoot(), "a.chm").getPath());
		assertNotNull(chm);
		assertEquals(2, chm.getIndexCount());
		assertEquals(FormatFiles.CHAPTER_TITLES[0], chm.getIndexName(0));
		assertEquals(FormatFiles.CHAPTER_TITLES[1], chm.getIndexName(1));
		assertEquals(FormatFiles.html(0), new String(chm.read("/a.htm"), "GBK"));
		// The second topic's page lives only in the LZX section, so matching html(1) shows the
		// uncompressed block was decoded.
		File second = chm.getChapterFile(1);
		assertEquals(FormatFiles.html(1), new String(Files.readAllBytes(second.toPath()), "GBK"));
		chm.close();
	}

	/** A topic's title with an apostrophe in it is listed whole. */
	@Test
	public void chmTopicTitleKeepsItsApostrophe() throws Exception {
		File hhc = tmp.newFile("toc.hhc");
		// An ASCII contents file with no charset meta, holding one topic.
		Files.write(hhc.toPath(), ("<HTML><BODY><UL><LI><OBJECT type=\"text/sitemap\"><param name=\"Name\" value=\"Alice's Adventures\">"
				+ "<param name=\"Local\" value=\"a.htm\"></OBJECT></UL></BODY></HTML>").getBytes(StandardCharsets.US_ASCII));
		// flatten() yields the topics as a list; the only one comes first.
		assertEquals("Alice's Adventures", com.tormelin.changdulib.parser.chm.CHMIndex.parse(hhc.getPath()).flatten().get(0).getName());
	}

}
