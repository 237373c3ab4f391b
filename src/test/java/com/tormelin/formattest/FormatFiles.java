/*
 * Writes small sample books to disk for the tests. It builds a UMD-style file of '#' sections and
 * '$' blocks, an EPUB zip, a comic zip of PNG pages, a CHM container with one stored and one
 * LZX-packed page, and a plain-text damaged file. Each builder puts its bytes in a
 * ByteArrayOutputStream or an ordered name-to-bytes map, then passes them to write or zip, which
 * create the file under the given directory and return it. All the text books use the same two
 * chapter titles and texts, so tests can compare parser output with the constants or with html(i).
 * The last helpers start the reader activity under Robolectric and find its page view on screen.
 */
package com.tormelin.formattest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Small books of each format, written by the tests themselves. */
public final class FormatFiles {
	/**
	 * Only static helpers live here, so no instance is ever made.
	 */
	private FormatFiles() {
	}

	public static final String[] CHAPTER_TITLES = {"第一章 开始", "第二章 结束"};
	/**
	 * Each text starts with its own title line; html(i) splits these texts on the newlines, and
	 * the UMD builder swaps the newlines for paragraph separators.
	 */
	public static final String[] CHAPTER_TEXTS = {"第一章 开始\n第一句话。第二句话！\n", "第二章 结束\n最后一句话。\n"};

	// ---- UMD ----

	static File umd(File dir, String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The four-byte header value comes first; after it come the '#' sections and '$' blocks,
		// written strictly in the order of the calls below.
		le32(out, 0xde9a9b89);
		section(out, 0x01, new byte[]{1, 0x11, 0x22});
		// Title and author are UTF-16LE with no terminator; section stores a one-byte total
		// length, so each must stay within 250 bytes.
		section(out, 0x02, "测试书".getBytes(StandardCharsets.UTF_16LE));
		section(out, 0x03, "作者".getBytes(StandardCharsets.UTF_16LE));
		StringBuilder text = new StringBuilder();
		// One byte offset per chapter into the UTF-16LE content.
		int[] offsets = new int[CHAPTER_TEXTS.length];
		for (int i = 0; i < CHAPTER_TEXTS.length; i++) {
			// A char count times two gives bytes, since every char here is two bytes: chapter 0
			// (18 chars) starts at 0 and chapter 1 at 36.
			offsets[i] = text.length() * 2;
			// The swap to U+2029 is one char for one, so lengths and offsets stay as computed.
			text.append(CHAPTER_TEXTS[i].replace('\n', '\u2029'));
		}
		byte[] content = text.toString().getBytes(StandardCharsets.UTF_16LE);
		ByteArrayOutputStream len = new ByteArrayOutputStream();
		// The content's total byte length, 64 here (32 chars), goes in section 0x0b as a four-byte
		// value.
		le32(len, content.length);
		section(out, 0x0b, len.toByteArray());
		section(out, 0x83, new byte[]{1, 2, 3, 4});
		ByteArrayOutputStream offs = new ByteArrayOutputStream();
		for (int o : offsets) {
			le32(offs, o);
		}
		// The offsets block directly follows section 0x83; with two chapters it holds 8 bytes.
		block(out, offs.toByteArray());
		section(out, 0x84, new byte[]{5, 6, 7, 8});
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		for (String t : CHAPTER_TITLES) {
			byte[] b = t.getBytes(StandardCharsets.UTF_16LE);
			// Each title is preceded by its byte length in one byte, and write(int) keeps only the
			// low eight bits, so a title must stay under 256 bytes; 第一章 开始 is 6 chars, giving 12.
			titles.write(b.length);
			titles.write(b, 0, b.length);
		}
		block(out, titles.toByteArray());
		// the text in two zlib blocks
		int half = content.length / 2 & ~1;
		// Division binds before &, so half is content.length / 2 with its low bit cleared and the
		// cut never splits a UTF-16 char: 64 bytes give two 32-byte halves, each deflated as its
		// own stream.
		block(out, deflate(content, 0, half));
		block(out, deflate(content, half, content.length - half));
		section(out, 0x81, new byte[]{9, 9, 9, 9});
		// A block holding the four-byte values 1 and 2 follows section 0x81.
		block(out, new byte[]{1, 0, 0, 0, 2, 0, 0, 0});
		section(out, 0x0c, new byte[]{0, 0, 0, 0});
		return write(new File(dir, name), out.toByteArray());
	}

