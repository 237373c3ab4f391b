package com.tormelin.bookread.pdf;

/**
 * The outline of the PDF open in the viewer, shared with its contents screen, and the page the
 * viewer is on.
 */
public class OutlineData {
	private static final OutlineData instance = new OutlineData();

	public OutlineItem[] items;
	public int position;

	public static OutlineData get() {
		return instance;
	}

	public static void clear() {
		instance.items = null;
		instance.position = 0;
	}

	/** Drops the entries that point to no page. */
	public static void toTrim() {
		OutlineItem[] items = instance.items;
		if (items == null) {
			return;
		}
		int count = 0;
		for (OutlineItem item : items) {
			if (item != null && item.page >= 0) {
				count++;
			}
		}
		OutlineItem[] trimmed = new OutlineItem[count];
		int i = 0;
		for (OutlineItem item : items) {
			if (item != null && item.page >= 0) {
				trimmed[i++] = item;
			}
		}
		instance.items = trimmed;
	}

	/** Title of the last entry starting at or before the page; null when there is none. */
	public static String getOutlineTitle(int page) {
		OutlineItem[] items = instance.items;
		if (items == null) {
			return null;
		}
		String title = null;
		int best = -1;
		for (OutlineItem item : items) {
			if (item.page <= page && item.page >= best) {
				best = item.page;
				title = item.title;
			}
		}
		return title;
	}
}
