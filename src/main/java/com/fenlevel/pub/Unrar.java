package com.fenlevel.pub;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Takes one file out of a rar archive.
 */
public class Unrar {

	/** Writes the entry (matched by its name, in any folder) to the target; false when it is missing. */
	public static boolean decompressionOneFile(String rarFile, String entryName, String target) {
		Archive archive = null;
		try {
			archive = new Archive(new File(rarFile));
			for (FileHeader header : archive.getFileHeaders()) {
				String name = header.getFileName().replace('\\', '/');
				if (!header.isDirectory() && (name.equals(entryName) || name.endsWith("/" + entryName))) {
					File out = new File(target);
					if (out.getParentFile() != null) {
						out.getParentFile().mkdirs();
					}
					OutputStream os = new FileOutputStream(out);
					try {
						archive.extractFile(header, os);
					} finally {
						os.close();
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (archive != null) {
				try {
					archive.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
		return false;
	}
}
