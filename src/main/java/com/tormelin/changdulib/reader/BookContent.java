package com.tormelin.changdulib.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A book file read from a byte offset: the reader's view of a local text file. Offsets are
 * byte positions in the file, so a saved offset finds the same place again.
 */
public class BookContent {

	protected final String filePath;
	protected RandomAccessFile file;
	/** The byte offset the next read starts at. */
	protected long offset;
	protected long size;

	public BookContent(String path, long offset) {
		this.filePath = path;
		this.offset = Math.max(0, offset);
		File f = path == null ? null : new File(path);
		this.size = f != null && f.exists() ? f.length() : 0;
	}

	public BookContent(File file, long offset) {
		this(file == null ? null : file.getAbsolutePath(), offset);
	}

	public void open() throws IOException {
		if (file == null) {
			file = new RandomAccessFile(filePath, "r");
			size = file.length();
		}
		file.seek(Math.min(offset, size));
	}

	public boolean isOpen() {
		return file != null;
	}

	public void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
			}
			file = null;
		}
	}

	public void seek(long position) throws IOException {
		offset = Math.max(0, Math.min(position, size));
		if (file != null) {
			file.seek(offset);
		}
	}

	/** Seeks to a position; with reopen true the file is opened first when it is closed. */
	public void seek(long position, boolean reopen) throws IOException {
		if (reopen && file == null) {
			open();
		}
		seek(position);
	}

	/** The offset the next read starts at. */
	public long getOffset() {
		return offset;
	}

	public long getPosition() {
		return offset;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Bytes before the text in the file: its byte-order mark (3 for UTF-8, 2 for UTF-16), 0 when
	 * it has none or cannot be read.
	 */
	public long getHeaderSize() {
		if (filePath == null) {
			return 0;
		}
		java.io.InputStream in = null;
		try {
			in = new java.io.FileInputStream(filePath);
			byte[] b = new byte[3];
			int n = in.read(b);
			if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
				return 3;
			}
			if (n >= 2 && ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE || (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)) {
				return 2;
			}
			return 0;
		} catch (IOException e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public String getFilePath() {
		return filePath;
	}

	/** The file name without its extension. */
	public String getTitle() {
		if (filePath == null) {
			return "";
		}
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Reads raw bytes up to and including the next line feed (a unit of 1 byte, or 2 for UTF-16);
	 * null at the end of the file.
	 */
	protected byte[] readLineBytes(int unit) throws IOException {
		if (file == null) {
			open();
		}
		if (offset >= size) {
			return null;
		}
		file.seek(offset);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096 * unit];
		long pos = offset;
		while (pos < size) {
			int n = file.read(buf, 0, (int) Math.min(buf.length, size - pos));
			if (n <= 0) {
				break;
			}
			int take = n - n % unit;
			boolean lf = false;
			for (int i = 0; i + unit <= take; i += unit) {
				if (unit == 1 ? buf[i] == '\n'
						: (buf[i] == '\n' && buf[i + 1] == 0) || (buf[i] == 0 && buf[i + 1] == '\n')) {
					take = i + unit;
					lf = true;
					break;
				}
			}
			if (take == 0) {
				// a last odd byte
				take = n;
			}
			out.write(buf, 0, take);
			pos += take;
			if (lf) {
				break;
			}
			file.seek(pos);
		}
		offset = pos;
		return out.toByteArray();
	}

	/** The next line as text, with its line end; null at the end of the file. */
	public String readLine() throws IOException {
		byte[] b = readLineBytes(1);
		return b == null ? null : new String(b, "UTF-8");
	}
}
