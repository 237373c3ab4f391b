/*
 * Supplies a BookFileInfo layout through a single getter method.
 */
package com.tormelin.bookread.text.readfile;

public interface LayoutSource {
	public BookFileInfo getLayout();
}
