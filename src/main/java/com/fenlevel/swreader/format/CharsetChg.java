package com.fenlevel.swreader.format;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Tells the encoding of a text file (UTF-16 by its byte-order mark, UTF-8 when its bytes decode
 * as UTF-8, else GBK) and converts a file to GBK.
 */
public class CharsetChg {

	public static String get_charset(File file) {
		byte[] head = new byte[65536];
		int n;
		try {
			InputStream in = new FileInputStream(file);
			try {
				n = in.read(head);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "GBK";
		}
		if (n >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
			return "UTF-16LE";
		}
		if (n >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
			return "UTF-16BE";
		}
		if (n >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf) {
			return "UTF-8";
		}
		if (n <= 0) {
			return "GBK";
		}
		// a UTF-8 character cut at the end of the sample still counts as UTF-8
		int end = n;
		while (end > 0 && n - end < 3 && (head[end - 1] & 0xc0) == 0x80) {
			end--;
		}
		if (end > 0 && (head[end - 1] & 0xc0) == 0xc0) {
			end--;
		}
		try {
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}

	/** Writes the source file, read in the given encoding, to the target in GBK; false when it fails. */
	public static boolean converseCode(String code, String source, String target) {
		try {
			byte[] data = readAll(new File(source));
			String text = new String(data, code);
			if (text.length() > 0 && text.charAt(0) == '\ufeff') {
				text = text.substring(1);
			}
			File out = new File(target);
			if (out.getParentFile() != null) {
				out.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(out);
			try {
				os.write(text.getBytes("GBK"));
			} finally {
				os.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static byte[] readAll(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}
}
