package com.tormelin.browser.compressfile;

import java.io.IOException;
import java.util.ArrayList;

/** An archive file on the storage whose entries can be listed and extracted to the temp folder. */
public abstract class CompressFile extends CompressedFile {
	protected String sourcePath;

	public CompressFile(String filePath) {
		this.sourcePath = filePath;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public abstract ArrayList<String> getImageNames();

	/** Extracts the named entry under the temp folder; its path, or null. */
	public abstract String extractTo(String entryName, boolean overwrite);

	public abstract void close() throws IOException;

	public ArrayList<String> getFileNames() {
		return getReadableNames();
	}

	/** The entry names, indexed by entry id. */
	public ArrayList<String> getFilePaths() {
		return getEntryNames();
	}
}
