package com.tormelin.bookshelf;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;

/** What a drag on the shelf's grid does: reorder, move an item out of a folder, merge two items into a folder. */
public abstract class DragListener implements SwitchDataListener, CreateFolderListener {
	/** The screen the drags happen on; set by the view the listener is handed to. */
	protected android.content.Context context;

	public void setContext(android.content.Context context) {
		this.context = context;
	}

	public abstract void onItemDragged(int from, int to);

	/** Moves an item out of the open folder; the position it gets, or -1. */
	public abstract int onMoveOut(BookInfo item, int to);

	public abstract boolean canMergeItems(int from, int to);

	public abstract void onMoveItem(int from, int to);

	public abstract void onMergeItems(int from, int to);
}
