package com.tormelin.plugin;

import com.tormelin.ApplicationInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloadable plug-ins (type 1: the PDF engine). A plug-in arrives as a package (a zip holding
 * its native library) in the plug-in folder; installing unpacks the library beside it.
 * States: 0 not downloaded, 1 downloaded and not installed, 2 installed.
 */
public class PluginManager {
	public static final int STATE_NOT_DOWNLOADED = 0;
	public static final int STATE_DOWNLOADED = 1;
	public static final int STATE_INSTALLED = 2;

	private static File getPluginDir() {
		return new File(ApplicationInit.context.getFilesDir(), "plugins");
	}

	/** Where the downloaded package of the plug-in is kept. */
	public static File getPackageFile(String pluginId) {
		return new File(getPluginDir(), pluginId + ".zip");
	}

	/** Path of the plug-in's native library once installed. */
	public static String getLibraryPath(String pluginId) {
		return new File(new File(getPluginDir(), pluginId), "lib" + pluginId + ".so").getAbsolutePath();
	}

	public static int getPluginState(int type, String pluginId) {
		if (new File(getLibraryPath(pluginId)).isFile()) {
			return STATE_INSTALLED;
		}
		if (getPackageFile(pluginId).isFile()) {
			return STATE_DOWNLOADED;
		}
		return STATE_NOT_DOWNLOADED;
	}

	/**
	 * Unpacks the native library of the downloaded package (the given one, or the plug-in's own
	 * when null) of every plug-in of the type; true when one was installed.
	 */
	public static boolean installPlugin(int type, String packagePath) {
		String pluginId = pluginIdOf(type);
		File pkg = packagePath != null ? new File(packagePath) : getPackageFile(pluginId);
		File lib = new File(getLibraryPath(pluginId));
		ZipFile zip = null;
		try {
			zip = new ZipFile(pkg);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory() && entry.getName().endsWith(".so")) {
					lib.getParentFile().mkdirs();
					File tmp = new File(lib.getPath() + ".tmp");
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[16384];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					return tmp.renameTo(lib);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		return false;
	}

	/** The plug-in id of a plug-in type. */
	public static String pluginIdOf(int type) {
		return type == 1 ? com.tormelin.netprotocol.NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF : String.valueOf(type);
	}
}
