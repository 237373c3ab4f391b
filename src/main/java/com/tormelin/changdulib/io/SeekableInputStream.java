/*
 * Wraps a read-only RandomAccessFile as an InputStream; seek, length and position act on the same
 * file pointer that read advances, so a seek moves where the next read starts.
 */
package com.tormelin.changdulib.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** An input stream over a file that can jump to any position. */
public class SeekableInputStream extends InputStream {
	private final RandomAccessFile file;

	public SeekableInputStream(File f) throws IOException {
		file = new RandomAccessFile(f, "r");
	}

	public SeekableInputStream(String path) throws IOException {
		this(new File(path));
	}

	public void seek(long position) throws IOException {
		file.seek(position);
	}

	public long length() throws IOException {
		return file.length();
	}

	public long position() throws IOException {
		return file.getFilePointer();
	}

	@Override
	public int read() throws IOException {
		return file.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Returns -1 at end of file and may read fewer than len bytes.
		return file.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
