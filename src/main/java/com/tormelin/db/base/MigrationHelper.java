/*
 * Each static method runs one DDL statement on the SupportSQLiteDatabase it is given and keeps no
 * state, so the steps share nothing but that connection. The CREATE steps use IF NOT EXISTS: a
 * step does nothing where its table is already there, and running it twice does no harm. Step 18
 * likewise drops only if the table exists. The 8To100 and 6To100 groups touch different tables and
 * do not depend on each other's results. Room checks migrated tables against the schema it
 * expects, so each column's name, type, nullability and key must match exactly.
 */
package com.tormelin.db.base;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Steps of the upgrade to the first Room schema (version 100). The tables of the pre-Room file are
 * kept where they already have the Room names; each step creates one table of the version-100 schema
 * that the old file lacks (MIGRATION_100_101 then adds the later columns).
 */
public class MigrationHelper {

	/** T_BookShelfItems. */
	public static void migrate8To100Step1(SupportSQLiteDatabase db) {
		// An existing T_BookShelfItems is left as it is, even if its columns differ from this
		// list. Columns marked NOT NULL with no DEFAULT, such as create_time or del_flag, must be
		// given in every insert or the insert fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookShelfItems` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `absolute_path` TEXT, `file_md5` TEXT, `create_time` INTEGER NOT NULL, `flag` INTEGER, `book_id` TEXT, `book_cover` TEXT, `book_class` TEXT, `file_type` INTEGER NOT NULL, `read_time` INTEGER NOT NULL, `book_author` TEXT, `img_url` TEXT, `introduction` TEXT, `file_name` TEXT, `read_url` TEXT, `res_type` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `chapter_num` INTEGER NOT NULL, `cover_type` INTEGER NOT NULL, `cover_index` INTEGER NOT NULL, `del_flag` INTEGER NOT NULL, `custom_cover` TEXT, `support_des` TEXT)");
	}

	/** T_History. */
	public static void migrate8To100Step2(SupportSQLiteDatabase db) {
		// _id is an AUTOINCREMENT rowid alias, so SQLite does not reuse an id even after rows are
		// deleted. The video columns videoPosition and videoTotal are NOT NULL like the reading
		// counters, so every row needs values for them whatever its type.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_History` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `ChapterName` TEXT, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ReadNum` INTEGER NOT NULL, `ChapterIndex` INTEGER NOT NULL, `BookID` TEXT, `SiteID` TEXT, `SiteFlag` INTEGER NOT NULL, `url` TEXT, `LastReadTime` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `extra_flag` INTEGER NOT NULL, `coverUrl` TEXT, `chapterId` TEXT, `screen_shot_path` TEXT, `real_voice_play_time` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL, `videoTotal` INTEGER NOT NULL)");
	}

	/** T_ChapterRecord. */
	public static void migrate8To100Step3(SupportSQLiteDatabase db) {
		// Its columns are a subset of T_History's in another order; an INSERT without a column
		// list binds by position and would put values in the wrong columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRecord` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `ReadNum` INTEGER NOT NULL, `Percentum` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL, `SiteID` TEXT, `BookID` TEXT, `SiteFlag` INTEGER NOT NULL, `LastReadTime` TEXT, `url` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
	}

	/** T_BookNote. */
	public static void migrate8To100Step4(SupportSQLiteDatabase db) {
		// The key column is `id`, not `_id` as in the other reading tables, so a query written for
		// T_BookMark or T_History cannot reuse the same key name here.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookNote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `BookID` TEXT, `ReadNum` INTEGER NOT NULL, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `MarkPlace` TEXT, `SectOffset` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL, `LastReadTime` TEXT, `noteBeginLocation` INTEGER NOT NULL, `noteEndLocation` INTEGER NOT NULL, `color` INTEGER NOT NULL, `noteContent` TEXT, `url` TEXT, `type` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `SiteID` TEXT, `SiteFlag` INTEGER NOT NULL, `offset` INTEGER NOT NULL)");
	}

	/** T_BookMark. */
	public static void migrate8To100Step5(SupportSQLiteDatabase db) {
		// NewUpDate carries DEFAULT 0, the only default in this file, so an insert may leave it
		// out; every other NOT NULL column here must still be supplied.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookMark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BookID` TEXT, `AbsoluteFileName` TEXT, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkPlace` TEXT, `ReadNum` INTEGER NOT NULL, `LastReadTime` TEXT, `url` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL DEFAULT 0, `deleteFlag` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL)");
	}

