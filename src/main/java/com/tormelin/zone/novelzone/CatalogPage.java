package com.tormelin.zone.novelzone;

/**
 * The page of the chapter catalogue a reader is on: page size and count, chapters in the book,
 * and the list URL the catalogue was read from.
 */
public class CatalogPage {
	private final PageConfig config;

	public CatalogPage(PageConfig config) {
		this.config = config == null ? new PageConfig() : config;
	}

	/** Chapters on one page, never 0. */
	public int getPageSize() {
		int size = config.getPageSize();
		return size > 0 ? size : NovelChapterList.PAGE_SIZE;
	}

	public int getPageCount() {
		return config.getPageCount();
	}

	public int getChapterCount() {
		return config.getRecordCount();
	}

	public String getUrl() {
		return config.getListId();
	}
}
