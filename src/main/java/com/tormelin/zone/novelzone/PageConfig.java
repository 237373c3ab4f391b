package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.BaseNdData;

/**
 * Where a chapter list page sits: its 1-based index, the page size, the number of pages and of
 * chapters, and the URL (list id) the page was read from.
 */
public class PageConfig {
	protected int pageIndex = 1;
	protected int pageSize = NovelChapterList.PAGE_SIZE;
	protected int pageCount;
	protected int recordCount;
	protected String listId;

	/** Takes the paging of a list response; a null pagination leaves the values as they are. */
	public void setPagination(BaseNdData.Pagination page, String listId) {
		if (page != null) {
			pageIndex = page.pageIndex;
			if (page.pageSize > 0) {
				pageSize = page.pageSize;
			}
			pageCount = page.pageNum;
			recordCount = page.recordNum;
		}
		this.listId = listId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	/** Number of chapters in the whole book. */
	public int getRecordCount() {
		return recordCount;
	}

	public String getListId() {
		return listId;
	}
}
