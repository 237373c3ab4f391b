/*
 * Writes the same short book in GBK and in UTF-8 to a temporary folder and runs BookLoader over
 * it. The tests check encoding detection, paragraphs with byte offsets, search blocks read after a
 * seek, and a trailing paragraph item served after the text. Each test calls open on its own
 * loader before any read.
 */
package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.changdulib.book.item.ParaItem;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.changdulib.reader.ContentElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

/** The text book loader: encoding detection, paragraphs with their file offsets, search blocks. */
public class BookLoaderTest {

	/**
	 * Chinese and English lines, with one \r\n among the \n endings, so offsets cover multi-byte
	 * characters and both kinds of line ending.
	 */
	private static final String BOOK = "第一章 开始\n这是第一段。\r\nChapter 2 The road\nHello world\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The file name carries the charset, and the TemporaryFolder rule deletes the file after each
	 * test.
	 */
	private File write(String charset) throws Exception {
		File f = tmp.newFile("book-" + charset + ".txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write(BOOK.getBytes(charset));
		out.close();
		return f;
	}

	@Test
	public void gbkBookReadsParagraphsWithByteOffsets() throws Exception {
		File f = write("GBK");
		assertEquals(BookLoader.CODE_GBK, BookLoader.detectCode(f.getPath()));
		BookLoader loader = new BookLoader(f, 0);
		loader.open();
		ContentElement first = loader.readContent();
		assertEquals("第一章 开始\n", first.getText());
		// two bytes per Chinese character in GBK, one for the space
		assertEquals(4, first.offsetAt(2));
		ContentElement second = loader.readContent();
		// Paragraphs are contiguous: the second one starts at the byte where the first one ends.
		assertEquals(first.getEndOffset(), second.getStartOffset());
		// A byte offset inside the second paragraph maps to paragraph index 1.
		assertEquals(1, loader.getPageOffset(second.getStartOffset() + 3));
		loader.close();
	}

	@Test
	public void utf8SearchBlockFromASavedOffset() throws Exception {
		File f = write("UTF-8");
		assertEquals(BookLoader.CODE_UTF8, BookLoader.detectCode(f.getPath()));
		BookLoader loader = new BookLoader(f, 0);
		loader.open();
		loader.readContent();
		long second = loader.getLocation();
		loader.seekTo(second, true);
		assertEquals("这是第一段。\r\n", loader.readText());
		String block;
		int found = -1;
		// readText runs before found is tested, so the block after the match is also read and
		// dropped.
		while ((block = loader.readText()) != null && found < 0) {
			found = block.indexOf("road");
		}
		assertTrue(found > 0);
		// Reads all remaining blocks; the assert after it shows that a further call still returns
		// null at the end.
		while (loader.readText() != null) {
		}
		assertNull(loader.readText());
		// The first 8 characters are the six of the paragraph plus \r\n, read as a range from the
		// saved offset to the file's end.
		assertEquals("这是第一段。\r\n", loader.readContent(second, loader.getSize()).substring(0, 8));
	}

	@Test
	public void pageOffsetAtTheEndKeepsTheTrailingItem() throws Exception {
		BookLoader loader = new BookLoader(write("UTF-8"), 0);
		loader.open();
		loader.setParaItems(java.util.Collections.singletonList(new ParaItem(1, "The author's word", null)));
		while (loader.getLocation() < loader.getSize()) {
			loader.readText();
		}
		// At the file's end the index is 3, and the following readText still returns the item's
		// text.
		assertEquals(3, loader.getPageOffset(loader.getSize()));
		assertEquals("The author's word", loader.readText());
		loader.close();
	}
}
