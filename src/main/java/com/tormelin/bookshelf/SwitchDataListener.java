package com.tormelin.bookshelf;

/** Told by BookShelfDragGridView when a dragged cell is dropped at another cell's place. */
public interface SwitchDataListener {
	void onMoveItem(int from, int to);
}
