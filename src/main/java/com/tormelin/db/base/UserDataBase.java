/*
 * The Room-generated subclass implements each abstract getter and returns the DAO of its return
 * type, so the table a getter reaches follows from that type alone.
 */
package com.tormelin.db.base;

import androidx.room.RoomDatabase;

import com.tormelin.db.dao.BlankDao;
import com.tormelin.db.dao.BlankDao2;
import com.tormelin.db.dao.BookChapterDao;
import com.tormelin.db.dao.BookDao;
import com.tormelin.db.dao.BookMarkDao;
import com.tormelin.db.dao.BookNoteDao;
import com.tormelin.db.dao.BookNoteDao2;
import com.tormelin.db.dao.BookShelfDao;
import com.tormelin.db.dao.BookmarkDao;
import com.tormelin.db.dao.ChapterDao;
import com.tormelin.db.dao.ChapterRecognizeDao;
import com.tormelin.db.dao.ChapterRecordDao2;
import com.tormelin.db.dao.ChapterRoIsHintDao;
import com.tormelin.db.dao.ChapterSplitStateDao;
import com.tormelin.db.dao.MessageDao;

/**
 * Version 102: the book tables of AppDataBase100 and the message tables of MessageDataBase in one
 * database (UserDataBase_Impl). Accessor names differ from the DAO types they return.
 */
public abstract class UserDataBase extends RoomDatabase {
	public static final int VERSION = 102;

	/**
	 * Returns the DAO of T_History.
	 */
	public abstract BookNoteDao2 getChapterDao();

	/**
	 * Returns the DAO of T_Search_History.
	 */
	public abstract ChapterDao getShelfDao();

	public abstract ChapterRecordDao2 getReadHistoryDao();

	public abstract BookDao getSearchDao();

	/**
	 * Returns the DAO of T_BookChapter.
	 */
	public abstract BookChapterDao getNoteDao();

	public abstract BookMarkDao getBookmarkDao();

	/**
	 * Returns the DAO of T_BookNote.
	 */
	public abstract BookNoteDao getTagDao();

	public abstract ChapterRoIsHintDao getCommentDao();

	public abstract ChapterRecognizeDao getFeedDao();

	/**
	 * Returns the DAO of T_BOOK.
	 */
	public abstract BlankDao getAccountDao();

	public abstract MessageDao getMessageDao();

	public abstract BlankDao2 getBlankDao();

	/**
	 * Returns the DAO of T_NdlInfo.
	 */
	public abstract BookmarkDao getSettingDao();

	/**
	 * Returns the DAO of T_BookShelfItems.
	 */
	public abstract BookShelfDao getCoverDao();

	/**
	 * Returns the DAO of T_ChapterSplitState.
	 */
	public abstract ChapterSplitStateDao getDownloadDao();
}
