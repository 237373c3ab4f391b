package com.tormelin.bookread.pdf;

import android.graphics.Bitmap;

/**
 * A PDF document opened by the PDF plug-in.
 */
public interface PdfDocument {
	/** True while the document is locked and checkPassword has not succeeded. */
	boolean needsPassword();

	boolean checkPassword(String password);

	/** Number of pages; negative when the file could not be read. */
	int countPages();

	/** The table of contents in reading order, levels from 0; null when the document has none. */
	OutlineItem[] getOutline();

	/** The page drawn to fit width x height, keeping its proportions; null when it can't be drawn. */
	Bitmap renderPage(int index, int width, int height);

	void destroy();
}
