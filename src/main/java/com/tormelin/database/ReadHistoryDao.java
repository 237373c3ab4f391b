package com.tormelin.database;

import android.content.ContentValues;

import com.tormelin.db.BookHistoryDb;
import com.tormelin.db.base.UserDataBase;
import com.tormelin.favorite.data.ReadHistory;

/** Saves the reader's place in a book into the history (T_History). */
public class ReadHistoryDao extends BookHistoryDb {

	public ReadHistoryDao(UserDataBase db) {
		super(db);
	}

	/** The place as ReadHistory carries it; true when saved. */
	public boolean saveHistory(ReadHistory h) {
		ContentValues v = new ContentValues();
		v.put("MarkPlace", h.getPageText());
		v.put("ChapterName", h.getChapterName());
		v.put("ChapterIndex", h.getChapterIndex());
		v.put("MarkExcursion", h.getOffset());
		v.put("SectOffset", h.getPageIndex());
		v.put("Percentum", h.getPercent());
		v.put("ReadTime", (int) (h.getReadTime() / 1000));
		v.put("BookID", h.getBookId());
		v.put("SiteID", h.getSiteId());
		v.put("SiteFlag", h.getSiteFlag());
		v.put("url", h.getPrimevalUrl());
		v.put("type", h.getResourceType());
		return save(h.getFilePath(), h.getChapterName(), false, v) >= 0;
	}

	/** The place of an online or local book: location, line and voice offsets, chapter; true when saved. */
	public boolean saveReadPosition(String path, String chapterId, String url, int chapterIndex, String chapterName,
			long location, int sectionIndex, long lineOffset, int voiceOffset, int startPage, int endPage) {
		ContentValues v = new ContentValues();
		v.put("chapterId", chapterId);
		v.put("url", url);
		v.put("ChapterIndex", chapterIndex);
		v.put("ChapterName", chapterName);
		v.put("MarkExcursion", location);
		v.put("SectOffset", (int) lineOffset);
		v.put("offset", voiceOffset);
		v.put("real_voice_play_time", voiceOffset);
		return save(path, chapterName, false, v) >= 0;
	}

	/** Saves the place in one entry (chapter name) of a book; the row id. */
	public long saveEntry(String path, String chapterName, ContentValues v) {
		return save(path, chapterName, true, v);
	}
}
