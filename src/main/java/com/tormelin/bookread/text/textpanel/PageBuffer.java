package com.tormelin.bookread.text.textpanel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages laid out around the one shown, in reading order, with the index of the page shown.
 */
public class PageBuffer<T> {

	private final List<T> pages = new ArrayList<T>();
	private int currentIndex = -1;

	public void clear() {
		pages.clear();
		currentIndex = -1;
	}

	public void add(T page) {
		pages.add(page);
		if (currentIndex < 0) {
			currentIndex = 0;
		}
	}

	public void add(int index, T page) {
		pages.add(index, page);
		if (currentIndex >= index) {
			currentIndex++;
		} else if (currentIndex < 0) {
			currentIndex = 0;
		}
	}

	public int getPageCount() {
		return pages.size();
	}

	/** The page at an index, or null outside the buffer. */
	public T getPage(int index) {
		return index >= 0 && index < pages.size() ? pages.get(index) : null;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = Math.max(-1, Math.min(index, pages.size() - 1));
	}

	public T getCurrentPage() {
		return getPage(currentIndex);
	}

	/** The index of the last page in the buffer. */
	public int getLastIndex() {
		return pages.size() - 1;
	}
}
