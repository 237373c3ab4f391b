package com.tormelin.bookshelf.usergrade;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.UniformData;
import com.tormelin.zone.personal.MessageMetaData.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Model of a chat (MessageChatPresenter): the other party, the own entry, the messages loaded so
 * far (newest first, page after page) and whether the other party is blocked.
 */
class UserSettings implements GradeContract.CommentListView {
	static final int PAGE_SIZE = 20;

	private final List<Entry> entries = new ArrayList<>();
	private final BaseNdData.Pagination pagination = new BaseNdData.Pagination();
	private Entry currentEntry;
	private Entry selectedEntry;
	/** True while the other party is on the block list. */
	private boolean refreshing;

	UserSettings() {
		pagination.pageSize = PAGE_SIZE;
		pagination.pageIndex = 0;
		pagination.pageNum = 1;
	}

	@Override
	public BaseNdData.Pagination getPagination() {
		return pagination;
	}

	@Override
	public Entry getCurrentEntry() {
		return currentEntry;
	}

	@Override
	public Entry getSelectedEntry() {
		return selectedEntry;
	}

	/** The conversation is with o; n is this user's own entry in it. */
	@Override
	public void replaceEntry(Entry o, Entry n) {
		if (currentEntry == null || o == null || currentEntry.uid == null || !currentEntry.uid.equals(o.uid)) {
			entries.clear();
			pagination.pageIndex = 0;
			pagination.pageNum = 1;
		}
		currentEntry = o;
		selectedEntry = n;
	}

	@Override
	public List<Entry> getEntries() {
		return entries;
	}

	@Override
	public void setRefreshing(boolean b) {
		refreshing = b;
	}

	@Override
	public boolean isRefreshing() {
		return refreshing;
	}

	/** Adds the loaded messages not shown yet; a page shorter than the page size is the last one. */
	@Override
	public void onDataLoaded(UniformData<Entry> b) {
		if (b == null || b.content == null) {
			return;
		}
		for (Entry e : b.content) {
			if (!contains(e)) {
				entries.add(e);
			}
		}
		// a page comes oldest first: the list stays newest first, as the store orders it
		Collections.sort(entries, new Comparator<Entry>() {
			@Override
			public int compare(Entry x, Entry y) {
				return x.ts2 != y.ts2 ? Long.compare(y.ts2, x.ts2) : Long.compare(y.msgId, x.msgId);
			}
		});
		int size = pagination.pageSize > 0 ? pagination.pageSize : PAGE_SIZE;
		pagination.pageIndex = (entries.size() + size - 1) / size;
		pagination.pageNum = b.content.size() < size ? pagination.pageIndex : pagination.pageIndex + 1;
	}

	private boolean contains(Entry e) {
		for (Entry x : entries) {
			if (x == e || (x.ts_long == e.ts_long && x.msgId == e.msgId && equal(x.msg, e.msg))) {
				return true;
			}
		}
		return false;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean hasMore() {
		return pagination.pageIndex < pagination.pageNum;
	}
}
