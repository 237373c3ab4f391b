/*
 * Holds the shelf screen's state in memory: the folder shown, its items, the selected items,
 * paused downloads, play states by book id and the edit-mode flag. Setters turn null into an empty
 * list or map and an empty path into the shelf root, so the list getters and getCurrentPath never
 * return null. Leaving edit mode also clears the selection.
 */
package com.tormelin.bookshelf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.tormelin.AppConstants;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.bookshelf.contract.BookshelfModel;

/** The shelf screen's state. */
public class BookshelfModelImpl implements BookshelfModel {
	private String currentPath = AppConstants.BOOKSHELF_ROOT;
	private BookInfo currentGroup;
	private List<BookInfo> items = new ArrayList<BookInfo>();
	private final List<BookInfo> selected = new ArrayList<BookInfo>();
	private List<BookInfo> pausedDownloads = new ArrayList<BookInfo>();
	private HashMap<String, Integer> playStates = new HashMap<String, Integer>();
	private boolean editMode;

	@Override
	public String getCurrentPath() {
		return currentPath;
	}

	@Override
	public void setCurrentPath(String path) {
		currentPath = path == null || path.length() == 0 ? AppConstants.BOOKSHELF_ROOT : path;
	}

	@Override
	public BookInfo getCurrentGroup() {
		return currentGroup;
	}

	@Override
	public void setCurrentGroup(BookInfo group) {
		currentGroup = group;
	}

	@Override
	public boolean isAtRoot() {
		return isRootPath(currentPath);
	}

	@Override
	public boolean isRootPath(String path) {
		// Null, empty and BOOKSHELF_ROOT all count as the root, matching setCurrentPath, which
		// maps the first two to BOOKSHELF_ROOT.
		return path == null || path.length() == 0 || AppConstants.BOOKSHELF_ROOT.equals(path);
	}

	@Override
	public List<BookInfo> getItems() {
		return items;
	}

	@Override
	public void setItems(List<BookInfo> items) {
		this.items = items == null ? new ArrayList<BookInfo>() : items;
	}

	@Override
	public List<BookInfo> getSelectedItems() {
		return selected;
	}

	@Override
	public void toggleSelection(BookInfo item) {
		// remove returns false when the item was not in the list, so one call drops a selected
		// item or adds an unselected one; the item's flag is then read back from the list so both
		// agree.
		if (!selected.remove(item)) {
			selected.add(item);
		}
		item.selected = selected.contains(item);
	}

	@Override
	public void clearSelection() {
		// Flags are reset before the list is emptied, since after clear() the items could no
		// longer be reached.
		for (BookInfo item : selected) {
			item.selected = false;
		}
		selected.clear();
	}

	@Override
	public void resetSelection() {
		clearSelection();
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!editMode) {
			clearSelection();
		}
	}

	@Override
	public List<BookInfo> getPausedDownloads() {
		return pausedDownloads;
	}

	@Override
	public void setPausedDownloads(List<BookInfo> items) {
		pausedDownloads = items == null ? new ArrayList<BookInfo>() : items;
	}

	@Override
	public void setPlayStates(HashMap<String, Integer> states) {
		playStates = states == null ? new HashMap<String, Integer>() : states;
	}

	/**
	 * Null when no state was set for the id.
	 */
	public Integer getPlayState(String bookId) {
		return playStates.get(bookId);
	}

	/** The shelf info cell. */
	@Override
	public boolean isSpecialEntry(BookInfo item) {
		return item != null && item.sourceType == ItemTypes.SPECIAL;
	}

	/** A book opened: it loses its "new" mark. */
	@Override
	public void onBookOpened(String bookId) {
		for (BookInfo item : items) {
			// Every item with the id is reset, not only the first; a null id matches nothing.
			if (bookId != null && bookId.equals(item.bookId)) {
				item.status = 0;
			}
		}
	}
}
