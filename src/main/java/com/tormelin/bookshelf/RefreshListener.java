package com.tormelin.bookshelf;

/** Told by BookShelfDragGridView after a drop changed the shelf's items, so that they are shown again. */
public interface RefreshListener {
	void onRefresh();
}
