package com.tormelin.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.db.base.UserDataBase;

/** The listening (real voice) books' records: history rows of type 2. */
public class AudioRecordDao extends BookHistoryDb {
	public static final int TYPE_LISTENING = 2;

	public AudioRecordDao(UserDataBase db) {
		super(db);
	}

	/** 0 id, 1 book id, 2 path, 3 chapter name, 4 chapter index, 5 position, 6 percent, 7 last read time, 8 play state (played time). */
	public Cursor queryPlayStates() {
		return history().query(new String[] {"_id", "BookID", "AbsoluteFileName", "ChapterName", "ChapterIndex",
				"MarkExcursion", "Percentum", "LastReadTime", "real_voice_play_time"}, "type=?",
				new Object[] {TYPE_LISTENING}, "_id ASC");
	}

	/** A listening book opened from the shelf: its record becomes the latest. */
	public int updateRecord(String bookId) {
		ContentValues v = new ContentValues();
		v.put("LastReadTime", String.valueOf(System.currentTimeMillis()));
		return history().update(v, "BookID=? AND type=?", new Object[] {bookId, TYPE_LISTENING});
	}
}
