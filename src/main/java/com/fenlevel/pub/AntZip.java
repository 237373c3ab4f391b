package com.fenlevel.pub;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Takes one file out of a zip archive (names in GBK, as the old themes are packed).
 */
public class AntZip {

	/** Writes the entry (matched by its name, in any folder) to the target; false when it is missing. */
	public boolean unZipOneFile(String zipFile, String entryName, String target) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile, "GBK");
			Enumeration<?> entries = zip.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String name = entry.getName();
				if (!entry.isDirectory() && (name.equals(entryName) || name.endsWith("/" + entryName))) {
					File out = new File(target);
					if (out.getParentFile() != null) {
						out.getParentFile().mkdirs();
					}
					InputStream in = zip.getInputStream(entry);
					OutputStream os = new FileOutputStream(out);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
					os.close();
					in.close();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
		return false;
	}
}
