/*
 * Implements the app's Room database. It builds the SQLite open helper, whose callback creates,
 * drops and validates fifteen tables. It sets up change tracking for those same tables and hands
 * out one lazily built DAO per interface. Room calls createOpenHelper once, then drives the
 * delegate: createAllTables and onCreate for a new file, migrations or dropAllTables between
 * onPreMigrate and onPostMigrate for an older one, onValidateSchema to compare the tables with
 * what is expected, and onOpen to store the live connection. The same fifteen table names appear
 * in the create, drop, validate, tracker and clear code, so adding or renaming a table means
 * changing every one of those places.
 */
package com.tormelin.db.base;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tormelin.db.dao.BlankDao;
import com.tormelin.db.dao.BlankDao2;
import com.tormelin.db.dao.BlankDaoImpl;
import com.tormelin.db.dao.BookChapterDao;
import com.tormelin.db.dao.BookChapterDaoImpl2;
import com.tormelin.db.dao.BookDao;
import com.tormelin.db.dao.BookDaoImpl;
import com.tormelin.db.dao.BookMarkDao;
import com.tormelin.db.dao.BookMarkDaoImpl;
import com.tormelin.db.dao.BookNoteDao;
import com.tormelin.db.dao.BookNoteDao2;
import com.tormelin.db.dao.BookNoteDaoImpl;
import com.tormelin.db.dao.BookShelfDao;
import com.tormelin.db.dao.BookShelfDaoImpl2;
import com.tormelin.db.dao.BookmarkDao;
import com.tormelin.db.dao.ChapterDao;
import com.tormelin.db.dao.ChapterRecognizeDao;
import com.tormelin.db.dao.ChapterRecognizeDaoImpl2;
import com.tormelin.db.dao.ChapterRecordDao2;
import com.tormelin.db.dao.ChapterRecordDaoImpl2;
import com.tormelin.db.dao.ChapterRoIsHintDao;
import com.tormelin.db.dao.ChapterRoIsHintDaoImpl;
import com.tormelin.db.dao.ChapterSplitStateDao;
import com.tormelin.db.dao.ChapterSplitStateDaoImpl;
import com.tormelin.db.dao.DownloadDaoImpl2;
import com.tormelin.db.dao.MessageDao;
import com.tormelin.db.dao.MessageDaoImpl2;
import com.tormelin.db.dao.NdlInfoDaoImpl2;
import com.tormelin.db.dao.SearchHistoryDaoImpl2;
import com.tormelin.db.dao.TBookDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of UserDataBase with fifteen DAO getters, fifteen cache fields and fifteen
 * type converter entries, one per DAO interface. The unchecked and deprecation suppressions cover
 * the raw generic maps and the older Room helper calls used below. The instance itself is the lock
 * used by every getter, so any other code that synchronizes on this database object competes with
 * DAO creation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDataBase_Impl extends UserDataBase {
  // Each of the fifteen volatile fields caches one DAO and stays null until its getter first runs.
  // Go by the getter that fills each field, since a field's name and its type need not agree.
  // Volatile lets the unlocked first read in a getter see either null or a fully constructed
  // object, never a half-built one. This field holds the BookNoteDao2 that getChapterDao builds
  // from BookShelfDaoImpl2.
  private volatile BookNoteDao2 bookShelfDao;

  // Holds the ChapterDao that getShelfDao builds as SearchHistoryDaoImpl2.
  private volatile ChapterDao searchHistoryDao;

  // Holds the ChapterRecordDao2 that getReadHistoryDao builds as ChapterRecordDaoImpl2.
  private volatile ChapterRecordDao2 chapterRecordDao;

  // Holds the BookDao that getSearchDao builds as DownloadDaoImpl2.
  private volatile BookDao downloadDao;

  // Holds the BookmarkDao that getSettingDao builds as NdlInfoDaoImpl2. BookmarkDao here and
  // BookMarkDao below are two different interfaces that differ only in letter case.
  private volatile BookmarkDao ndlInfoDao;

  // Holds the ChapterRoIsHintDao that getCommentDao builds as ChapterRoIsHintDaoImpl.
  private volatile ChapterRoIsHintDao chapterRoIsHintDao;

  // Holds the ChapterRecognizeDao that getFeedDao builds as MessageDaoImpl2.
  private volatile ChapterRecognizeDao messageDao;

  // Holds the BookChapterDao that getNoteDao builds as BookChapterDaoImpl2.
  private volatile BookChapterDao bookChapterDao;

  // Holds the BookShelfDao that getCoverDao builds as ChapterRecognizeDaoImpl2.
  private volatile BookShelfDao chapterRecognizeDao;

  // Holds the ChapterSplitStateDao that getDownloadDao builds as ChapterSplitStateDaoImpl.
  private volatile ChapterSplitStateDao chapterSplitStateDao;

  // Holds the BookNoteDao that getTagDao builds as BookNoteDaoImpl.
  private volatile BookNoteDao bookNoteDao;

  // Holds the BookMarkDao that getBookmarkDao builds as BookMarkDaoImpl.
  private volatile BookMarkDao bookMarkDao;

  // Holds the BlankDao that getAccountDao builds as BlankDaoImpl.
  private volatile BlankDao blankDao;

  // Holds the MessageDao that getMessageDao builds as BookDaoImpl.
  private volatile MessageDao bookDao;

  // Holds the BlankDao2 that getBlankDao builds as TBookDaoImpl.
  private volatile BlankDao2 tBookDao;

  // Wraps the schema delegate in a RoomOpenHelper callback, then asks the configured factory for
  // the real helper. Nothing touches the disk here; tables are created, migrated or validated only
  // when the helper first opens a database. The config supplies the context, the file name, the
  // factory and the migration settings that RoomOpenHelper consults when versions differ.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built for schema version 102. RoomOpenHelper compares that number with the
    // file's stored version to choose between create, migrate and open. Raising it without a
    // matching migration sends Room either to its destructive path or to a failure, depending on
    // how the database was configured.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(102) {
      // Runs when the database file is new, and also after dropAllTables in a destructive
      // migration. Each statement uses IF NOT EXISTS, so running it over tables that already exist
      // changes nothing. Column names, types, NOT NULL flags and defaults here must match the
      // expectations in onValidateSchema exactly, or opening the file after a migration fails
      // validation.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The only column with a default in this table is LastReadChapterIndex, set to -1 so that
        // rows inserted without it get -1 rather than 0; validation expects the default text "-1".
        // Columns declared INTEGER without NOT NULL, such as flag, may hold null, unlike the other
        // integers here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookShelfItems` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `absolute_path` TEXT, `file_md5` TEXT, `create_time` INTEGER NOT NULL, `flag` INTEGER, `book_id` TEXT, `book_cover` TEXT, `book_class` TEXT, `file_type` INTEGER NOT NULL, `read_time` INTEGER NOT NULL, `book_author` TEXT, `img_url` TEXT, `introduction` TEXT, `file_name` TEXT, `read_url` TEXT, `res_type` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `chapter_num` INTEGER NOT NULL, `cover_type` INTEGER NOT NULL, `cover_index` INTEGER NOT NULL, `del_flag` INTEGER NOT NULL, `custom_cover` TEXT, `support_des` TEXT, `LastReadChapterIndex` INTEGER NOT NULL DEFAULT -1, `LastReadChapterName` TEXT, `CornerMarkText` TEXT, `CornerMarkBackColor` TEXT, `CornerMarkForeColor` TEXT)");
        // T_History has 26 columns, matching the 26 entries and the map capacity in its validation
        // block. The AUTOINCREMENT _id keeps row ids growing even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_History` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `ChapterName` TEXT, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ReadNum` INTEGER NOT NULL, `ChapterIndex` INTEGER NOT NULL, `BookID` TEXT, `SiteID` TEXT, `SiteFlag` INTEGER NOT NULL, `url` TEXT, `LastReadTime` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `extra_flag` INTEGER NOT NULL, `coverUrl` TEXT, `chapterId` TEXT, `screen_shot_path` TEXT, `real_voice_play_time` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL, `videoTotal` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRecord` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `ReadNum` INTEGER NOT NULL, `Percentum` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL, `SiteID` TEXT, `BookID` TEXT, `SiteFlag` INTEGER NOT NULL, `LastReadTime` TEXT, `url` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        // Unlike the other autoincrement tables, this one names its key column id, not _id, and
        // the validation map uses the same spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookNote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `BookID` TEXT, `ReadNum` INTEGER NOT NULL, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `MarkPlace` TEXT, `SectOffset` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL, `LastReadTime` TEXT, `noteBeginLocation` INTEGER NOT NULL, `noteEndLocation` INTEGER NOT NULL, `color` INTEGER NOT NULL, `noteContent` TEXT, `url` TEXT, `type` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `SiteID` TEXT, `SiteFlag` INTEGER NOT NULL, `offset` INTEGER NOT NULL)");
        // NewUpDate carries DEFAULT 0, which validation must see as the text "0". Dropping that
        // default here without changing validation, or the reverse, makes the schema check fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookMark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BookID` TEXT, `AbsoluteFileName` TEXT, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkPlace` TEXT, `ReadNum` INTEGER NOT NULL, `LastReadTime` TEXT, `url` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL DEFAULT 0, `deleteFlag` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Search_History` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date` INTEGER NOT NULL, `langid` INTEGER NOT NULL)");
        // ID is a TEXT primary key with no autoincrement, so every insert must supply it, and a
        // second row with the same ID breaks the key constraint unless the insert says how to
        // resolve the conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BOOK` (`ID` TEXT NOT NULL, `NAME` TEXT, `TYPE` TEXT, `EZINEORDER` TEXT, `DATE` TEXT, `DESC` TEXT, `FACE` TEXT, `FILEPATH` TEXT, `ROOTTAG` TEXT, `READTIME` TEXT, `SIZE` TEXT, `PAGEDESC` TEXT, `READPAGE` INTEGER NOT NULL, `TOTALPAGE` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        // The key is the TEXT column Id, although TYPE is declared first. That order is why TYPE
        // has key position 0 and Id has position 1 in the validation block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Download` (`TYPE` INTEGER NOT NULL, `Id` TEXT NOT NULL, `Path` TEXT, `DownloadURL` TEXT, `Size` TEXT, `DownloadState` TEXT, `DownloadSize` TEXT, `PostFileName` TEXT, `CreateTime` TEXT, `LocalName` TEXT, `Name` TEXT, `type_name` TEXT, `bookID` TEXT, `mode` INTEGER NOT NULL, `isgame` INTEGER NOT NULL, `package` TEXT, `totalsize` TEXT, `flag` INTEGER NOT NULL, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_NdlInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `BookId` TEXT, `BookName` TEXT, `ResType` INTEGER NOT NULL, `LatestUpdateTime` INTEGER NOT NULL, `ReadUrl` TEXT, `NewUpdate` INTEGER NOT NULL, `chapternum` INTEGER NOT NULL, `NewChapterCount` INTEGER NOT NULL, `LatestChapter` TEXT, `NotifyChapterPush` INTEGER NOT NULL, `NotifyBookShelf` INTEGER NOT NULL, `IsFull` INTEGER NOT NULL, `LatestPushShowChapterIndex` INTEGER NOT NULL, `img_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookChapter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ChapterName` TEXT, `Percentum` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterSplitState` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `ChapterName` TEXT, `State` INTEGER NOT NULL, `SplitNum` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRoIsHint` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `bookid` TEXT, `isHint` INTEGER NOT NULL, `Reserved_1` INTEGER NOT NULL, `Reserved_2` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRecognize` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `ChapterName` TEXT, `bookid` TEXT, `bookname` TEXT, `chapterindex` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_message` (`msg_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `nick_name` TEXT, `head_url` TEXT, `is_read` INTEGER NOT NULL, `msg` TEXT, `ts` TEXT, `send_success` INTEGER NOT NULL, `is_reply` INTEGER NOT NULL, `show_time` INTEGER NOT NULL, `msgid_s` INTEGER NOT NULL, `type` INTEGER NOT NULL, `act` TEXT, `ts_long` INTEGER NOT NULL, `ts1` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `headframeurl` TEXT)");
        // userid is an INTEGER primary key without AUTOINCREMENT, unlike the other integer-keyed
        // tables. It is the only table here without a TEXT key that also leaves out AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_blank` (`userid` INTEGER NOT NULL, `nick_name` TEXT, `head_url` TEXT, PRIMARY KEY(`userid`))");
        // Room's own bookkeeping table stores a single identity hash. On open, Room compares this
        // stored hash with the hash the helper was built with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single fixed-id row, so running createAllTables again
        // after a destructive drop still leaves one row. The quoted hash must be the same literal
        // as the first hash passed to RoomOpenHelper after the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b1a29fbfd62c61154563a25790ed71c8')");
      }

      // Drops all fifteen entity tables by name but keeps room_master_table, which createAllTables
      // then rewrites. IF EXISTS lets this run on a file where some tables were never created.
      // After the drops, every registered callback is told about the destructive migration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `T_BookShelfItems`");
        _db.execSQL("DROP TABLE IF EXISTS `T_History`");
        _db.execSQL("DROP TABLE IF EXISTS `T_ChapterRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `T_BookNote`");
        _db.execSQL("DROP TABLE IF EXISTS `T_BookMark`");
        _db.execSQL("DROP TABLE IF EXISTS `T_Search_History`");
        _db.execSQL("DROP TABLE IF EXISTS `T_BOOK`");
        _db.execSQL("DROP TABLE IF EXISTS `T_Download`");
        _db.execSQL("DROP TABLE IF EXISTS `T_NdlInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `T_BookChapter`");
        _db.execSQL("DROP TABLE IF EXISTS `T_ChapterSplitState`");
        _db.execSQL("DROP TABLE IF EXISTS `T_ChapterRoIsHint`");
        _db.execSQL("DROP TABLE IF EXISTS `T_ChapterRecognize`");
        _db.execSQL("DROP TABLE IF EXISTS `table_message`");
        _db.execSQL("DROP TABLE IF EXISTS `table_blank`");
        // mCallbacks is checked for null before use. The loop runs by index over a size read once,
        // so callbacks are called in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables, for a freshly created file. It only forwards the new
      // connection to every registered callback, in order, and does no schema work itself.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs every time a connection is opened, including after create or migrate. The order
      // matters: mDatabase is stored first, then invalidation tracking is prepared on this
      // connection, and only then are the user callbacks run. A callback that queries or observes
      // tables therefore finds the database and the tracker already set up.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes Room's FTS sync triggers so migrations can
      // change tables freely; this schema has no FTS tables, and the shadow-table map in
      // createInvalidationTracker is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because nothing has to be rebuilt after a migration: there are no FTS tables,
      // views or triggers to restore.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the fifteen tables one by one, in the same order as createAllTables. For each table
      // it builds the expected columns, foreign keys and indices, reads the live layout, and
      // returns a failing result at the first mismatch, so later tables are not checked. Only when
      // all fifteen match does it return success.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes name, SQL type, notNull, primary key position and default. For
        // example, _id becomes INTEGER, notNull true, key position 1 and no default, while a plain
        // `TEXT` column such as absolute_path becomes TEXT, false, 0, null. The map capacity of 28
        // equals this table's column count.
        final HashMap<String, TableInfo.Column> shelfColumns = new HashMap<String, TableInfo.Column>(28);
        shelfColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("absolute_path", new TableInfo.Column("absolute_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("flag", new TableInfo.Column("flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("book_cover", new TableInfo.Column("book_cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("book_class", new TableInfo.Column("book_class", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("read_time", new TableInfo.Column("read_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("book_author", new TableInfo.Column("book_author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("read_url", new TableInfo.Column("read_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("res_type", new TableInfo.Column("res_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("chapter_num", new TableInfo.Column("chapter_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("cover_type", new TableInfo.Column("cover_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("cover_index", new TableInfo.Column("cover_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("del_flag", new TableInfo.Column("del_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("custom_cover", new TableInfo.Column("custom_cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("support_des", new TableInfo.Column("support_des", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is given as the SQL text "-1", matching DEFAULT -1 in the CREATE statement.
        // Comparison is on that text, so writing it in a different form in either place would fail
        // validation.
        shelfColumns.put("LastReadChapterIndex", new TableInfo.Column("LastReadChapterIndex", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("LastReadChapterName", new TableInfo.Column("LastReadChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("CornerMarkText", new TableInfo.Column("CornerMarkText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("CornerMarkBackColor", new TableInfo.Column("CornerMarkBackColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        shelfColumns.put("CornerMarkForeColor", new TableInfo.Column("CornerMarkForeColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets mean the live table must have none. An index added to
        // the table outside this code would also cause a mismatch.
        final HashSet<TableInfo.ForeignKey> shelfForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> shelfIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo shelfInfo = new TableInfo("T_BookShelfItems", shelfColumns, shelfForeignKeys, shelfIndices);
        // TableInfo.read builds the live layout of the named table from the open database, so it
        // reflects whatever migrations have actually produced.
        final TableInfo shelfExisting = TableInfo.read(_db, "T_BookShelfItems");
        // TableInfo equality compares the table name, the columns and, when both sides report
        // them, the foreign keys and indices. A single difference in type, nullability, key
        // position or default is enough to fail here.
        if (! shelfInfo.equals(shelfExisting)) {
          // The failure message names the table and its entity class, then prints the expected and
          // the found layouts on separate lines, so the mismatching column can be seen by
          // comparing the two.
          return new RoomOpenHelper.ValidationResult(false, "T_BookShelfItems(com.tormelin.bookshelf.BookShelfItem).\n"
                  + " Expected:\n" + shelfInfo + "\n"
                  + " Found:\n" + shelfExisting);
        }
        // Checks T_History against its 26 columns. Like every other table in this method, it
        // declares no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> historyColumns = new HashMap<String, TableInfo.Column>(26);
        historyColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("SiteID", new TableInfo.Column("SiteID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("SiteFlag", new TableInfo.Column("SiteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("extra_flag", new TableInfo.Column("extra_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("screen_shot_path", new TableInfo.Column("screen_shot_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("real_voice_play_time", new TableInfo.Column("real_voice_play_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("videoPosition", new TableInfo.Column("videoPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        historyColumns.put("videoTotal", new TableInfo.Column("videoTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> historyForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> historyIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo historyInfo = new TableInfo("T_History", historyColumns, historyForeignKeys, historyIndices);
        final TableInfo historyExisting = TableInfo.read(_db, "T_History");
        if (! historyInfo.equals(historyExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_History(com.tormelin.db.entity.History).\n"
                  + " Expected:\n" + historyInfo + "\n"
                  + " Found:\n" + historyExisting);
        }
        // Checks T_ChapterRecord. It has 18 columns and the usual AUTOINCREMENT _id key at
        // position 1.
        final HashMap<String, TableInfo.Column> chapterRecordColumns = new HashMap<String, TableInfo.Column>(18);
        chapterRecordColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("SiteID", new TableInfo.Column("SiteID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("SiteFlag", new TableInfo.Column("SiteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecordColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> chapterRecordForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> chapterRecordIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo chapterRecordInfo = new TableInfo("T_ChapterRecord", chapterRecordColumns, chapterRecordForeignKeys, chapterRecordIndices);
        final TableInfo chapterRecordExisting = TableInfo.read(_db, "T_ChapterRecord");
        if (! chapterRecordInfo.equals(chapterRecordExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_ChapterRecord(com.tormelin.db.entity.ChapterRecord).\n"
                  + " Expected:\n" + chapterRecordInfo + "\n"
                  + " Found:\n" + chapterRecordExisting);
        }
        // Checks T_BookNote. Its key column is id, not _id, and it has 23 columns in all.
        final HashMap<String, TableInfo.Column> bookNoteColumns = new HashMap<String, TableInfo.Column>(23);
        bookNoteColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("noteBeginLocation", new TableInfo.Column("noteBeginLocation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("noteEndLocation", new TableInfo.Column("noteEndLocation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("noteContent", new TableInfo.Column("noteContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("SiteID", new TableInfo.Column("SiteID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("SiteFlag", new TableInfo.Column("SiteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookNoteColumns.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> bookNoteForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> bookNoteIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo bookNoteInfo = new TableInfo("T_BookNote", bookNoteColumns, bookNoteForeignKeys, bookNoteIndices);
        final TableInfo bookNoteExisting = TableInfo.read(_db, "T_BookNote");
        if (! bookNoteInfo.equals(bookNoteExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_BookNote(com.tormelin.db.entity.BookNote).\n"
                  + " Expected:\n" + bookNoteInfo + "\n"
                  + " Found:\n" + bookNoteExisting);
        }
        // Checks T_BookMark. The "0" default on NewUpDate has to match the DEFAULT 0 in its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> bookMarkColumns = new HashMap<String, TableInfo.Column>(17);
        bookMarkColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookMarkColumns.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> bookMarkForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> bookMarkIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo bookMarkInfo = new TableInfo("T_BookMark", bookMarkColumns, bookMarkForeignKeys, bookMarkIndices);
        final TableInfo bookMarkExisting = TableInfo.read(_db, "T_BookMark");
        if (! bookMarkInfo.equals(bookMarkExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_BookMark(com.tormelin.db.entity.BookMark).\n"
                  + " Expected:\n" + bookMarkInfo + "\n"
                  + " Found:\n" + bookMarkExisting);
        }
        // Checks T_Search_History, whose key column is spelled Id with a capital I. It has four
        // columns: the key, the content text and two non-null integers.
        final HashMap<String, TableInfo.Column> searchHistoryColumns = new HashMap<String, TableInfo.Column>(4);
        searchHistoryColumns.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        searchHistoryColumns.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        searchHistoryColumns.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        searchHistoryColumns.put("langid", new TableInfo.Column("langid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> searchHistoryForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> searchHistoryIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo searchHistoryInfo = new TableInfo("T_Search_History", searchHistoryColumns, searchHistoryForeignKeys, searchHistoryIndices);
        final TableInfo searchHistoryExisting = TableInfo.read(_db, "T_Search_History");
        if (! searchHistoryInfo.equals(searchHistoryExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_Search_History(com.tormelin.db.entity.SearchHistory).\n"
                  + " Expected:\n" + searchHistoryInfo + "\n"
                  + " Found:\n" + searchHistoryExisting);
        }
        // Checks T_BOOK. The TEXT key ID is marked notNull with key position 1, matching its NOT
        // NULL declaration and PRIMARY KEY(`ID`).
        final HashMap<String, TableInfo.Column> bookColumns = new HashMap<String, TableInfo.Column>(14);
        bookColumns.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("EZINEORDER", new TableInfo.Column("EZINEORDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("DATE", new TableInfo.Column("DATE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("DESC", new TableInfo.Column("DESC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("FACE", new TableInfo.Column("FACE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("FILEPATH", new TableInfo.Column("FILEPATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("ROOTTAG", new TableInfo.Column("ROOTTAG", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("READTIME", new TableInfo.Column("READTIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("SIZE", new TableInfo.Column("SIZE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("PAGEDESC", new TableInfo.Column("PAGEDESC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("READPAGE", new TableInfo.Column("READPAGE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookColumns.put("TOTALPAGE", new TableInfo.Column("TOTALPAGE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> bookForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> bookIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo bookInfo = new TableInfo("T_BOOK", bookColumns, bookForeignKeys, bookIndices);
        final TableInfo bookExisting = TableInfo.read(_db, "T_BOOK");
        if (! bookInfo.equals(bookExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_BOOK(com.tormelin.db.entity.TBook).\n"
                  + " Expected:\n" + bookInfo + "\n"
                  + " Found:\n" + bookExisting);
        }
        // Checks T_Download. TYPE is listed first with key position 0, and Id with position 1,
        // since only Id is part of the primary key.
        final HashMap<String, TableInfo.Column> downloadColumns = new HashMap<String, TableInfo.Column>(18);
        downloadColumns.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("Path", new TableInfo.Column("Path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("DownloadURL", new TableInfo.Column("DownloadURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("Size", new TableInfo.Column("Size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("DownloadState", new TableInfo.Column("DownloadState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("DownloadSize", new TableInfo.Column("DownloadSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("PostFileName", new TableInfo.Column("PostFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("LocalName", new TableInfo.Column("LocalName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("bookID", new TableInfo.Column("bookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("isgame", new TableInfo.Column("isgame", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("package", new TableInfo.Column("package", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("totalsize", new TableInfo.Column("totalsize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        downloadColumns.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> downloadForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> downloadIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo downloadInfo = new TableInfo("T_Download", downloadColumns, downloadForeignKeys, downloadIndices);
        final TableInfo downloadExisting = TableInfo.read(_db, "T_Download");
        if (! downloadInfo.equals(downloadExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_Download(com.tormelin.db.entity.Download).\n"
                  + " Expected:\n" + downloadInfo + "\n"
                  + " Found:\n" + downloadExisting);
        }
        // Checks T_NdlInfo against 16 columns. Its error message names the entity class
        // com.tormelin.bookread.cdl.CdlInfo.
        final HashMap<String, TableInfo.Column> ndlInfoColumns = new HashMap<String, TableInfo.Column>(16);
        ndlInfoColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("BookId", new TableInfo.Column("BookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("BookName", new TableInfo.Column("BookName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("ResType", new TableInfo.Column("ResType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("LatestUpdateTime", new TableInfo.Column("LatestUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("ReadUrl", new TableInfo.Column("ReadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("NewUpdate", new TableInfo.Column("NewUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("chapternum", new TableInfo.Column("chapternum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("NewChapterCount", new TableInfo.Column("NewChapterCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("LatestChapter", new TableInfo.Column("LatestChapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("NotifyChapterPush", new TableInfo.Column("NotifyChapterPush", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("NotifyBookShelf", new TableInfo.Column("NotifyBookShelf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("IsFull", new TableInfo.Column("IsFull", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("LatestPushShowChapterIndex", new TableInfo.Column("LatestPushShowChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ndlInfoColumns.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> ndlInfoForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> ndlInfoIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo ndlInfoInfo = new TableInfo("T_NdlInfo", ndlInfoColumns, ndlInfoForeignKeys, ndlInfoIndices);
        final TableInfo ndlInfoExisting = TableInfo.read(_db, "T_NdlInfo");
        if (! ndlInfoInfo.equals(ndlInfoExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_NdlInfo(com.tormelin.bookread.cdl.CdlInfo).\n"
                  + " Expected:\n" + ndlInfoInfo + "\n"
                  + " Found:\n" + ndlInfoExisting);
        }
        // Checks T_BookChapter, which has seven columns.
        final HashMap<String, TableInfo.Column> bookChapterColumns = new HashMap<String, TableInfo.Column>(7);
        bookChapterColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        bookChapterColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookChapterColumns.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookChapterColumns.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookChapterColumns.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookChapterColumns.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        bookChapterColumns.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> bookChapterForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> bookChapterIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo bookChapterInfo = new TableInfo("T_BookChapter", bookChapterColumns, bookChapterForeignKeys, bookChapterIndices);
        final TableInfo bookChapterExisting = TableInfo.read(_db, "T_BookChapter");
        if (! bookChapterInfo.equals(bookChapterExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_BookChapter(com.tormelin.db.entity.BookChapter).\n"
                  + " Expected:\n" + bookChapterInfo + "\n"
                  + " Found:\n" + bookChapterExisting);
        }
        // Checks T_ChapterSplitState. It has five columns, two of them non-null integers.
        final HashMap<String, TableInfo.Column> chapterSplitStateColumns = new HashMap<String, TableInfo.Column>(5);
        chapterSplitStateColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        chapterSplitStateColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterSplitStateColumns.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterSplitStateColumns.put("State", new TableInfo.Column("State", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterSplitStateColumns.put("SplitNum", new TableInfo.Column("SplitNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> chapterSplitStateForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> chapterSplitStateIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo chapterSplitStateInfo = new TableInfo("T_ChapterSplitState", chapterSplitStateColumns, chapterSplitStateForeignKeys, chapterSplitStateIndices);
        final TableInfo chapterSplitStateExisting = TableInfo.read(_db, "T_ChapterSplitState");
        if (! chapterSplitStateInfo.equals(chapterSplitStateExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_ChapterSplitState(com.tormelin.db.entity.BookChapterSplitState).\n"
                  + " Expected:\n" + chapterSplitStateInfo + "\n"
                  + " Found:\n" + chapterSplitStateExisting);
        }
        // Checks T_ChapterRoIsHint. Its six columns include Reserved_1, a non-null integer, and
        // Reserved_2, a nullable text.
        final HashMap<String, TableInfo.Column> chapterRoIsHintColumns = new HashMap<String, TableInfo.Column>(6);
        chapterRoIsHintColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRoIsHintColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRoIsHintColumns.put("bookid", new TableInfo.Column("bookid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRoIsHintColumns.put("isHint", new TableInfo.Column("isHint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRoIsHintColumns.put("Reserved_1", new TableInfo.Column("Reserved_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRoIsHintColumns.put("Reserved_2", new TableInfo.Column("Reserved_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> chapterRoIsHintForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> chapterRoIsHintIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo chapterRoIsHintInfo = new TableInfo("T_ChapterRoIsHint", chapterRoIsHintColumns, chapterRoIsHintForeignKeys, chapterRoIsHintIndices);
        final TableInfo chapterRoIsHintExisting = TableInfo.read(_db, "T_ChapterRoIsHint");
        if (! chapterRoIsHintInfo.equals(chapterRoIsHintExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_ChapterRoIsHint(com.tormelin.db.entity.BookChapterRoIsHint).\n"
                  + " Expected:\n" + chapterRoIsHintInfo + "\n"
                  + " Found:\n" + chapterRoIsHintExisting);
        }
        // Checks T_ChapterRecognize. Here bookid and chapterindex are lower case, unlike the
        // similar columns in other tables; spelling must match exactly.
        final HashMap<String, TableInfo.Column> chapterRecognizeColumns = new HashMap<String, TableInfo.Column>(6);
        chapterRecognizeColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecognizeColumns.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecognizeColumns.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecognizeColumns.put("bookid", new TableInfo.Column("bookid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecognizeColumns.put("bookname", new TableInfo.Column("bookname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chapterRecognizeColumns.put("chapterindex", new TableInfo.Column("chapterindex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> chapterRecognizeForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> chapterRecognizeIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo chapterRecognizeInfo = new TableInfo("T_ChapterRecognize", chapterRecognizeColumns, chapterRecognizeForeignKeys, chapterRecognizeIndices);
        final TableInfo chapterRecognizeExisting = TableInfo.read(_db, "T_ChapterRecognize");
        if (! chapterRecognizeInfo.equals(chapterRecognizeExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "T_ChapterRecognize(com.tormelin.db.entity.BookChapterRecognize).\n"
                  + " Expected:\n" + chapterRecognizeInfo + "\n"
                  + " Found:\n" + chapterRecognizeExisting);
        }
        // Checks table_message against 17 columns. Its key is msg_id instead of _id.
        final HashMap<String, TableInfo.Column> messageColumns = new HashMap<String, TableInfo.Column>(17);
        messageColumns.put("msg_id", new TableInfo.Column("msg_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("head_url", new TableInfo.Column("head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("ts", new TableInfo.Column("ts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("send_success", new TableInfo.Column("send_success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("is_reply", new TableInfo.Column("is_reply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("show_time", new TableInfo.Column("show_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("msgid_s", new TableInfo.Column("msgid_s", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("act", new TableInfo.Column("act", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("ts_long", new TableInfo.Column("ts_long", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("ts1", new TableInfo.Column("ts1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        messageColumns.put("headframeurl", new TableInfo.Column("headframeurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> messageForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> messageIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo messageInfo = new TableInfo("table_message", messageColumns, messageForeignKeys, messageIndices);
        final TableInfo messageExisting = TableInfo.read(_db, "table_message");
        if (! messageInfo.equals(messageExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "table_message(com.tormelin.db.entity.MessageInfo).\n"
                  + " Expected:\n" + messageInfo + "\n"
                  + " Found:\n" + messageExisting);
        }
        // Checks table_blank. userid is notNull at key position 1, matching its INTEGER PRIMARY
        // KEY with no autoincrement.
        final HashMap<String, TableInfo.Column> blankColumns = new HashMap<String, TableInfo.Column>(3);
        blankColumns.put("userid", new TableInfo.Column("userid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        blankColumns.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        blankColumns.put("head_url", new TableInfo.Column("head_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> blankForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> blankIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo blankInfo = new TableInfo("table_blank", blankColumns, blankForeignKeys, blankIndices);
        final TableInfo blankExisting = TableInfo.read(_db, "table_blank");
        if (! blankInfo.equals(blankExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "table_blank(com.tormelin.db.entity.BlankInfo).\n"
                  + " Expected:\n" + blankInfo + "\n"
                  + " Found:\n" + blankExisting);
        }
        // This point is reached only when all fifteen tables match, so a success result with no
        // message means the whole schema is as expected.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b1a29fbfd62c61154563a25790ed71c8", "7a047094fd704df846238a66fb3dc8df");
    // The helper configuration uses the context, the database name and the RoomOpenHelper callback
    // built above. The callback is what connects the framework's create, upgrade and open events
    // to the delegate methods.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the database configuration. The helper it returns owns the SQLite
    // connections that Room later gets through getOpenHelper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed after writes. It is given the
  // same fifteen table names that the schema code creates. A table left out of this list would
  // still work for queries, but changes to it would not be reported to observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views that would need
    // to map back to real tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "T_BookShelfItems","T_History","T_ChapterRecord","T_BookNote","T_BookMark","T_Search_History","T_BOOK","T_Download","T_NdlInfo","T_BookChapter","T_ChapterSplitState","T_ChapterRoIsHint","T_ChapterRecognize","table_message","table_blank");
  }

  // Empties every table in one transaction but keeps the schema and room_master_table. Because
  // DELETE FROM leaves SQLite's AUTOINCREMENT counters alone, new rows continue numbering after
  // the highest id ever used, not from 1.
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the database was built to allow main-thread
    // queries, because the deletes, checkpoint and vacuum can take long.
    super.assertNotMainThread();
    // The writable database is taken before the transaction begins, so the finally block can still
    // use it even if a delete throws.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starting the transaction through the database object keeps it nested correctly with any
      // transaction the caller already holds, instead of using the raw connection directly.
      super.beginTransaction();
      // The deletes can run in any order because none of the tables declares foreign keys. Each
      // statement deletes whole tables with no WHERE clause.
      _db.execSQL("DELETE FROM `T_BookShelfItems`");
      _db.execSQL("DELETE FROM `T_History`");
      _db.execSQL("DELETE FROM `T_ChapterRecord`");
      _db.execSQL("DELETE FROM `T_BookNote`");
      _db.execSQL("DELETE FROM `T_BookMark`");
      _db.execSQL("DELETE FROM `T_Search_History`");
      _db.execSQL("DELETE FROM `T_BOOK`");
      _db.execSQL("DELETE FROM `T_Download`");
      _db.execSQL("DELETE FROM `T_NdlInfo`");
      _db.execSQL("DELETE FROM `T_BookChapter`");
      _db.execSQL("DELETE FROM `T_ChapterSplitState`");
      _db.execSQL("DELETE FROM `T_ChapterRoIsHint`");
      _db.execSQL("DELETE FROM `T_ChapterRecognize`");
      _db.execSQL("DELETE FROM `table_message`");
      _db.execSQL("DELETE FROM `table_blank`");
      // Without this mark, endTransaction rolls back and all fifteen tables keep their rows, for
      // example if one delete throws partway through.
      super.setTransactionSuccessful();
    } finally {
      // The cleanup runs in finally, so it happens on success and on failure alike. A thrown
      // exception still reaches the caller after the cleanup.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction in SQLite. When the caller already held an outer
      // transaction, the connection is still in it after endTransaction, so the file is not
      // compacted on this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns an empty list, so Room applies no generated automatic migrations. Any schema change
  // from one version to another must come from migrations given in the database configuration. The
  // specs map is not read.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Returns a new empty set each call, so Room needs no AutoMigrationSpec instances to be supplied
  // when the database is built.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Tells Room, for each of the fifteen DAO interfaces, which type converter classes its generated
  // implementation requires. Each key is paired with the same implementation class that its getter
  // creates; for example, BookNoteDao2 pairs with BookShelfDaoImpl2, as getChapterDao does.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // A getter changed to build a different implementation needs the matching line here changed
    // too. Otherwise Room checks the converters of a class that is no longer used.
    _typeConvertersMap.put(BookNoteDao2.class, BookShelfDaoImpl2.getConverters());
    _typeConvertersMap.put(ChapterDao.class, SearchHistoryDaoImpl2.getConverters());
    _typeConvertersMap.put(ChapterRecordDao2.class, ChapterRecordDaoImpl2.getConverters());
    _typeConvertersMap.put(BookDao.class, DownloadDaoImpl2.getConverters());
    _typeConvertersMap.put(BookmarkDao.class, NdlInfoDaoImpl2.getConverters());
    _typeConvertersMap.put(ChapterRoIsHintDao.class, ChapterRoIsHintDaoImpl.getConverters());
    _typeConvertersMap.put(ChapterRecognizeDao.class, MessageDaoImpl2.getConverters());
    _typeConvertersMap.put(BookChapterDao.class, BookChapterDaoImpl2.getConverters());
    _typeConvertersMap.put(BookShelfDao.class, ChapterRecognizeDaoImpl2.getConverters());
    _typeConvertersMap.put(ChapterSplitStateDao.class, ChapterSplitStateDaoImpl.getConverters());
    _typeConvertersMap.put(BookNoteDao.class, BookNoteDaoImpl.getConverters());
    _typeConvertersMap.put(BookMarkDao.class, BookMarkDaoImpl.getConverters());
    _typeConvertersMap.put(BlankDao.class, BlankDaoImpl.getConverters());
    _typeConvertersMap.put(MessageDao.class, BookDaoImpl.getConverters());
    _typeConvertersMap.put(BlankDao2.class, TBookDaoImpl.getConverters());
    return _typeConvertersMap;
  }

  // Creates the BookNoteDao2 on first call and then always returns the same object. If two threads
  // call it while the field is null, both pass the first check, but only one at a time enters the
  // lock. The first builds BookShelfDaoImpl2; the second then finds the field set and returns that
  // same instance.
  @Override
  public BookNoteDao2 getChapterDao() {
    // 检查缓存
    if (bookShelfDao != null) {
      // Fast path without locking, which depends on the field being volatile.
      return bookShelfDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (bookShelfDao == null) { // 再次检查缓存
        // The implementation receives this database, so the DAO runs its queries through this
        // instance's open helper and invalidation tracker.
        bookShelfDao = new BookShelfDaoImpl2(this);
      }
      // The return is inside the lock, so the caller gets the value that was just set or
      // confirmed.
      return bookShelfDao;
    }
  }

  // Returns the single ChapterDao, built once as SearchHistoryDaoImpl2 with the same
  // double-checked pattern. The lock is this instance, shared with all the other getters, so
  // creating one DAO briefly blocks creating another.
  @Override
  public ChapterDao getShelfDao() {
    // After the first creation every call returns here, without taking the lock.
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          // The DAO is created only while the lock is held and the field is still null, so at most
          // one SearchHistoryDaoImpl2 exists per database object.
          searchHistoryDao = new SearchHistoryDaoImpl2(this);
        }
        return searchHistoryDao;
      }
    }
  }

  // Returns the single ChapterRecordDao2, built once as ChapterRecordDaoImpl2 using the shared
  // instance lock and the volatile field.
  @Override
  public ChapterRecordDao2 getReadHistoryDao() {
    if (chapterRecordDao != null) {
      return chapterRecordDao;
    } else {
      synchronized(this) {
        if(chapterRecordDao == null) {
          // The constructor runs under the lock. A constructor that throws leaves the field null,
          // so the next call tries again.
          chapterRecordDao = new ChapterRecordDaoImpl2(this);
        }
        return chapterRecordDao;
      }
    }
  }

  // Returns the single BookDao, built once as DownloadDaoImpl2. The same object is returned for
  // the life of this database instance.
  @Override
  public BookDao getSearchDao() {
    if (downloadDao != null) {
      return downloadDao;
    } else {
      synchronized(this) {
        if(downloadDao == null) {
          // Only the thread that finds the field still null inside the lock builds the
          // DownloadDaoImpl2.
          downloadDao = new DownloadDaoImpl2(this);
        }
        return downloadDao;
      }
    }
  }

  // Returns the single BookChapterDao, built once as BookChapterDaoImpl2 and cached in its
  // volatile field.
  @Override
  public BookChapterDao getNoteDao() {
    // 检查缓存
    if (bookChapterDao != null) {
      return bookChapterDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (bookChapterDao == null) { // 再次检查缓存
        // The new DAO is stored before it is returned, so later callers take the unlocked fast
        // path.
        bookChapterDao = new BookChapterDaoImpl2(this);
      }
      return bookChapterDao;
    }
  }

    // Returns the single BookMarkDao, built once as BookMarkDaoImpl. It is distinct from the
    // BookmarkDao that getSettingDao returns.
    @Override
    public BookMarkDao getBookmarkDao() {
        // 检查缓存
        if (bookMarkDao != null) {
            return bookMarkDao;
        }
        // 同步块，确保线程安全
        synchronized (this) {
            if (bookMarkDao == null) { // 再次检查缓存
                // Creation happens under the instance lock that all fifteen getters share.
                bookMarkDao = new BookMarkDaoImpl(this);
            }
            return bookMarkDao;
        }
    }

  // Returns the single BookNoteDao, built once as BookNoteDaoImpl. The interface is separate from
  // the BookNoteDao2 that getChapterDao returns.
  @Override
  public BookNoteDao getTagDao() {
    // 检查缓存
    if (bookNoteDao != null) {
      return bookNoteDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (bookNoteDao == null) { // 再次检查缓存
        // The BookNoteDaoImpl is built at most once per database object.
        bookNoteDao = new BookNoteDaoImpl(this);
      }
      return bookNoteDao;
    }
  }

  // Returns the single ChapterRoIsHintDao, built once as ChapterRoIsHintDaoImpl with the same
  // double-checked pattern.
  @Override
  public ChapterRoIsHintDao getCommentDao() {
    // 检查缓存
    if (chapterRoIsHintDao != null) {
      return chapterRoIsHintDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (chapterRoIsHintDao == null) { // 再次检查缓存
        // The new ChapterRoIsHintDaoImpl is given this database instance.
        chapterRoIsHintDao = new ChapterRoIsHintDaoImpl(this);
      }
      return chapterRoIsHintDao;
    }
  }

  // Returns the single ChapterRecognizeDao, built once as MessageDaoImpl2. This is the pairing the
  // converter map also records for that interface.
  @Override
  public ChapterRecognizeDao getFeedDao() {
    // 检查缓存
    if (messageDao != null) {
      return messageDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (messageDao == null) { // 再次检查缓存
        // The instance is created at most once per database object.
        messageDao = new MessageDaoImpl2(this);
      }
      return messageDao;
    }
  }

  // Returns the single BlankDao, built once as BlankDaoImpl with the shared lock and the volatile
  // field.
  @Override
  public BlankDao getAccountDao() {
    // 检查缓存
    if (blankDao != null) {
      return blankDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (blankDao == null) { // 再次检查缓存
        // The BlankDaoImpl receives this database instance.
        blankDao = new BlankDaoImpl(this);
      }
      return blankDao;
    }
  }

  // Returns the single MessageDao, built once as BookDaoImpl. That same pairing appears in the
  // converter map.
  @Override
  public MessageDao getMessageDao() {
    // 检查缓存
    if (bookDao != null) {
      return bookDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (bookDao == null) { // 再次检查缓存
        // The BookDaoImpl is built at most once and reused afterwards.
        bookDao = new BookDaoImpl(this);
      }
      return bookDao;
    }
  }

  // Returns the single BlankDao2, built once as TBookDaoImpl. It is separate from the BlankDao
  // that getAccountDao returns.
  @Override
  public BlankDao2 getBlankDao() {
    // 检查缓存
    if (tBookDao != null) {
      return tBookDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (tBookDao == null) { // 再次检查缓存
        // The TBookDaoImpl receives this database instance.
        tBookDao = new TBookDaoImpl(this);
      }
      return tBookDao;
    }
  }

  // Returns the single BookmarkDao, built once as NdlInfoDaoImpl2 and cached for the life of this
  // database.
  @Override
  public BookmarkDao getSettingDao() {
    // 检查缓存
    if (ndlInfoDao != null) {
      return ndlInfoDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (ndlInfoDao == null) { // 再次检查缓存
        // The NdlInfoDaoImpl2 is created only while the lock is held and the field is still null.
        ndlInfoDao = new NdlInfoDaoImpl2(this);
      }
      return ndlInfoDao;
    }
  }

  // Returns the single BookShelfDao, built once as ChapterRecognizeDaoImpl2, matching the pairing
  // in the converter map.
  @Override
  public BookShelfDao getCoverDao() {
    // 检查缓存
    if (chapterRecognizeDao != null) {
      return chapterRecognizeDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (chapterRecognizeDao == null) { // 再次检查缓存
        // The ChapterRecognizeDaoImpl2 is built at most once per database object.
        chapterRecognizeDao = new ChapterRecognizeDaoImpl2(this);
      }
      return chapterRecognizeDao;
    }
  }

  // Returns the single ChapterSplitStateDao, built once as ChapterSplitStateDaoImpl. Like the
  // other fourteen getters, it locks only when the field is still null.
  @Override
  public ChapterSplitStateDao getDownloadDao() {
    // 检查缓存
    if (chapterSplitStateDao != null) {
      return chapterSplitStateDao;
    }
    // 同步块，确保线程安全
    synchronized (this) {
      if (chapterSplitStateDao == null) { // 再次检查缓存
        // The ChapterSplitStateDaoImpl receives this database instance.
        chapterSplitStateDao = new ChapterSplitStateDaoImpl(this);
      }
      return chapterSplitStateDao;
    }
  }
}
