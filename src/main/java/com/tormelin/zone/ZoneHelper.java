package com.tormelin.zone;

import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.NovelZoneItem;

/**
 * Questions about the chapters of the online book being read.
 */
public class ZoneHelper {

	/** True when the chapter with the id is in the current chapter list and costs nothing. */
	public static boolean isFreeChapter(Integer chapterId) {
		NovelChapterList list = NovelChapterList.getInstance();
		if (list == null || chapterId == null) {
			return false;
		}
		String id = String.valueOf(chapterId);
		for (NovelZoneItem item : list.getChapters()) {
			if (id.equals(item.getChapterId())) {
				return !item.isChargeable();
			}
		}
		return false;
	}
}
