package com.tormelin.bookshelf;

/** A listener BookShelfDragGridView keeps for its folder and drag gestures. */
public interface FolderItemChecker {
}
