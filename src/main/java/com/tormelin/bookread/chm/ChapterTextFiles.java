package com.tormelin.bookread.chm;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressedFileReader;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.changdulib.parser.chm.CHMFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The text file the reader opens for a book that is not plain text: a .umd book's text (UTF-16LE
 * with its byte-order mark), the chapter of a .chm book as plain text (UTF-8, one line a paragraph),
 * the chapter of an .epub book as EpubBook.getChapterTextFile gives it, the entry of a .zip or .rar
 * book (chapterIndex its entry id) extracted, an HTML entry or .html book as plain text (a book's in
 * the cache). Any other path is returned as it is, and so is a file that cannot be read.
 */
public final class ChapterTextFiles {
	private ChapterTextFiles() {
	}

	public static String readablePath(String path, int chapterIndex) {
		if (path == null) {
			return null;
		}
		String lower = path.toLowerCase(Locale.ROOT);
		try {
			if (lower.endsWith(".umd")) {
				return UMDContents.load(path) == null ? path : UMDContents.getTextFile(path).getAbsolutePath();
			}
			if (lower.endsWith(".epub")) {
				File text = EpubBook.open(path).getChapterTextFile(Math.max(chapterIndex, 0));
				return text == null ? path : text.getAbsolutePath();
			}
			File html = null;
			File text = null;
			String charset = "UTF-8";
			if (FileBrowser2.endsWithAnyResource(lower, R.array.fileEndingHTML)) {
				html = new File(path);
				text = new File(ApplicationInit.context.getCacheDir(), "html" + File.separator + Integer.toHexString(path.hashCode()) + ".txt");
				text.getParentFile().mkdirs();
			}
			if (lower.endsWith(".zip") || lower.endsWith(".rar")) {
				String entry = extractEntry(path, chapterIndex);
				if (entry == null || !FileBrowser2.endsWithAnyResource(entry, R.array.fileEndingHTML)) {
					return entry == null ? path : entry;
				}
				html = new File(entry);
			}
			if (lower.endsWith(".chm")) {
				CHMFile chm = CHMFile.open(path);
				if (chm != null) {
					html = chm.getChapterFile(Math.max(chapterIndex, 0));
					charset = chm.getEncoding();
					chm.close();
				}
			}
			if (html == null || !html.isFile()) {
				return path;
			}
			if (text == null) {
				text = new File(html.getPath() + ".txt");
			}
			if (!text.isFile() || text.lastModified() < html.lastModified()) {
				String source = new String(Files.readAllBytes(html.toPath()), Charset.forName(charset));
				OutputStream out = new FileOutputStream(text);
				try {
					out.write(htmlToText(source).getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			return text.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		}
	}

	/** Extracts the entry of a zip or rar book whose id (its index among the entries) is entryId; its file, or null. */
	private static String extractEntry(String path, int entryId) throws IOException {
		CompressFile archive = CompressedFileReader.open(path);
		java.util.ArrayList<String> names = archive.getEntryNames();
		try {
			return names == null || entryId < 0 || entryId >= names.size() ? null : archive.extractTo(names.get(entryId), true);
		} finally {
			archive.close();
		}
	}

	/**
	 * The file of the section after chapterIndex in an .epub or .chm book (what the reader opens when
	 * the last page of this one is passed); null at the last section and for other books.
	 */
	public static String nextSection(String path, int chapterIndex) {
		String lower = path == null ? "" : path.toLowerCase(Locale.ROOT);
		File next = null;
		if (lower.endsWith(".epub")) {
			EpubBook book = EpubBook.open(path);
			next = book == null ? null : book.getChapterFile(Math.max(chapterIndex, 0) + 1);
		} else if (lower.endsWith(".chm")) {
			CHMFile chm = CHMFile.open(path);
			if (chm != null) {
				next = chm.getChapterFile(Math.max(chapterIndex, 0) + 1);
				chm.close();
			}
		}
		return next == null ? null : next.getAbsolutePath();
	}

	/** The text of an HTML page: blocks and line breaks become line ends, tags go, entities are read. */
	static String htmlToText(String html) {
		String s = html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "")
				.replaceAll("[\\r\\n]+", " ")
				.replaceAll("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr|title)>", "\n")
				.replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		StringBuilder out = new StringBuilder();
		for (String line : s.split("\n")) {
			if (line.trim().length() > 0) {
				out.append(line.trim()).append('\n');
			}
		}
		return out.toString();
	}
}
