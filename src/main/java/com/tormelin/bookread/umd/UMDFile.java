package com.tormelin.bookread.umd;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A UMD e-book (text type): title, author, chapter titles and offsets, and the text.
 * <p>
 * The file starts with the magic 0xDE9A9B89 and is a run of records: '#' records (id, flag,
 * length, data) describe the book, '$' records (check, length, data) carry the data of the '#'
 * record before them (chapter offsets 0x83, chapter titles 0x84, cover 0x82, indexes 0x81/0x87) or,
 * after that, the zlib-packed text blocks. All numbers are little-endian; the text is UTF-16LE
 * with U+2029 ending paragraphs. Offsets are byte offsets into that text.
 */
public class UMDFile {
	private static final int MAGIC = 0xde9a9b89;

	private String title = "";
	private String author = "";
	private int type;
	private int[] chapterOffsets = new int[0];
	private final List<String> chapterTitles = new ArrayList<String>();
	private byte[] text = new byte[0];

	/** Reads the whole book; throws IOException when the file is not a readable UMD text book. */
	public static UMDFile open(String path) throws IOException {
		UMDFile umd = new UMDFile();
		InputStream in = new FileInputStream(path);
		try {
			umd.read(new DataInputStream(new java.io.BufferedInputStream(in)));
		} finally {
			in.close();
		}
		return umd;
	}

	private void read(DataInputStream in) throws IOException {
		if (readInt(in) != MAGIC) {
			throw new IOException("not a UMD file");
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		int lastId = -1;
		boolean ownerRead = true;
		boolean ended = false;
		while (!ended) {
			int mark = in.read();
			if (mark == -1) {
				break;
			}
			if (mark == '#') {
				int id = readShort(in);
				in.readUnsignedByte(); // flag
				int length = in.readUnsignedByte();
				byte[] data = readFully(in, length - 5);
				lastId = id;
				ownerRead = false;
				switch (id) {
					case 0x01:
						type = data.length > 0 ? data[0] : 0;
						break;
					case 0x02:
						title = utf16(data, 0, data.length);
						break;
					case 0x03:
						author = utf16(data, 0, data.length);
						break;
					case 0x0c:
						ended = true;
						break;
					default:
						break;
				}
			} else if (mark == '$') {
				readInt(in); // check
				int length = readInt(in);
				byte[] data = readFully(in, length - 9);
				boolean owned = !ownerRead && (lastId == 0x81 || lastId == 0x82 || lastId == 0x83
						|| lastId == 0x84 || lastId == 0x87);
				ownerRead = true;
				if (owned) {
					if (lastId == 0x83) {
						chapterOffsets = new int[data.length / 4];
						for (int i = 0; i < chapterOffsets.length; i++) {
							chapterOffsets[i] = le32(data, i * 4);
						}
					} else if (lastId == 0x84) {
						for (int p = 0; p < data.length; ) {
							int n = data[p] & 0xff;
							chapterTitles.add(utf16(data, p + 1, Math.min(n, data.length - p - 1)));
							p += 1 + n;
						}
					}
				} else {
					content.write(inflate(data));
				}
			} else {
				throw new IOException("damaged UMD record at mark " + mark);
			}
		}
		if (type != 1) {
			throw new IOException("not a UMD text book");
		}
		text = content.toByteArray();
		// Paragraph ends become line feeds of the same width, so offsets stay valid.
		for (int i = 0; i + 1 < text.length; i += 2) {
			if (text[i] == 0x29 && text[i + 1] == 0x20) {
				text[i] = 0x0a;
				text[i + 1] = 0;
			}
		}
	}

	private static byte[] inflate(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[16384];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("damaged UMD text block");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException("damaged UMD text block", e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	private static byte[] readFully(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("damaged UMD record length");
		}
		byte[] data = new byte[length];
		in.readFully(data);
		return data;
	}

	private static int readInt(DataInputStream in) throws IOException {
		byte[] b = new byte[4];
		in.readFully(b);
		return le32(b, 0);
	}

	private static int readShort(DataInputStream in) throws IOException {
		int lo = in.read();
		int hi = in.read();
		if ((lo | hi) < 0) {
			throw new EOFException();
		}
		return lo | (hi << 8);
	}

	private static int le32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	private static String utf16(byte[] data, int off, int len) {
		try {
			return new String(data, off, len & ~1, "UTF-16LE");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public int getChapterCount() {
		return Math.min(chapterOffsets.length, chapterTitles.size());
	}

	public String getChapterTitle(int index) {
		return chapterTitles.get(index);
	}

	/** Byte offset of the chapter in the text. */
	public int getChapterOffset(int index) {
		return chapterOffsets[index];
	}

	/** The text in UTF-16LE, paragraphs ended by line feeds. */
	public byte[] getText() {
		return text;
	}

	/**
	 * Writes the text (UTF-16LE after its byte-order mark, so a book offset is at file offset + 2)
	 * to the given file, for the reader to open as a text file.
	 */
	public File writeText(File out) throws IOException {
		out.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(out);
		try {
			os.write(new byte[]{(byte) 0xff, (byte) 0xfe});
			os.write(text);
		} finally {
			os.close();
		}
		return out;
	}
}