	/** T_SmileyHistory. */
	public static void migrate8To100Step6(SupportSQLiteDatabase db) {
		// tip is NOT NULL text with no default, so an insert with a null or missing tip fails;
		// name and path may be null.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_SmileyHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tip` TEXT NOT NULL, `name` TEXT, `path` TEXT, `time` INTEGER NOT NULL)");
	}

	/** T_Search_History. */
	public static void migrate8To100Step7(SupportSQLiteDatabase db) {
		// The key column is `Id`; SQLite matches column names case-insensitively, so `id` in a
		// query reaches it as well.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_Search_History` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date` INTEGER NOT NULL, `langid` INTEGER NOT NULL)");
	}

	/** T_BOOK. */
	public static void migrate8To100Step8(SupportSQLiteDatabase db) {
		// ID is a caller-supplied TEXT key with no AUTOINCREMENT; inserting an ID already present
		// fails with a constraint error unless the insert names a conflict policy.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_BOOK` (`ID` TEXT NOT NULL, `NAME` TEXT, `TYPE` TEXT, `EZINEORDER` TEXT, `DATE` TEXT, `DESC` TEXT, `FACE` TEXT, `FILEPATH` TEXT, `ROOTTAG` TEXT, `READTIME` TEXT, `SIZE` TEXT, `PAGEDESC` TEXT, `READPAGE` INTEGER NOT NULL, `TOTALPAGE` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
	}

	/** T_UserSessionInfo. */
	public static void migrate8To100Step9(SupportSQLiteDatabase db) {
		// PRIMARY KEY(`uid`) on an INTEGER column makes uid the rowid alias, so the table holds at
		// most one row per uid.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_UserSessionInfo` (`password` TEXT, `autoLogin` INTEGER NOT NULL, `remember` INTEGER NOT NULL, `login` INTEGER NOT NULL, `lastLoginTime` TEXT, `nickName` TEXT, `flag` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `money` INTEGER NOT NULL, `giftMoney` INTEGER NOT NULL, `payUrl` TEXT, `userId` TEXT, `uid` INTEGER NOT NULL, `userHeadImg` TEXT, `viplv` INTEGER NOT NULL, `acc` INTEGER NOT NULL, `eMail` TEXT, `explv` INTEGER NOT NULL, `phone` TEXT, `moneyMethod` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `headframeurl` TEXT, `facebook` TEXT, `introduce` TEXT, `hasSignCard` INTEGER NOT NULL, `loginNum` INTEGER NOT NULL, `isNewBatchBuy` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
	}

	/** T_Order_Google. */
	public static void migrate8To100Step10(SupportSQLiteDatabase db) {
		// Besides the key, state is the only NOT NULL column, so the text fields such as
		// purchaseinfo, signature and cd_orderid may all be null in a row.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_Order_Google` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jump_url` TEXT, `purchaseinfo` TEXT, `signature` TEXT, `shoitemid` TEXT, `couponId` TEXT, `state` INTEGER NOT NULL, `cd_orderid` TEXT)");
	}

	/** T_Order_Huawei. */
	public static void migrate8To100Step11(SupportSQLiteDatabase db) {
		// Mirrors T_Order_Google, but has orderid and jumpurl instead of cd_orderid and jump_url,
		// and an itemtype integer that must be given instead of the text shoitemid.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_Order_Huawei` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderid` TEXT, `purchaseinfo` TEXT, `signature` TEXT, `itemtype` INTEGER NOT NULL, `couponId` TEXT, `state` INTEGER NOT NULL, `jumpurl` TEXT)");
	}

	/** T_Download. */
	public static void migrate8To100Step12(SupportSQLiteDatabase db) {
		// Sizes and the download state are stored as TEXT, so comparing them needs a cast: as text
		// '9' sorts after '10'.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_Download` (`TYPE` INTEGER NOT NULL, `Id` TEXT NOT NULL, `Path` TEXT, `DownloadURL` TEXT, `Size` TEXT, `DownloadState` TEXT, `DownloadSize` TEXT, `PostFileName` TEXT, `CreateTime` TEXT, `LocalName` TEXT, `Name` TEXT, `type_name` TEXT, `bookID` TEXT, `mode` INTEGER NOT NULL, `isgame` INTEGER NOT NULL, `package` TEXT, `totalsize` TEXT, `flag` INTEGER NOT NULL, PRIMARY KEY(`Id`))");
	}

