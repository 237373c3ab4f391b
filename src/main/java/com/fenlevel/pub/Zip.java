package com.fenlevel.pub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder (entries that would leave the folder are skipped).
 */
public class Zip {

	public void unZip(String zipFile, String targetDir) throws IOException {
		File dir = new File(targetDir);
		dir.mkdirs();
		String root = dir.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				int n;
				while ((n = in.read(buf)) > 0) {
					os.write(buf, 0, n);
				}
				os.close();
			}
		} finally {
			in.close();
		}
	}
}
