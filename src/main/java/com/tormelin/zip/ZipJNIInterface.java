package com.tormelin.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/** Unpacks one entry of a zip file (entry names in the given charset, e.g. GBK), done here on Ant's zip reader. */
public class ZipJNIInterface {

	/** Writes the entry {@code entryName} of {@code zipPath} to {@code destPath}; false when the zip or the entry cannot be read. */
	public static boolean UnZip(String zipPath, String entryName, String destPath, String charset) {
		ZipFile zip = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			zip = new ZipFile(zipPath, charset);
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				return false;
			}
			File dest = new File(destPath);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			in = zip.getInputStream(entry);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
				if (zip != null) zip.close();
			} catch (Exception ignored) {
			}
		}
	}
}
