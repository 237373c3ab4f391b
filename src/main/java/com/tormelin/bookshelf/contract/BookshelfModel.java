/*
 * Declares the shelf screen's state holder: the current folder path and group, its items, the
 * selection, the edit-mode flag, paused downloads, and play states keyed by string, plus the
 * checks for root paths and special entries.
 */
package com.tormelin.bookshelf.contract;

import java.util.HashMap;
import java.util.List;

import com.tormelin.bookshelf.BookShelfUtils.BookInfo;

/** The state of the shelf screen: the current folder, its items, the selection, edit mode. */
public interface BookshelfModel {

	String getCurrentPath();

	void setCurrentPath(String path);

	BookInfo getCurrentGroup();

	void setCurrentGroup(BookInfo group);

	boolean isAtRoot();

	boolean isRootPath(String path);

	List<BookInfo> getItems();

	void setItems(List<BookInfo> items);

	List<BookInfo> getSelectedItems();

	void toggleSelection(BookInfo item);

	void clearSelection();

	void resetSelection();

	boolean isEditMode();

	void setEditMode(boolean editMode);

	List<BookInfo> getPausedDownloads();

	void setPausedDownloads(List<BookInfo> items);

	void setPlayStates(HashMap<String, Integer> states);

	boolean isSpecialEntry(BookInfo item);

	void onBookOpened(String path);
}
