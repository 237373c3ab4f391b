package com.tormelin.changdulib.util.crypto;

/**
 * The step a downloaded text file passes through while it is unpacked. The maker's encoding of
 * downloaded books is not known (and is not to be reconstructed), so the bytes pass unchanged:
 * the stand-in server serves plain text.
 */
public class TextFileCodec {

	/** Called once before a file at {@code path} is written. */
	public static void prepare(String path) {
	}

	/** Called for each block of {@code len} bytes at {@code offset} in {@code buf}, {@code start} bytes into the file of {@code total} bytes. */
	public static void process(long total, byte[] buf, int offset, int len, int start) {
	}
}
