package com.tormelin.util.filter;

import org.apache.tools.zip.ZipEntry;

/**
 * Chooses entries of a zip file.
 */
public interface EntryFilter {
	boolean accept(ZipEntry entry);
}
