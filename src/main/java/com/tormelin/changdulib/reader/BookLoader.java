package com.tormelin.changdulib.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import com.tormelin.changdulib.book.item.ParaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a text book paragraph by paragraph in its own encoding (GBK, UTF-8 or UTF-16, detected
 * from the byte order mark or the bytes), keeping the file offset of each character.
 */
public class BookLoader extends BookContent {

	public static final int CODE_GBK = 0;
	public static final int CODE_UTF8 = 1;
	public static final int CODE_UTF16LE = 2;
	public static final int CODE_UTF16BE = 3;

	private static final String[] CHARSETS = { "GBK", "UTF-8", "UTF-16LE", "UTF-16BE" };

	private int code = -1;
	private int bomLength;
	/** Paragraphs read after the end of the text, and how many of them were read. */
	private List<ParaItem> paraItems;
	private int paraIndex;

	public BookLoader(String path, long offset) {
		super(path, offset);
	}

	public BookLoader(File file, long offset) {
		super(file, offset);
	}

	/** The encoding code of a file: the byte order mark, else UTF-8 when its bytes are valid UTF-8, else GBK. */
	public static int detectCode(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] head = new byte[64 * 1024];
			int n = 0;
			int r;
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
				n += r;
			}
			if (n >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf) {
				return CODE_UTF8;
			}
			if (n >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
				return CODE_UTF16LE;
			}
			if (n >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
				return CODE_UTF16BE;
			}
			// a multi-byte character cut at the end of the sample does not count against UTF-8
			int end = n;
			int back = 0;
			while (back < 3 && end - back - 1 >= 0 && (head[end - back - 1] & 0xc0) == 0x80) {
				back++;
			}
			if (end - back - 1 >= 0 && (head[end - back - 1] & 0x80) != 0) {
				end = end - back - 1;
			}
			CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT);
			decoder.decode(ByteBuffer.wrap(head, 0, end));
			return CODE_UTF8;
		} catch (CharacterCodingException e) {
			return CODE_GBK;
		} catch (IOException e) {
			return CODE_GBK;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static int getEncoding(String path) {
		return detectCode(path);
	}

	public static String getCharsetName(int code) {
		return code >= 0 && code < CHARSETS.length ? CHARSETS[code] : CHARSETS[CODE_GBK];
	}

	public int getCode() {
		if (code < 0) {
			code = filePath == null ? CODE_GBK : detectCode(filePath);
			bomLength = code == CODE_UTF8 ? bomOfUtf8() : (code == CODE_GBK ? 0 : 2);
		}
		return code;
	}

	private int bomOfUtf8() {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			return in.read() == 0xef && in.read() == 0xbb && in.read() == 0xbf ? 3 : 0;
		} catch (IOException e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void open() throws IOException {
		getCode();
		if (offset < bomLength) {
			offset = bomLength;
		}
		super.open();
	}

	public void seekTo(long position, boolean clear) throws IOException {
		getCode();
		seek(Math.max(position, bomLength));
	}

	/** The offset the next block is read from. */
	public long getLocation() {
		return offset;
	}

	private int unit() {
		int c = getCode();
		return c == CODE_UTF16LE || c == CODE_UTF16BE ? 2 : 1;
	}

	/** The next paragraph, up to and including its line end; null at the end of the book. */
	public ContentElement readContent() throws IOException {
		getCode();
		if (offset < bomLength) {
			offset = bomLength;
		}
		long start = offset;
		byte[] bytes = readLineBytes(unit());
		if (bytes == null) {
			return nextParaItem();
		}
		String text = new String(bytes, getCharsetName(code));
		long[] offsets = new long[text.length()];
		long pos = start;
		for (int i = 0; i < text.length(); i++) {
			offsets[i] = pos;
			pos += byteLength(text, i);
		}
		ContentElement element = new ContentElement();
		element.setText(text, offsets, start + bytes.length);
		return element;
	}

	/** Sets the paragraphs that follow the text (pay panel, author's word, links…). */
	public void setParaItems(List<ParaItem> items) {
		paraItems = items == null ? null : new ArrayList<ParaItem>(items);
		paraIndex = 0;
	}

	/** Whether the chapter must be bought before its text shows. */
	public boolean isPayRequired() {
		return false;
	}

	private ContentElement nextParaItem() {
		if (paraItems == null || paraIndex >= paraItems.size()) {
			return null;
		}
		ParaItem item = paraItems.get(paraIndex++);
		ContentElement element = new ContentElement();
		element.type = item.type;
		element.data = item.data;
		element.setText(item.text);
		return element;
	}

	@Override
	public void seek(long position) throws IOException {
		super.seek(position);
		if (offset < size) {
			paraIndex = 0;
		}
	}

	private int byteLength(String text, int i) {
		char c = text.charAt(i);
		switch (code) {
		case CODE_UTF8:
			if (c < 0x80) {
				return 1;
			}
			if (c < 0x800) {
				return 2;
			}
			if (Character.isHighSurrogate(c)) {
				return 4;
			}
			if (Character.isLowSurrogate(c)) {
				return 0;
			}
			return 3;
		case CODE_UTF16LE:
		case CODE_UTF16BE:
			return 2;
		default:
			return c < 0x80 ? 1 : 2;
		}
	}

	/** The text of the next paragraph; null at the end of the book. */
	public String readText() throws IOException {
		ContentElement element = readContent();
		return element == null ? null : element.getText();
	}

	/** The text between two offsets. */
	public String readContent(long start, long end) {
		StringBuilder sb = new StringBuilder();
		for (String p : readParagraphs(start, end)) {
			sb.append(p);
		}
		return sb.toString();
	}

	/** The paragraphs between two offsets, the first and last cut at the offsets. */
	public List<String> readParagraphs(long start, long end) {
		List<String> list = new ArrayList<String>();
		long saved = offset;
		try {
			seekTo(start, false);
			ContentElement element;
			while (offset < end && (element = readContent()) != null) {
				int from = Math.max(0, element.indexOf(Math.max(start, element.getStartOffset())));
				int to = end >= element.getEndOffset() ? element.length() : Math.max(from, element.indexOf(end));
				list.add(element.getText().substring(from, to));
			}
		} catch (IOException e) {
		} finally {
			offset = saved;
		}
		return list;
	}

	/** Paragraph start offsets found so far, in file order. */
	private final List<Long> paragraphStarts = new ArrayList<Long>();
	private long indexedEnd = -1;

	/** The index of the paragraph holding the given offset, counted from the start of the file. */
	public int getPageOffset(long position) {
		getCode();
		long saved = offset;
		int savedParaIndex = paraIndex;
		try {
			if (indexedEnd < 0) {
				indexedEnd = bomLength;
			}
			seekTo(indexedEnd, false);
			ContentElement element;
			while (indexedEnd <= position && offset < size && (element = readContent()) != null) {
				paragraphStarts.add(element.getStartOffset());
				indexedEnd = element.getEndOffset();
			}
		} catch (IOException e) {
		} finally {
			offset = saved;
			paraIndex = savedParaIndex;
		}
		int lo = 0;
		int hi = paragraphStarts.size() - 1;
		if (hi < 0) {
			return 0;
		}
		while (lo < hi) {
			int mid = (lo + hi + 1) >>> 1;
			if (paragraphStarts.get(mid) <= position) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		return lo;
	}

	public void release() {
		close();
	}
}
