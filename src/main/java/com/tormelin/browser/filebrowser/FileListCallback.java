package com.tormelin.browser.filebrowser;

import java.io.File;

/** Told the files of a folder listing once they are known. */
public interface FileListCallback {
	void onFilesListed(File[] files);
}
