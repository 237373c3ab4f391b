package com.tormelin.bookshelf;

/** Told by BookShelfDragGridView when a dragged cell is dropped onto another cell: the two go into one folder. */
public interface CreateFolderListener {
	boolean canMergeItems(int from, int to);

	void onMergeItems(int from, int to);
}
