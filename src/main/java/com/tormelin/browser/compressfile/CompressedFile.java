package com.tormelin.browser.compressfile;

import java.util.ArrayList;

/** A compressed book (an archive of text, HTML and image entries) as the file browser lists it. */
public abstract class CompressedFile {

	/** All entry names, in archive order (an entry's index is its entry id). */
	public abstract ArrayList<String> getEntryNames();

	/** The names of the entries the reader can open (text, HTML, images, fonts); null when the archive cannot be read. */
	public abstract ArrayList<String> getReadableNames();

	public ArrayList<String> getFileList() {
		return getReadableNames();
	}
}