	/**
	 * Writes a '#' section: the id low byte first, a zero byte, then a one-byte length that counts
	 * these five header bytes plus the data; data over 250 bytes would wrap that length.
	 */
	private static void section(ByteArrayOutputStream out, int id, byte[] data) {
		out.write('#');
		out.write(id & 0xff);
		out.write(id >> 8);
		out.write(0);
		out.write(5 + data.length);
		out.write(data, 0, data.length);
	}

	/**
	 * Writes a '$' block: a fixed four-byte value, then a length counting the nine header bytes
	 * plus the data, e.g. 17 for the 8-byte offsets block.
	 */
	private static void block(ByteArrayOutputStream out, byte[] data) {
		out.write('$');
		le32(out, 0x12345678);
		le32(out, 9 + data.length);
		out.write(data, 0, data.length);
	}

	/**
	 * Compresses data[off, off + len) into one zlib stream.
	 */
	private static byte[] deflate(byte[] data, int off, int len) {
		Deflater d = new Deflater();
		d.setInput(data, off, len);
		// Calling finish() before the loop makes deflate drain all remaining output until
		// finished() turns true; without it the loop would never end.
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			int n = d.deflate(buf);
			out.write(buf, 0, n);
		}
		// end() frees the Deflater's native memory at once instead of waiting for garbage
		// collection.
		d.end();
		return out.toByteArray();
	}

	// ---- EPUB ----

	public static File epub(File dir, String name) throws IOException {
		// LinkedHashMap keeps insertion order, so mimetype becomes the first zip entry and the
		// rest follow in the order put.
		Map<String, byte[]> e = new LinkedHashMap<String, byte[]>();
		e.put("mimetype", utf8("application/epub+zip"));
		// Points the container at OEBPS/content.opf, the package added next.
		e.put("META-INF/container.xml", utf8("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"));
		// The manifest lists the NCX and both chapters, and the spine orders c1 before c2 with
		// toc.ncx as its table of contents.
		e.put("OEBPS/content.opf", utf8("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">urn:test:book-1</dc:identifier><dc:title>测试书</dc:title><dc:creator>作者</dc:creator><dc:language>zh</dc:language></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"));
		StringBuilder nav = new StringBuilder("<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>");
		for (int i = 0; i < CHAPTER_TITLES.length; i++) {
			// Point i gets id p<i> and playOrder i + 1 and links to text/ch<i+1>.xhtml#top; titles
			// go in unescaped.
			nav.append("<navPoint id=\"p").append(i).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
					.append(CHAPTER_TITLES[i]).append("</text></navLabel><content src=\"text/ch").append(i + 1).append(".xhtml#top\"/></navPoint>");
		}
		e.put("OEBPS/toc.ncx", utf8(nav.append("</navMap></ncx>").toString()));
		// Chapter i is stored as text/ch<i+1>.xhtml, matching the manifest hrefs.
		for (int i = 0; i < CHAPTER_TEXTS.length; i++) {
			e.put("OEBPS/text/ch" + (i + 1) + ".xhtml", utf8(html(i)));
		}
		return zip(new File(dir, name), e);
	}

	/**
	 * Builds a chapter's XHTML page: its first line becomes the title, and every line, title
	 * included, becomes its own paragraph. split drops the trailing empty string, so chapter 0
	 * gives two paragraphs, its title and its sentence line. The parser tests compare decoded
	 * pages with this exact string.
	 */
	public static String html(int chapter) {
		String[] lines = CHAPTER_TEXTS[chapter].split("\n");
		StringBuilder sb = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + lines[0] + "</title></head><body>");
		for (String line : lines) {
			sb.append("<p>").append(line).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	// ---- comics ----

	static File cbz(File dir, String name, int pages) throws IOException {
		Map<String, byte[]> e = new LinkedHashMap<String, byte[]>();
		// A non-image entry sits first, and the pages follow from the highest number down, so the
		// zip order differs from page order.
		e.put("readme.txt", utf8("not a page"));
		for (int i = pages; i >= 1; i--) {
			// Page i is pages/0i.png, 40 + 10i wide and 60 high, opaque, with colour i * 0x402010;
			// page 2 is 60x60 in 0xff804020.
			e.put(String.format("pages/%02d.png", i), png(40 + i * 10, 60, 0xff000000 | (i * 0x402010)));
		}
		return zip(new File(dir, name), e);
	}

	/**
	 * Fills a w by h ARGB image with one colour, pixel by pixel, and returns it encoded as PNG
	 * bytes in memory.
	 */
	static byte[] png(int w, int h, int argb) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, argb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- CHM ----

	/**
	 * A CHM whose contents file and first page are stored (section 0) and whose second page is in
	 * the LZX section, packed as one uncompressed LZX block.
	 */
	static File chm(File dir, String name) throws IOException {
		// The contents file lists two topics; the second points to sub/b.htm with an #x anchor,
		// which a reader must strip to find the file entry.
		String hhc = "<HTML><HEAD><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"></HEAD><BODY><UL>"
				+ "<LI><OBJECT type=\"text/sitemap\"><param name=\"Name\" value=\"" + CHAPTER_TITLES[0] + "\"><param name=\"Local\" value=\"a.htm\"></OBJECT>"
				+ "<LI><OBJECT type=\"text/sitemap\"><param name=\"Name\" value=\"" + CHAPTER_TITLES[1] + "\"><param name=\"Local\" value=\"sub/b.htm#x\"></OBJECT>"
				+ "</UL></BODY></HTML>";
		// The meta tag names gb2312, while the bytes are encoded as GBK, which covers the same
		// Chinese text; the tests decode with GBK too.
		byte[] hhcBytes = hhc.getBytes("GBK");
		byte[] page1 = html(0).getBytes("GBK");
		byte[] page2 = html(1).getBytes("GBK");

		// section 1: page2 as one uncompressed LZX block after the E8 bit
		ByteArrayOutputStream lzx = new ByteArrayOutputStream();
		BitWriter bits = new BitWriter(lzx);
		bits.write(0, 1); // no E8 translation
		bits.write(3, 3); // uncompressed block
		// The block size is 24 bits, written as the high 16 and then the low 8.
		bits.write(page2.length >> 8, 16);
		bits.write(page2.length & 0xff, 8);
		// Pads to the next 16-bit word before the raw bytes start.
		bits.alignForUncompressed();
		// These three values of 1 are the repeat offsets an LZX uncompressed block carries after
		// its alignment.
		le32(lzx, 1);
		le32(lzx, 1);
		le32(lzx, 1);
		lzx.write(page2, 0, page2.length);
		// An odd-length uncompressed block takes one pad byte, so the stream stays on 16-bit
		// words.
		if ((page2.length & 1) != 0) {
			lzx.write(0);
		}
		byte[] compressed = lzx.toByteArray();
		// Control data: the value 6 and the LZXC tag, then the commented settings and the values 1
		// and 0.
		ByteArrayOutputStream control = new ByteArrayOutputStream();
		le32(control, 6);
		control.write('L'); control.write('Z'); control.write('X'); control.write('C');
		le32(control, 2); // version
		le32(control, 2); // reset interval, 2 x 32 KB
		le32(control, 2); // window, 2 x 32 KB
		le32(control, 1);
		le32(control, 0);
		ByteArrayOutputStream reset = new ByteArrayOutputStream();
		le32(reset, 2);
		le32(reset, 1); // one entry
		// Each reset entry is 8 bytes, one le64, and the header length 0x28 = 40 counts four
		// four-byte and three eight-byte fields.
		le32(reset, 8);
		le32(reset, 0x28);
		le64(reset, page2.length);
		le64(reset, compressed.length);
		// Block size 0x8000; the single entry that follows places the only reset at compressed
		// offset 0.
		le64(reset, 0x8000);
		le64(reset, 0);

		// Each entry holds {name, section, offset, length}.
		List<Object[]> files = new ArrayList<Object[]>();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		Object[][] section0 = {{"/toc.hhc", hhcBytes}, {"/a.htm", page1},
				{"::DataSpace/Storage/MSCompressed/Content", compressed},
				{"::DataSpace/Storage/MSCompressed/ControlData", control.toByteArray()},
				{"::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable", reset.toByteArray()}};
		for (Object[] f : section0) {
			byte[] data = (byte[]) f[1];
			// Section 0 files are laid end to end in content, each recording its start in that
			// run: /toc.hhc at 0, /a.htm at hhcBytes.length.
			files.add(new Object[]{f[0], 0, content.size(), data.length});
			content.write(data, 0, data.length);
		}
		// /sub/b.htm lives in section 1 at uncompressed offset 0, so it can only be read by
		// decoding the LZX content above.
		files.add(new Object[]{"/sub/b.htm", 1, 0, page2.length});

		// one directory chunk
		int chunkSize = 0x1000;
		// A single listing chunk holds every entry; arraycopy throws if the entries exceed 0x1000
		// - 0x14 bytes.
		byte[] chunk = new byte[chunkSize];
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		for (Object[] f : files) {
			// Each entry is the name length as encint, the UTF-8 name, then section, offset and
			// length as encints.
			byte[] n = ((String) f[0]).getBytes(StandardCharsets.UTF_8);
			encint(entries, n.length);
			entries.write(n, 0, n.length);
			encint(entries, (Integer) f[1]);
			encint(entries, (Integer) f[2]);
			encint(entries, (Integer) f[3]);
		}
		byte[] ent = entries.toByteArray();
		System.arraycopy(new byte[]{'P', 'M', 'G', 'L'}, 0, chunk, 0, 4);
		// Offset 4 holds the chunk's free bytes: its size less the 0x14 header and the entries.
		putLe32(chunk, 4, chunkSize - 0x14 - ent.length);
		// -1 at offsets 12 and 16 marks no previous and no next chunk.
		putLe32(chunk, 12, -1);
		putLe32(chunk, 16, -1);
		System.arraycopy(ent, 0, chunk, 0x14, ent.length);

		// The ITSF header is 0x60 bytes (the tag, five four-byte words, 32 zero bytes, five
		// eight-byte values), so the directory starts right after it.
		int dirOffset = 0x60;
		// The directory is the 0x54-byte ITSP header plus the one chunk; content starts at 0x60 +
		// 0x54 + 0x1000 = 0x10B4.
		int dirLength = 0x54 + chunkSize;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('I'); out.write('T'); out.write('S'); out.write('F');
		le32(out, 3);
		le32(out, 0x60);
		le32(out, 1);
		le32(out, 0);
		le32(out, 0x0804);
		out.write(new byte[32], 0, 32);
		// Two zero 64-bit values precede the directory offset, the directory length and the
		// content offset.
		le64(out, 0);
		le64(out, 0);
		le64(out, dirOffset);
		le64(out, dirLength);
		le64(out, dirOffset + dirLength);
		// ITSP
		out.write('I'); out.write('T'); out.write('S'); out.write('P');
		le32(out, 1);
		// Header length 0x54 = 84: the tag, sixteen four-byte values and 16 zero bytes, so the
		// chunk follows at once.
		le32(out, 0x54);
		le32(out, 10);
		le32(out, chunkSize);
		le32(out, 2);
		le32(out, 1);
		// No index chunk (-1), and the single listing chunk 0 is both the first and the last.
		le32(out, -1);
		le32(out, 0);
		le32(out, 0);
		le32(out, -1);
		le32(out, 1); // chunks
		le32(out, 0x0804);
		out.write(new byte[16], 0, 16);
		le32(out, 0x54);
		le32(out, -1);
		le32(out, -1);
		le32(out, -1);
		// Chunk then content, matching the content offset written in the ITSF header.
		out.write(chunk, 0, chunk.length);
		out.write(content.toByteArray(), 0, content.size());
		return write(new File(dir, name), out.toByteArray());
	}

	/**
	 * Writes v in 7-bit groups, most significant first, setting the high bit on every byte but the
	 * last: 200 needs n = 2 and becomes 0x81 0x48, and 0 is a single 0 byte.
	 */
	private static void encint(ByteArrayOutputStream out, long v) {
		int n = 1;
		while ((v >>> (7 * n)) != 0) {
			n++;
		}
		for (int i = n - 1; i >= 0; i--) {
			int b = (int) (v >>> (7 * i)) & 0x7f;
			out.write(i > 0 ? b | 0x80 : b);
		}
	}

	/** LZX bits: 16-bit little-endian words, filled from the high bit. */
	private static class BitWriter {
		private final ByteArrayOutputStream out;
		/**
		 * Bits gathered so far, the newest in the lowest bit; never more than 16.
		 */
		private int word;
		/**
		 * Bits in word, 0 to 15 between calls.
		 */
		private int used;

		BitWriter(ByteArrayOutputStream out) {
			this.out = out;
		}

		/**
		 * Shifts the low count bits of value into word, most significant first; each 16th bit
		 * triggers flush, which writes the word low byte first.
		 */
		void write(int value, int count) {
			for (int i = count - 1; i >= 0; i--) {
				word = (word << 1) | ((value >> i) & 1);
				if (++used == 16) {
					flush();
				}
			}
		}

		private void flush() {
			out.write(word & 0xff);
			out.write((word >> 8) & 0xff);
			word = 0;
			used = 0;
		}

		/** An uncompressed block's header is followed by 1 to 16 padding bits. */
		void alignForUncompressed() {
			// When already aligned a full 16 zero bits still go out, since the padding is never
			// empty; after the 28 header bits used is 12, so 4 bits pad.
			if (used == 0) {
				write(0, 16);
			} else {
				write(0, 16 - used);
			}
		}
	}

	// ---- shared ----

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static File zip(File file, Map<String, byte[]> entries) throws IOException {
		// Entries are written in the map's iteration order with ZipOutputStream's default
		// compression.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			zip.putNextEntry(new ZipEntry(e.getKey()));
			zip.write(e.getValue());
			zip.closeEntry();
		}
		// close() writes the zip's central directory; the file is only a complete zip after it.
		zip.close();
		return file;
	}

	static File write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	/** A file that is none of the formats: the damaged book of each test. */
	public static File damaged(File dir, String name) throws IOException {
		// The same bytes serve for every extension; the tests change only the file name.
		return write(new File(dir, name), utf8("this is not a book at all, just some text"));
	}

	/**
	 * Writes the low four bytes of v, lowest first; write(int) keeps the low eight bits of each
	 * shift, so 0x12345678 gives 78 56 34 12.
	 */
	private static void le32(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	private static void le64(ByteArrayOutputStream out, long v) {
		le32(out, (int) v);
		// Low word first, then the high word via an unsigned shift.
		le32(out, (int) (v >>> 32));
	}

	/**
	 * Same byte order as le32, but written into an existing array at off.
	 */
	private static void putLe32(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	// ---- the reader

	/** Starts the reader with the intent and waits until its page shows text (the book loads off the main thread). */
	public static com.tormelin.bookread.text.textpanel.TextDraw read(android.content.Intent intent) throws InterruptedException {
		// setup() runs the activity through create, start and resume, so its views exist before
		// polling.
		android.app.Activity reader = org.robolectric.Robolectric
				.buildActivity(com.tormelin.bookread.text.TextViewerActivity.class, intent).setup().get();
		// Up to 200 rounds: each advances the main looper 50 ms and then sleeps 20 ms of real time
		// for the loading thread, about 4 s of real waiting before failing.
		for (int i = 0; i < 200; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			com.tormelin.bookread.text.textpanel.TextDraw page = findPage(reader.getWindow().getDecorView());
			// A page counts as shown only once its text is non-empty; an empty page means the book
			// is still loading.
			if (page != null && page.getCurrentText().length() > 0) {
				return page;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no page shown");
	}

	/** A tap on the right of the page, as a reader turns to the next page. */
	static void tapRight(android.app.Activity reader) {
		// The page must be found and laid out: a null page throws, and zero size puts the tap at
		// the corner.
		android.view.View page = findPage(reader.getWindow().getDecorView());
		float x = page.getWidth() * 0.9f, y = page.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart.
		reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	static String findPageText(android.app.Activity reader) {
		com.tormelin.bookread.text.textpanel.TextDraw page = findPage(reader.getWindow().getDecorView());
		// Gives "" instead of null, so callers can compare strings directly.
		return page == null ? "" : page.getCurrentText();
	}

	/** The reader's page view under {@code v} (the one on screen), null when there is none. */
	public static com.tormelin.bookread.text.textpanel.TextDraw findPage(android.view.View v) {
		// Depth-first search in child order; a TextDraw with no parent is passed over, so only an
		// attached page is returned.
		if (v instanceof com.tormelin.bookread.text.textpanel.TextDraw && v.getParent() != null) {
			return (com.tormelin.bookread.text.textpanel.TextDraw) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				com.tormelin.bookread.text.textpanel.TextDraw t = findPage(((android.view.ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