	/** T_NdlInfo. */
	public static void migrate8To100Step13(SupportSQLiteDatabase db) {
		// Nothing here makes BookId or AbsoluteFileName unique, so the same book can appear in
		// several rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_NdlInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `BookId` TEXT, `BookName` TEXT, `ResType` INTEGER NOT NULL, `LatestUpdateTime` INTEGER NOT NULL, `ReadUrl` TEXT, `NewUpdate` INTEGER NOT NULL, `chapternum` INTEGER NOT NULL, `NewChapterCount` INTEGER NOT NULL, `LatestChapter` TEXT, `NotifyChapterPush` INTEGER NOT NULL, `NotifyBookShelf` INTEGER NOT NULL, `IsFull` INTEGER NOT NULL, `LatestPushShowChapterIndex` INTEGER NOT NULL)");
	}

	/** T_BookChapter. */
	public static void migrate8To100Step14(SupportSQLiteDatabase db) {
		// Has the same key and position columns as T_ChapterRecord, but no book id, site or read
		// counters.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookChapter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ChapterName` TEXT, `Percentum` INTEGER NOT NULL)");
	}

	/** T_ChapterSplitState. */
	public static void migrate8To100Step15(SupportSQLiteDatabase db) {
		// No index or unique constraint covers AbsoluteFileName or ChapterName, so a lookup by
		// file scans the table and the same chapter can be stored twice.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterSplitState` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `ChapterName` TEXT, `State` INTEGER NOT NULL, `SplitNum` INTEGER NOT NULL)");
	}

	/** T_ChapterRoIsHint. */
	public static void migrate8To100Step16(SupportSQLiteDatabase db) {
		// Reserved_1 is NOT NULL with no default, so inserts must set it, while Reserved_2 may be
		// null.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRoIsHint` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `bookid` TEXT, `isHint` INTEGER NOT NULL, `Reserved_1` INTEGER NOT NULL, `Reserved_2` TEXT)");
	}

	/** T_ChapterRecognize. */
	public static void migrate8To100Step17(SupportSQLiteDatabase db) {
		// chapterindex is the only NOT NULL column besides _id.
		db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRecognize` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `ChapterName` TEXT, `bookid` TEXT, `bookname` TEXT, `chapterindex` INTEGER NOT NULL)");
	}

	/** Drops the pre-Room table of the shelf items when it is still there beside T_BookShelfItems. */
	public static void migrate8To100Step18(SupportSQLiteDatabase db) {
		// This step copies nothing, so any row that must survive has to be in T_BookShelfItems
		// before it runs. IF EXISTS keeps it from failing on databases that never had the old
		// table.
		db.execSQL("DROP TABLE IF EXISTS `book_shelf_items`");
	}

	/** table_message. */
	public static void migrate6To100Step1(SupportSQLiteDatabase db) {
		// Times are stored as text (ts) and as integers (ts_long, ts1). The flag columns is_read,
		// send_success, is_reply, show_time and isVip are NOT NULL and must be set on insert.
		db.execSQL("CREATE TABLE IF NOT EXISTS `table_message` (`msg_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `nick_name` TEXT, `head_url` TEXT, `is_read` INTEGER NOT NULL, `msg` TEXT, `ts` TEXT, `send_success` INTEGER NOT NULL, `is_reply` INTEGER NOT NULL, `show_time` INTEGER NOT NULL, `msgid_s` INTEGER NOT NULL, `type` INTEGER NOT NULL, `act` TEXT, `ts_long` INTEGER NOT NULL, `ts1` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `headframeurl` TEXT)");
	}

	/** table_blank. */
	public static void migrate6To100Step2(SupportSQLiteDatabase db) {
		// userid is the rowid alias, so each user appears at most once; inserting a userid already
		// present fails unless the insert names a conflict policy.
		db.execSQL("CREATE TABLE IF NOT EXISTS `table_blank` (`userid` INTEGER NOT NULL, `nick_name` TEXT, `head_url` TEXT, PRIMARY KEY(`userid`))");
	}

}
