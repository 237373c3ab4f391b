/*
 * Backs AppDataBase100 with a concrete Room database over seventeen SQLite tables. Each DAO
 * accessor builds its implementation once, under a lock on this instance, and passes this database
 * in, so every DAO runs its queries through the same open helper. createOpenHelper wires a
 * RoomOpenHelper delegate. The delegate creates the tables on a fresh file, drops them on
 * destructive migration, checks the live schema against the expected one when Room asks, and on
 * open records the connection and starts the invalidation tracker. The table names are repeated in
 * the create, drop, clear, tracker and validation steps, so adding or renaming a table means
 * changing all five places.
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
import com.tormelin.db.dao.BookChapterDao;
import com.tormelin.db.dao.BookChapterDaoImpl;
import com.tormelin.db.dao.BookDao;
import com.tormelin.db.dao.BookMarkDao;
import com.tormelin.db.dao.BookNoteDao;
import com.tormelin.db.dao.BookNoteDao2;
import com.tormelin.db.dao.BookNoteDaoImpl2;
import com.tormelin.db.dao.BookShelfDao;
import com.tormelin.db.dao.BookShelfDaoImpl;
import com.tormelin.db.dao.BookmarkDao;
import com.tormelin.db.dao.BookmarkDaoImpl;
import com.tormelin.db.dao.ChapterDao;
import com.tormelin.db.dao.ChapterDaoImpl;
import com.tormelin.db.dao.ChapterRecognizeDao;
import com.tormelin.db.dao.ChapterRecognizeDaoImpl;
import com.tormelin.db.dao.ChapterRecordDao;
import com.tormelin.db.dao.ChapterRecordDao2;
import com.tormelin.db.dao.ChapterRecordDaoImpl;
import com.tormelin.db.dao.ChapterRoIsHintDao;
import com.tormelin.db.dao.ChapterSplitDaoImpl;
import com.tormelin.db.dao.ChapterSplitStateDao;
import com.tormelin.db.dao.DownloadDaoImpl;
import com.tormelin.db.dao.HistoryDaoImpl;
import com.tormelin.db.dao.HistoryRecordDao;
import com.tormelin.db.dao.HistoryRecordDaoImpl;
import com.tormelin.db.dao.NdlInfoDaoImpl;
import com.tormelin.db.dao.OrderDaoImpl;
import com.tormelin.db.dao.RecordDao;
import com.tormelin.db.dao.RecordDaoImpl;
import com.tormelin.db.dao.SearchHistoryDaoImpl;
import com.tormelin.db.dao.SettingDao;
import com.tormelin.db.dao.SmileyHistoryDaoImpl;
import com.tormelin.db.dao.UserSessionDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each getter returns the DAO interface that the abstract base declares. The implementation class
 * it builds does not always share that interface's name, so three things must stay in agreement:
 * the pairing in each getter, the field that caches it, and the entry in
 * getRequiredTypeConverters.
 */
public final class AppDataBase100_Impl extends AppDataBase100 {
   /**
    * Cache for getFavoriteDao, filled with a BookShelfDaoImpl on first call. Every DAO field here
    * is volatile, so a thread reading it outside the lock in its getter sees either null or a
    * fully constructed object, never a half-built one.
    */
   private volatile BookShelfDao _favoriteDao;

   /**
    * Cache for getMessageDao; it holds the DownloadDaoImpl created there under the BookNoteDao
    * interface, so the field name, the interface and the class all differ.
    */
   private volatile BookNoteDao messageDao;

   /**
    * Cache for getTagDao, set to a ChapterRecordDaoImpl. It is unrelated to _chapterDao below
    * despite the near-identical name.
    */
   private volatile ChapterRecordDao chapterDao;

   /**
    * Cache for getChapterDao, set to a ChapterDaoImpl. The leading underscore is the only thing
    * telling it apart from chapterDao, which backs a different getter.
    */
   private volatile ChapterDao _chapterDao;

   /**
    * Cache for getCollectionDao, set to a UserSessionDaoImpl that serves the ChapterSplitStateDao
    * interface.
    */
   private volatile ChapterSplitStateDao collectionDao;

   /**
    * Cache for getNoteDao, set to a BookNoteDaoImpl2. It is a different object from the
    * BookNoteDao kept in messageDao.
    */
   private volatile BookNoteDao2 noteDao;

   /**
    * Cache for getCacheDao, set to a ChapterSplitDaoImpl typed as BlankDao.
    */
   private volatile BlankDao cacheDao;

   /**
    * Cache for getDownloadDao, set to a SearchHistoryDaoImpl typed as ChapterRecordDao2.
    */
   private volatile ChapterRecordDao2 downloadDao;

   /**
    * Cache for getBookShelfDao, set to a HistoryDaoImpl typed as BookMarkDao (capital M). Do not
    * confuse it with historyDao2, which backs getHistoryDao.
    */
   private volatile BookMarkDao historyDao;

   /**
    * Cache for getHistoryDao, set to a BookmarkDaoImpl typed as BookmarkDao (lower-case m).
    * getHistoryDao reads this field, not historyDao.
    */
   private volatile BookmarkDao historyDao2;

   /**
    * Cache for getReadRecordDao, set to an NdlInfoDaoImpl typed as ChapterRoIsHintDao.
    */
   private volatile ChapterRoIsHintDao readRecordDao;

   /**
    * Cache for getSyncDao, set to a HistoryRecordDaoImpl.
    */
   private volatile HistoryRecordDao syncDao;

   /**
    * Cache for getSearchDao, set to a ChapterRecognizeDaoImpl.
    */
   private volatile ChapterRecognizeDao searchDao;

   /**
    * Cache for getSettingDao, set to a SmileyHistoryDaoImpl typed as SettingDao.
    */
   private volatile SettingDao settingDao;

   /**
    * Cache for getTaskDao, set to an OrderDaoImpl typed as BookDao.
    */
   private volatile BookDao taskDao;

   /**
    * Cache for getUserDao, set to a RecordDaoImpl.
    */
   private volatile RecordDao userDao;

   /**
    * Cache for getAccountDao, set to a BookChapterDaoImpl.
    */
   private volatile BookChapterDao accountDao;

   /**
    * Returns the single ChapterRecordDao2 for this database, creating a SearchHistoryDaoImpl on
    * first use by double-checked locking. An unlocked read serves every call after the first. The
    * lock plus a second null test make sure two threads racing on the first call still end up
    * sharing one instance.
    */
   @Override
   public ChapterRecordDao2 getDownloadDao() {
      // Fast path. Nothing in this class sets the field back to null once it is assigned, so no
      // lock is needed to return it.
      if(this.downloadDao != null) {
         return this.downloadDao;
      } else {
         // Locks on this database object, the same monitor every getter here uses. First calls to
         // different getters therefore also wait for each other briefly.
         synchronized(this) {
            // Rechecks inside the lock because another thread may have set the field between the
            // unlocked test and entering the monitor. Without this check a second instance would
            // be built and would replace the first.
            if(this.downloadDao == null) {
               // The implementation receives this database, so its queries run through this
               // instance's open helper and are seen by its invalidation tracker.
               this.downloadDao = new SearchHistoryDaoImpl(this);
            }
            // Returning the field here is consistent because, while the lock is held, no other
            // getter call can assign it.
            return this.downloadDao;
         }
      }
   }

   /**
    * Same lazy, locked pattern. Returns the BookmarkDao stored in historyDao2, built once as a
    * BookmarkDaoImpl and reused on every later call.
    */
   @Override
   public BookmarkDao getHistoryDao() {
      if(this.historyDao2 != null) {
         return this.historyDao2;
      } else {
         synchronized(this) {
            if(this.historyDao2 == null) {
               this.historyDao2 = new BookmarkDaoImpl(this);
            }
            return this.historyDao2;
         }
      }
   }

   /**
    * Returns the BookMarkDao stored in historyDao, a HistoryDaoImpl built once under the shared
    * lock. The BookShelfDaoImpl is supplied by getFavoriteDao, not by this method.
    */
   @Override
   public BookMarkDao getBookShelfDao() {
      if(this.historyDao != null) {
         return this.historyDao;
      } else {
         synchronized(this) {
            if(this.historyDao == null) {
               this.historyDao = new HistoryDaoImpl(this);
            }
            return this.historyDao;
         }
      }
   }

   /**
    * Returns the ChapterDao held in _chapterDao, built once as a ChapterDaoImpl. The underscore
    * field, not chapterDao, is the one tested and assigned here.
    */
   @Override
   public ChapterDao getChapterDao() {
      if(this._chapterDao != null) {
         return this._chapterDao;
      } else {
         synchronized(this) {
            if(this._chapterDao == null) {
               this._chapterDao = new ChapterDaoImpl(this);
            }
            return this._chapterDao;
         }
      }
   }

   /**
    * Returns the BookShelfDao held in _favoriteDao, built once as a BookShelfDaoImpl under the
    * shared monitor.
    */
   @Override
   public BookShelfDao getFavoriteDao() {
      if(this._favoriteDao != null) {
         return this._favoriteDao;
      } else {
         synchronized(this) {
            if(this._favoriteDao == null) {
               this._favoriteDao = new BookShelfDaoImpl(this);
            }
            return this._favoriteDao;
         }
      }
   }

   /**
    * Returns the ChapterRoIsHintDao held in readRecordDao, built once as an NdlInfoDaoImpl and
    * shared by all callers afterwards.
    */
   @Override
   public ChapterRoIsHintDao getReadRecordDao() {
      if(this.readRecordDao != null) {
         return this.readRecordDao;
      } else {
         synchronized(this) {
            if(this.readRecordDao == null) {
               this.readRecordDao = new NdlInfoDaoImpl(this);
            }
            return this.readRecordDao;
         }
      }
   }

   /**
    * Returns the ChapterRecordDao kept in the field named chapterDao, built once as a
    * ChapterRecordDaoImpl.
    */
   @Override
   public ChapterRecordDao getTagDao() {
      if(this.chapterDao != null) {
         return this.chapterDao;
      } else {
         synchronized(this) {
            if(this.chapterDao == null) {
               this.chapterDao = new ChapterRecordDaoImpl(this);
            }
            return this.chapterDao;
         }
      }
   }

   /**
    * Returns the BookNoteDao held in messageDao, built once as a DownloadDaoImpl.
    */
   @Override
   public BookNoteDao getMessageDao() {
      if(this.messageDao != null) {
         return this.messageDao;
      } else {
         synchronized(this) {
            if(this.messageDao == null) {
               this.messageDao = new DownloadDaoImpl(this);
            }
            return this.messageDao;
         }
      }
   }

   /**
    * Returns the ChapterSplitStateDao held in collectionDao, built once as a UserSessionDaoImpl.
    */
   @Override
   public ChapterSplitStateDao getCollectionDao() {
      if(this.collectionDao != null) {
         return this.collectionDao;
      } else {
         synchronized(this) {
            if(this.collectionDao == null) {
               this.collectionDao = new UserSessionDaoImpl(this);
            }
            return this.collectionDao;
         }
      }
   }

   /**
    * Returns the BookNoteDao2 held in noteDao, built once as a BookNoteDaoImpl2. It is a separate
    * object from the BookNoteDao that getMessageDao returns.
    */
   @Override
   public BookNoteDao2 getNoteDao() {
      if(this.noteDao != null) {
         return this.noteDao;
      } else {
         synchronized(this) {
            if(this.noteDao == null) {
               this.noteDao = new BookNoteDaoImpl2(this);
            }
            return this.noteDao;
         }
      }
   }

   /**
    * Returns the BlankDao held in cacheDao, built once as a ChapterSplitDaoImpl.
    */
   @Override
   public BlankDao getCacheDao() {
      if(this.cacheDao != null) {
         return this.cacheDao;
      } else {
         synchronized(this) {
            if(this.cacheDao == null) {
               this.cacheDao = new ChapterSplitDaoImpl(this);
            }
            return this.cacheDao;
         }
      }
   }

   /**
    * Returns the ChapterRecognizeDao held in searchDao, built once as a ChapterRecognizeDaoImpl.
    */
   @Override
   public ChapterRecognizeDao getSearchDao() {
      if(this.searchDao != null) {
         return this.searchDao;
      } else {
         synchronized(this) {
            if(this.searchDao == null) {
               this.searchDao = new ChapterRecognizeDaoImpl(this);
            }
            return this.searchDao;
         }
      }
   }

   /**
    * Returns the HistoryRecordDao held in syncDao, built once as a HistoryRecordDaoImpl.
    */
   @Override
   public HistoryRecordDao getSyncDao() {
      if(this.syncDao != null) {
         return this.syncDao;
      } else {
         synchronized(this) {
            if(this.syncDao == null) {
               this.syncDao = new HistoryRecordDaoImpl(this);
            }
            return this.syncDao;
         }
      }
   }

   /**
    * Returns the SettingDao held in settingDao, built once as a SmileyHistoryDaoImpl.
    */
   @Override
   public SettingDao getSettingDao() {
      if(this.settingDao != null) {
         return this.settingDao;
      } else {
         synchronized(this) {
            if(this.settingDao == null) {
               this.settingDao = new SmileyHistoryDaoImpl(this);
            }
            return this.settingDao;
         }
      }
   }

   /**
    * Returns the BookDao held in taskDao, built once as an OrderDaoImpl.
    */
   @Override
   public BookDao getTaskDao() {
      if(this.taskDao != null) {
         return this.taskDao;
      } else {
         synchronized(this) {
            if(this.taskDao == null) {
               this.taskDao = new OrderDaoImpl(this);
            }
            return this.taskDao;
         }
      }
   }

   /**
    * Returns the RecordDao held in userDao, built once as a RecordDaoImpl.
    */
   @Override
   public RecordDao getUserDao() {
      if(this.userDao != null) {
         return this.userDao;
      } else {
         synchronized(this) {
            if(this.userDao == null) {
               this.userDao = new RecordDaoImpl(this);
            }
            return this.userDao;
         }
      }
   }

   /**
    * Returns the BookChapterDao held in accountDao, built once as a BookChapterDaoImpl; it is the
    * last of the seventeen lazily built DAOs.
    */
   @Override
   public BookChapterDao getAccountDao() {
      if(this.accountDao != null) {
         return this.accountDao;
      } else {
         synchronized(this) {
            if(this.accountDao == null) {
               this.accountDao = new BookChapterDaoImpl(this);
            }
            return this.accountDao;
         }
      }
   }

   /**
    * Empties every table in one transaction, then shrinks the file. Deleting the rows is
    * all-or-nothing: if any DELETE throws, nothing is committed. The checkpoint and VACUUM in the
    * finally block still run before that exception reaches the caller.
    */
   @Override
   public void clearAllTables() {
      // Room throws IllegalStateException here when called on the main thread unless the builder
      // allowed main-thread queries, because deleting and vacuuming can block for a long time.
      super.assertNotMainThread();
      // Getting the writable database may first create or migrate the file if this is the first
      // access to it.
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         // Begun through the Room base class rather than on _db directly, so the invalidation
         // tracker syncs its triggers first and learns about the writes.
         super.beginTransaction();
         // A plain DELETE removes rows but leaves each AUTOINCREMENT table's counter in
         // sqlite_sequence. After clearing, a table whose last _id was 57 hands out 58 next, not
         // 1.
         _db.execSQL("DELETE FROM `T_BookShelfItems`");
         _db.execSQL("DELETE FROM `T_History`");
         _db.execSQL("DELETE FROM `T_ChapterRecord`");
         _db.execSQL("DELETE FROM `T_BookNote`");
         _db.execSQL("DELETE FROM `T_BookMark`");
         _db.execSQL("DELETE FROM `T_SmileyHistory`");
         _db.execSQL("DELETE FROM `T_Search_History`");
         // T_BOOK, T_Download and T_UserSessionInfo have no AUTOINCREMENT key, so they have no
         // surviving counter.
         _db.execSQL("DELETE FROM `T_BOOK`");
         _db.execSQL("DELETE FROM `T_Download`");
         _db.execSQL("DELETE FROM `T_NdlInfo`");
         _db.execSQL("DELETE FROM `T_UserSessionInfo`");
         _db.execSQL("DELETE FROM `T_Order_Google`");
         _db.execSQL("DELETE FROM `T_Order_Huawei`");
         _db.execSQL("DELETE FROM `T_BookChapter`");
         _db.execSQL("DELETE FROM `T_ChapterSplitState`");
         _db.execSQL("DELETE FROM `T_ChapterRoIsHint`");
         _db.execSQL("DELETE FROM `T_ChapterRecognize`");
         // Marks the work for commit. It is skipped if a DELETE throws, which makes endTransaction
         // roll back instead.
         super.setTransactionSuccessful();
      } finally {
         // Commits or rolls back. Once no transaction remains open, Room's base class has the
         // tracker refresh, so observers of these tables are told their data changed.
         super.endTransaction();
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite refuses VACUUM inside a transaction. That happens when a caller wrapped
         // clearAllTables in its own transaction; the file is then left unshrunk rather than the
         // call failing.
         if(!_db.inTransaction()) {
            // Rebuilds the database file so the pages freed by the deletions are given back to the
            // file system.
            _db.execSQL("VACUUM");
         }
      }
   }

   /**
    * Registers the seventeen tables whose writes Room watches for observable queries. A table left
    * out of this array could change without notifying observers of queries that read it.
    */
   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // Empty because no FTS tables exist, so there are no shadow tables to map back to content
      // tables.
      HashMap _shadowTablesMap = new HashMap(0);
      // Empty because the database declares no views whose underlying tables would need tracking.
      HashMap _viewTables = new HashMap(0);
      // Each name must be a table created in createAllTables, since the tracker installs triggers
      // on each one when observers subscribe.
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"T_BookShelfItems","T_History","T_ChapterRecord","T_BookNote","T_BookMark","T_SmileyHistory","T_Search_History","T_BOOK","T_Download","T_NdlInfo","T_UserSessionInfo","T_Order_Google","T_Order_Huawei","T_BookChapter","T_ChapterSplitState","T_ChapterRoIsHint","T_ChapterRecognize"});
   }

   /**
    * Builds the SQLite open helper Room uses for every connection. The RoomOpenHelper wrapper
    * decides between creating, migrating or just opening, based on the stored version and identity
    * hash, and calls back into the anonymous delegate for each schema step.
    */
   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // 101 is the schema version this delegate targets. Opening a file at a lower version runs
      // the builder's migrations up to it, or drops and recreates every table through
      // dropAllTables when destructive fallback is allowed. Otherwise the open fails.
      RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(101) {
         // Runs for a file that has no schema yet, and again right after dropAllTables in a
         // destructive migration. IF NOT EXISTS keeps each statement harmless if its table already
         // exists. No table declares foreign keys or indexes, which matches the empty sets checked
         // in onValidateSchema.
         @Override
         public void createAllTables(SupportSQLiteDatabase _db) {
            // In T_BookShelfItems, LastReadChapterIndex defaults to -1, so a row inserted without
            // it stores -1. flag is the one nullable INTEGER column apart from keys, so that field
            // can be stored as null.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookShelfItems` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `absolute_path` TEXT, `file_md5` TEXT, `create_time` INTEGER NOT NULL, `flag` INTEGER, `book_id` TEXT, `book_cover` TEXT, `book_class` TEXT, `file_type` INTEGER NOT NULL, `read_time` INTEGER NOT NULL, `book_author` TEXT, `img_url` TEXT, `introduction` TEXT, `file_name` TEXT, `read_url` TEXT, `res_type` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `chapter_num` INTEGER NOT NULL, `cover_type` INTEGER NOT NULL, `cover_index` INTEGER NOT NULL, `del_flag` INTEGER NOT NULL, `custom_cover` TEXT, `support_des` TEXT, `LastReadChapterIndex` INTEGER NOT NULL DEFAULT -1, `LastReadChapterName` TEXT, `CornerMarkText` TEXT, `CornerMarkBackColor` TEXT, `CornerMarkForeColor` TEXT)");
            // T_History has 26 columns keyed by an autoincrement _id. ReadTime is INTEGER while
            // LastReadTime is TEXT, so code writing them must use those storage classes.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_History` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `ChapterName` TEXT, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ReadNum` INTEGER NOT NULL, `ChapterIndex` INTEGER NOT NULL, `BookID` TEXT, `SiteID` TEXT, `SiteFlag` INTEGER NOT NULL, `url` TEXT, `LastReadTime` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `extra_flag` INTEGER NOT NULL, `coverUrl` TEXT, `chapterId` TEXT, `screen_shot_path` TEXT, `real_voice_play_time` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL, `videoTotal` INTEGER NOT NULL)");
            // T_ChapterRecord reuses most of T_History's column names but in a different order.
            // Order does not matter to validation, which compares columns by name.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRecord` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `ReadNum` INTEGER NOT NULL, `Percentum` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL, `SiteID` TEXT, `BookID` TEXT, `SiteFlag` INTEGER NOT NULL, `LastReadTime` TEXT, `url` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
            // T_BookNote's key column is named id, not _id as in most other tables, so queries
            // keyed on it must use that name.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookNote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `BookID` TEXT, `ReadNum` INTEGER NOT NULL, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `MarkPlace` TEXT, `SectOffset` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL, `LastReadTime` TEXT, `noteBeginLocation` INTEGER NOT NULL, `noteEndLocation` INTEGER NOT NULL, `color` INTEGER NOT NULL, `noteContent` TEXT, `url` TEXT, `type` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `SiteID` TEXT, `SiteFlag` INTEGER NOT NULL, `offset` INTEGER NOT NULL)");
            // In T_BookMark, NewUpDate carries DEFAULT 0. It is the only column default besides
            // the shelf table's -1, and the validation entry repeats it as "0".
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookMark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BookID` TEXT, `AbsoluteFileName` TEXT, `Percentum` INTEGER NOT NULL, `ReadTime` INTEGER NOT NULL, `MarkPlace` TEXT, `ReadNum` INTEGER NOT NULL, `LastReadTime` TEXT, `url` TEXT, `offset` INTEGER NOT NULL, `type` INTEGER NOT NULL, `NewUpDate` INTEGER NOT NULL DEFAULT 0, `deleteFlag` INTEGER NOT NULL, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ChapterName` TEXT, `ChapterIndex` INTEGER NOT NULL)");
            // In T_SmileyHistory, tip is TEXT NOT NULL, so inserting a row with a null tip fails
            // with a constraint error.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_SmileyHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tip` TEXT NOT NULL, `name` TEXT, `path` TEXT, `time` INTEGER NOT NULL)");
            // T_Search_History names its key column Id, and its date and langid columns are
            // required integers.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Search_History` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `date` INTEGER NOT NULL, `langid` INTEGER NOT NULL)");
            // T_BOOK is keyed by its TEXT ID column, which the caller supplies; SQLite does not
            // generate it. Every other column except READPAGE and TOTALPAGE is nullable TEXT.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BOOK` (`ID` TEXT NOT NULL, `NAME` TEXT, `TYPE` TEXT, `EZINEORDER` TEXT, `DATE` TEXT, `DESC` TEXT, `FACE` TEXT, `FILEPATH` TEXT, `ROOTTAG` TEXT, `READTIME` TEXT, `SIZE` TEXT, `PAGEDESC` TEXT, `READPAGE` INTEGER NOT NULL, `TOTALPAGE` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
            // T_Download is keyed by the TEXT Id even though TYPE is listed first. A second insert
            // with an existing Id breaks the primary-key constraint unless the statement names a
            // conflict action.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Download` (`TYPE` INTEGER NOT NULL, `Id` TEXT NOT NULL, `Path` TEXT, `DownloadURL` TEXT, `Size` TEXT, `DownloadState` TEXT, `DownloadSize` TEXT, `PostFileName` TEXT, `CreateTime` TEXT, `LocalName` TEXT, `Name` TEXT, `type_name` TEXT, `bookID` TEXT, `mode` INTEGER NOT NULL, `isgame` INTEGER NOT NULL, `package` TEXT, `totalsize` TEXT, `flag` INTEGER NOT NULL, PRIMARY KEY(`Id`))");
            // T_NdlInfo uses an autoincrement _id. Its INTEGER counters and flags are all NOT NULL
            // with no default, so every insert must supply them.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_NdlInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `BookId` TEXT, `BookName` TEXT, `ResType` INTEGER NOT NULL, `LatestUpdateTime` INTEGER NOT NULL, `ReadUrl` TEXT, `NewUpdate` INTEGER NOT NULL, `chapternum` INTEGER NOT NULL, `NewChapterCount` INTEGER NOT NULL, `LatestChapter` TEXT, `NotifyChapterPush` INTEGER NOT NULL, `NotifyBookShelf` INTEGER NOT NULL, `IsFull` INTEGER NOT NULL, `LatestPushShowChapterIndex` INTEGER NOT NULL, `img_url` TEXT)");
            // T_UserSessionInfo is keyed by uid, an INTEGER key without AUTOINCREMENT, so rows are
            // found by the uid the caller stores, with no separate row counter kept.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_UserSessionInfo` (`password` TEXT, `autoLogin` INTEGER NOT NULL, `remember` INTEGER NOT NULL, `login` INTEGER NOT NULL, `lastLoginTime` TEXT, `nickName` TEXT, `flag` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `money` INTEGER NOT NULL, `giftMoney` INTEGER NOT NULL, `payUrl` TEXT, `userId` TEXT, `uid` INTEGER NOT NULL, `userHeadImg` TEXT, `viplv` INTEGER NOT NULL, `acc` INTEGER NOT NULL, `eMail` TEXT, `explv` INTEGER NOT NULL, `phone` TEXT, `moneyMethod` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `headframeurl` TEXT, `facebook` TEXT, `introduce` TEXT, `hasSignCard` INTEGER NOT NULL, `loginNum` INTEGER NOT NULL, `isNewBatchBuy` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
            // The first order table has an autoincrement _id. state is its only required column
            // besides the key.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Order_Google` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jump_url` TEXT, `purchaseinfo` TEXT, `signature` TEXT, `shoitemid` TEXT, `couponId` TEXT, `state` INTEGER NOT NULL, `cd_orderid` TEXT)");
            // The second order table has the same shape as the first, with orderid, itemtype and
            // jumpurl in place of cd_orderid, shoitemid and jump_url. itemtype is INTEGER NOT NULL
            // here, while shoitemid there is nullable TEXT.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Order_Huawei` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderid` TEXT, `purchaseinfo` TEXT, `signature` TEXT, `itemtype` INTEGER NOT NULL, `couponId` TEXT, `state` INTEGER NOT NULL, `jumpurl` TEXT)");
            // T_BookChapter keeps six of T_ChapterRecord's columns under the same names and types,
            // plus its own _id key.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_BookChapter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `MarkPlace` TEXT, `MarkExcursion` INTEGER NOT NULL, `SectOffset` INTEGER NOT NULL, `ChapterName` TEXT, `Percentum` INTEGER NOT NULL)");
            // In T_ChapterSplitState, State and SplitNum are required integers with no default.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterSplitState` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `ChapterName` TEXT, `State` INTEGER NOT NULL, `SplitNum` INTEGER NOT NULL)");
            // In T_ChapterRoIsHint, Reserved_1 is INTEGER NOT NULL with no default, so every
            // insert must give it a value.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRoIsHint` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `bookid` TEXT, `isHint` INTEGER NOT NULL, `Reserved_1` INTEGER NOT NULL, `Reserved_2` TEXT)");
            // T_ChapterRecognize spells chapterindex in lower case, unlike ChapterIndex elsewhere;
            // the validation map uses the same lower-case spelling.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_ChapterRecognize` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AbsoluteFileName` TEXT, `ChapterName` TEXT, `bookid` TEXT, `bookname` TEXT, `chapterindex` INTEGER NOT NULL)");
            // Room's own bookkeeping table. It holds a single row recording the identity hash of
            // the schema built above.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The stored hash must equal the identity hash passed to RoomOpenHelper below this
            // delegate. On later opens Room compares the two and throws if they differ, instead of
            // running against a schema it does not recognize. INSERT OR REPLACE keeps exactly one
            // row under the fixed id.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2b645dfa5d24b254ac582a2554572416')");
         }

         // Called by RoomOpenHelper for a destructive migration. It drops all seventeen tables,
         // losing their data, and Room then calls createAllTables to rebuild them empty.
         @Override
         public void dropAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `T_BookShelfItems`");
            _db.execSQL("DROP TABLE IF EXISTS `T_History`");
            _db.execSQL("DROP TABLE IF EXISTS `T_ChapterRecord`");
            _db.execSQL("DROP TABLE IF EXISTS `T_BookNote`");
            _db.execSQL("DROP TABLE IF EXISTS `T_BookMark`");
            _db.execSQL("DROP TABLE IF EXISTS `T_SmileyHistory`");
            _db.execSQL("DROP TABLE IF EXISTS `T_Search_History`");
            _db.execSQL("DROP TABLE IF EXISTS `T_BOOK`");
            _db.execSQL("DROP TABLE IF EXISTS `T_Download`");
            _db.execSQL("DROP TABLE IF EXISTS `T_NdlInfo`");
            _db.execSQL("DROP TABLE IF EXISTS `T_UserSessionInfo`");
            _db.execSQL("DROP TABLE IF EXISTS `T_Order_Google`");
            _db.execSQL("DROP TABLE IF EXISTS `T_Order_Huawei`");
            _db.execSQL("DROP TABLE IF EXISTS `T_BookChapter`");
            _db.execSQL("DROP TABLE IF EXISTS `T_ChapterSplitState`");
            _db.execSQL("DROP TABLE IF EXISTS `T_ChapterRoIsHint`");
            _db.execSQL("DROP TABLE IF EXISTS `T_ChapterRecognize`");
            // Callbacks registered on the builder hear about the data loss after the drops.
            // mCallbacks is null when none were added, hence the check.
            if(mCallbacks != null) {
               int _size = mCallbacks.size();
               // The size is read once and an indexed loop is used, so the callbacks run in
               // registration order.
               for(int _i = 0; _i < _size; _i++) {
                  mCallbacks.get(_i).onDestructiveMigration(_db);
               }
            }
         }

         // Runs once, after createAllTables on a fresh file, so builder callbacks can act on the
         // new database. It is not called on ordinary opens.
         @Override
         protected void onCreate(SupportSQLiteDatabase _db) {
            if(mCallbacks != null) {
               int _size = mCallbacks.size();
               for(int _i = 0; _i < _size; _i++) {
                  mCallbacks.get(_i).onCreate(_db);
               }
            }
         }

         // Runs on every open, after any create or migration has finished.
         @Override
         public void onOpen(SupportSQLiteDatabase _db) {
            // Stored before the tracker starts, so the base class already holds the live
            // connection when the tracker and later queries use it.
            mDatabase = _db;
            // Creates the tracker's temporary modification log on this connection. This happens
            // before the callbacks run, so they see a database whose change tracking is already
            // set up.
            internalInitInvalidationTracker(_db);
            if(mCallbacks != null) {
               int _size = mCallbacks.size();
               for(int _i = 0; _i < _size; _i++) {
                  mCallbacks.get(_i).onOpen(_db);
               }
            }
         }

         // Before migrations run, removes Room's FTS sync triggers so that migration steps
         // altering tables do not fire them.
         @Override
         public void onPreMigrate(SupportSQLiteDatabase _db) {
            DBUtil.dropFtsSyncTriggers(_db);
         }

         // Left empty. This is where FTS sync triggers would be rebuilt after a migration, and
         // this schema declares no FTS tables.
         @Override
         public void onPostMigrate(SupportSQLiteDatabase _db) {
         }

         // Compares each expected table with the one on disk and stops at the first mismatch. It
         // returns false with a message naming the table, its entity class and both descriptions.
         // Room then throws IllegalStateException, so a migration that leaves any table different
         // makes the open fail instead of running on an unexpected schema.
         @Override
         protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            // Column arguments are: name, declared type, NOT NULL flag, 1-based position in the
            // primary key (0 when not part of it), default value, and origin. The map's initial
            // capacity equals the column count, 28 for this table.
            final HashMap<String, TableInfo.Column> _columnsT_BookShelfItems = new HashMap<String, TableInfo.Column>(28);
            _columnsT_BookShelfItems.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("absolute_path", new TableInfo.Column("absolute_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("flag", new TableInfo.Column("flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("book_cover", new TableInfo.Column("book_cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("book_class", new TableInfo.Column("book_class", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("read_time", new TableInfo.Column("read_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("book_author", new TableInfo.Column("book_author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("read_url", new TableInfo.Column("read_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("res_type", new TableInfo.Column("res_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("chapter_num", new TableInfo.Column("chapter_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("cover_type", new TableInfo.Column("cover_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("cover_index", new TableInfo.Column("cover_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("del_flag", new TableInfo.Column("del_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("custom_cover", new TableInfo.Column("custom_cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("support_des", new TableInfo.Column("support_des", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // The "-1" here must match DEFAULT -1 in the CREATE statement. A migration that adds
            // LastReadChapterIndex with another default, or with none, makes this table fail
            // validation.
            _columnsT_BookShelfItems.put("LastReadChapterIndex", new TableInfo.Column("LastReadChapterIndex", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("LastReadChapterName", new TableInfo.Column("LastReadChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("CornerMarkText", new TableInfo.Column("CornerMarkText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("CornerMarkBackColor", new TableInfo.Column("CornerMarkBackColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookShelfItems.put("CornerMarkForeColor", new TableInfo.Column("CornerMarkForeColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // No foreign keys or indexes are expected, so an index created by a migration without
            // a matching entity declaration also makes the comparison fail.
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_BookShelfItems = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_BookShelfItems = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_BookShelfItems = new TableInfo("T_BookShelfItems", _columnsT_BookShelfItems, _foreignKeysT_BookShelfItems, _indicesT_BookShelfItems);
            final TableInfo _existingT_BookShelfItems = TableInfo.read(_db, "T_BookShelfItems");
            if (! _infoT_BookShelfItems.equals(_existingT_BookShelfItems)) {
              // The message includes the entity class in parentheses. It ends up only in the
              // thrown exception, so editing it affects diagnostics and nothing else.
              return new RoomOpenHelper.ValidationResult(false, "T_BookShelfItems(com.tormelin.bookshelf.BookShelfItem).\n"
                      + " Expected:\n" + _infoT_BookShelfItems + "\n"
                      + " Found:\n" + _existingT_BookShelfItems);
            }
            // Same check for T_History: 26 expected columns keyed by _id. Every TEXT column is
            // nullable and every non-key INTEGER column is NOT NULL with no default.
            final HashMap<String, TableInfo.Column> _columnsT_History = new HashMap<String, TableInfo.Column>(26);
            _columnsT_History.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("SiteID", new TableInfo.Column("SiteID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("SiteFlag", new TableInfo.Column("SiteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("extra_flag", new TableInfo.Column("extra_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("screen_shot_path", new TableInfo.Column("screen_shot_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("real_voice_play_time", new TableInfo.Column("real_voice_play_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("videoPosition", new TableInfo.Column("videoPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_History.put("videoTotal", new TableInfo.Column("videoTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_History = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_History = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_History = new TableInfo("T_History", _columnsT_History, _foreignKeysT_History, _indicesT_History);
            final TableInfo _existingT_History = TableInfo.read(_db, "T_History");
            if (! _infoT_History.equals(_existingT_History)) {
              return new RoomOpenHelper.ValidationResult(false, "T_History(com.tormelin.db.entity.History).\n"
                      + " Expected:\n" + _infoT_History + "\n"
                      + " Found:\n" + _existingT_History);
            }
            // T_ChapterRecord, 18 columns. They are put into the map in a different order from
            // T_History's, which is harmless because maps are compared by column name.
            final HashMap<String, TableInfo.Column> _columnsT_ChapterRecord = new HashMap<String, TableInfo.Column>(18);
            _columnsT_ChapterRecord.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("SiteID", new TableInfo.Column("SiteID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("SiteFlag", new TableInfo.Column("SiteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_ChapterRecord = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_ChapterRecord = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_ChapterRecord = new TableInfo("T_ChapterRecord", _columnsT_ChapterRecord, _foreignKeysT_ChapterRecord, _indicesT_ChapterRecord);
            final TableInfo _existingT_ChapterRecord = TableInfo.read(_db, "T_ChapterRecord");
            if (! _infoT_ChapterRecord.equals(_existingT_ChapterRecord)) {
              return new RoomOpenHelper.ValidationResult(false, "T_ChapterRecord(com.tormelin.db.entity.ChapterRecord).\n"
                      + " Expected:\n" + _infoT_ChapterRecord + "\n"
                      + " Found:\n" + _existingT_ChapterRecord);
            }
            // T_BookNote, 23 columns. The key at position 1 is id; a migration that names it _id
            // would fail here.
            final HashMap<String, TableInfo.Column> _columnsT_BookNote = new HashMap<String, TableInfo.Column>(23);
            _columnsT_BookNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("noteBeginLocation", new TableInfo.Column("noteBeginLocation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("noteEndLocation", new TableInfo.Column("noteEndLocation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("noteContent", new TableInfo.Column("noteContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("SiteID", new TableInfo.Column("SiteID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("SiteFlag", new TableInfo.Column("SiteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookNote.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_BookNote = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_BookNote = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_BookNote = new TableInfo("T_BookNote", _columnsT_BookNote, _foreignKeysT_BookNote, _indicesT_BookNote);
            final TableInfo _existingT_BookNote = TableInfo.read(_db, "T_BookNote");
            if (! _infoT_BookNote.equals(_existingT_BookNote)) {
              return new RoomOpenHelper.ValidationResult(false, "T_BookNote(com.tormelin.db.entity.BookNote).\n"
                      + " Expected:\n" + _infoT_BookNote + "\n"
                      + " Found:\n" + _existingT_BookNote);
            }
            // T_BookMark, 17 columns keyed by _id, with one defaulted column.
            final HashMap<String, TableInfo.Column> _columnsT_BookMark = new HashMap<String, TableInfo.Column>(17);
            _columnsT_BookMark.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("BookID", new TableInfo.Column("BookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("ReadTime", new TableInfo.Column("ReadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("ReadNum", new TableInfo.Column("ReadNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("LastReadTime", new TableInfo.Column("LastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // The "0" mirrors DEFAULT 0 on NewUpDate in the CREATE statement. Dropping either side
            // makes the check fail for databases created the other way.
            _columnsT_BookMark.put("NewUpDate", new TableInfo.Column("NewUpDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookMark.put("ChapterIndex", new TableInfo.Column("ChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_BookMark = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_BookMark = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_BookMark = new TableInfo("T_BookMark", _columnsT_BookMark, _foreignKeysT_BookMark, _indicesT_BookMark);
            final TableInfo _existingT_BookMark = TableInfo.read(_db, "T_BookMark");
            if (! _infoT_BookMark.equals(_existingT_BookMark)) {
              return new RoomOpenHelper.ValidationResult(false, "T_BookMark(com.tormelin.db.entity.BookMark).\n"
                      + " Expected:\n" + _infoT_BookMark + "\n"
                      + " Found:\n" + _existingT_BookMark);
            }
            // T_SmileyHistory, 5 columns keyed by _id.
            final HashMap<String, TableInfo.Column> _columnsT_SmileyHistory = new HashMap<String, TableInfo.Column>(5);
            _columnsT_SmileyHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            // tip is the only TEXT column in the schema that is NOT NULL without being a primary
            // key.
            _columnsT_SmileyHistory.put("tip", new TableInfo.Column("tip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_SmileyHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_SmileyHistory.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_SmileyHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_SmileyHistory = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_SmileyHistory = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_SmileyHistory = new TableInfo("T_SmileyHistory", _columnsT_SmileyHistory, _foreignKeysT_SmileyHistory, _indicesT_SmileyHistory);
            final TableInfo _existingT_SmileyHistory = TableInfo.read(_db, "T_SmileyHistory");
            if (! _infoT_SmileyHistory.equals(_existingT_SmileyHistory)) {
              return new RoomOpenHelper.ValidationResult(false, "T_SmileyHistory(com.tormelin.chat.smiley.Smiley).\n"
                      + " Expected:\n" + _infoT_SmileyHistory + "\n"
                      + " Found:\n" + _existingT_SmileyHistory);
            }
            // T_Search_History, 4 columns, with the key column spelled Id.
            final HashMap<String, TableInfo.Column> _columnsT_Search_History = new HashMap<String, TableInfo.Column>(4);
            _columnsT_Search_History.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Search_History.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Search_History.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Search_History.put("langid", new TableInfo.Column("langid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_Search_History = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_Search_History = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_Search_History = new TableInfo("T_Search_History", _columnsT_Search_History, _foreignKeysT_Search_History, _indicesT_Search_History);
            final TableInfo _existingT_Search_History = TableInfo.read(_db, "T_Search_History");
            if (! _infoT_Search_History.equals(_existingT_Search_History)) {
              return new RoomOpenHelper.ValidationResult(false, "T_Search_History(com.tormelin.db.entity.SearchHistory).\n"
                      + " Expected:\n" + _infoT_Search_History + "\n"
                      + " Found:\n" + _existingT_Search_History);
            }
            // T_BOOK, 14 columns with a text key.
            final HashMap<String, TableInfo.Column> _columnsT_BOOK = new HashMap<String, TableInfo.Column>(14);
            // ID is TEXT at primary-key position 1, so the check expects a caller-supplied string
            // key, not an INTEGER rowid key.
            _columnsT_BOOK.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("EZINEORDER", new TableInfo.Column("EZINEORDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("DATE", new TableInfo.Column("DATE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("DESC", new TableInfo.Column("DESC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("FACE", new TableInfo.Column("FACE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("FILEPATH", new TableInfo.Column("FILEPATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("ROOTTAG", new TableInfo.Column("ROOTTAG", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("READTIME", new TableInfo.Column("READTIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("SIZE", new TableInfo.Column("SIZE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("PAGEDESC", new TableInfo.Column("PAGEDESC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("READPAGE", new TableInfo.Column("READPAGE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BOOK.put("TOTALPAGE", new TableInfo.Column("TOTALPAGE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_BOOK = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_BOOK = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_BOOK = new TableInfo("T_BOOK", _columnsT_BOOK, _foreignKeysT_BOOK, _indicesT_BOOK);
            final TableInfo _existingT_BOOK = TableInfo.read(_db, "T_BOOK");
            if (! _infoT_BOOK.equals(_existingT_BOOK)) {
              return new RoomOpenHelper.ValidationResult(false, "T_BOOK(com.tormelin.db.entity.TBook).\n"
                      + " Expected:\n" + _infoT_BOOK + "\n"
                      + " Found:\n" + _existingT_BOOK);
            }
            // T_Download, 18 columns.
            final HashMap<String, TableInfo.Column> _columnsT_Download = new HashMap<String, TableInfo.Column>(18);
            _columnsT_Download.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Id, not the first-listed TYPE, holds primary-key position 1. The column's place in
            // the map has no bearing on key position.
            _columnsT_Download.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("Path", new TableInfo.Column("Path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("DownloadURL", new TableInfo.Column("DownloadURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("Size", new TableInfo.Column("Size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("DownloadState", new TableInfo.Column("DownloadState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("DownloadSize", new TableInfo.Column("DownloadSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("PostFileName", new TableInfo.Column("PostFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("LocalName", new TableInfo.Column("LocalName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("bookID", new TableInfo.Column("bookID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("isgame", new TableInfo.Column("isgame", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("package", new TableInfo.Column("package", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("totalsize", new TableInfo.Column("totalsize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Download.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_Download = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_Download = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_Download = new TableInfo("T_Download", _columnsT_Download, _foreignKeysT_Download, _indicesT_Download);
            final TableInfo _existingT_Download = TableInfo.read(_db, "T_Download");
            if (! _infoT_Download.equals(_existingT_Download)) {
              return new RoomOpenHelper.ValidationResult(false, "T_Download(com.tormelin.db.entity.Download).\n"
                      + " Expected:\n" + _infoT_Download + "\n"
                      + " Found:\n" + _existingT_Download);
            }
            // T_NdlInfo, 16 columns keyed by _id. Only AbsoluteFileName, BookId, BookName,
            // ReadUrl, LatestChapter and img_url are nullable.
            final HashMap<String, TableInfo.Column> _columnsT_NdlInfo = new HashMap<String, TableInfo.Column>(16);
            _columnsT_NdlInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("BookId", new TableInfo.Column("BookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("BookName", new TableInfo.Column("BookName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("ResType", new TableInfo.Column("ResType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("LatestUpdateTime", new TableInfo.Column("LatestUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("ReadUrl", new TableInfo.Column("ReadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("NewUpdate", new TableInfo.Column("NewUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("chapternum", new TableInfo.Column("chapternum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("NewChapterCount", new TableInfo.Column("NewChapterCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("LatestChapter", new TableInfo.Column("LatestChapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("NotifyChapterPush", new TableInfo.Column("NotifyChapterPush", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("NotifyBookShelf", new TableInfo.Column("NotifyBookShelf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("IsFull", new TableInfo.Column("IsFull", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("LatestPushShowChapterIndex", new TableInfo.Column("LatestPushShowChapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_NdlInfo.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_NdlInfo = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_NdlInfo = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_NdlInfo = new TableInfo("T_NdlInfo", _columnsT_NdlInfo, _foreignKeysT_NdlInfo, _indicesT_NdlInfo);
            final TableInfo _existingT_NdlInfo = TableInfo.read(_db, "T_NdlInfo");
            if (! _infoT_NdlInfo.equals(_existingT_NdlInfo)) {
              return new RoomOpenHelper.ValidationResult(false, "T_NdlInfo(com.tormelin.bookread.cdl.CdlInfo).\n"
                      + " Expected:\n" + _infoT_NdlInfo + "\n"
                      + " Found:\n" + _existingT_NdlInfo);
            }
            // T_UserSessionInfo, 27 columns and no _id column.
            final HashMap<String, TableInfo.Column> _columnsT_UserSessionInfo = new HashMap<String, TableInfo.Column>(27);
            _columnsT_UserSessionInfo.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("autoLogin", new TableInfo.Column("autoLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("remember", new TableInfo.Column("remember", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("login", new TableInfo.Column("login", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("lastLoginTime", new TableInfo.Column("lastLoginTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("money", new TableInfo.Column("money", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("giftMoney", new TableInfo.Column("giftMoney", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("payUrl", new TableInfo.Column("payUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // uid is the key at position 1 even though it sits midway through the column list; the
            // position counts places within the key, not within the table.
            _columnsT_UserSessionInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("userHeadImg", new TableInfo.Column("userHeadImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("viplv", new TableInfo.Column("viplv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("acc", new TableInfo.Column("acc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("eMail", new TableInfo.Column("eMail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("explv", new TableInfo.Column("explv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("moneyMethod", new TableInfo.Column("moneyMethod", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("headframeurl", new TableInfo.Column("headframeurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("facebook", new TableInfo.Column("facebook", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("introduce", new TableInfo.Column("introduce", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("hasSignCard", new TableInfo.Column("hasSignCard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("loginNum", new TableInfo.Column("loginNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_UserSessionInfo.put("isNewBatchBuy", new TableInfo.Column("isNewBatchBuy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_UserSessionInfo = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_UserSessionInfo = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_UserSessionInfo = new TableInfo("T_UserSessionInfo", _columnsT_UserSessionInfo, _foreignKeysT_UserSessionInfo, _indicesT_UserSessionInfo);
            final TableInfo _existingT_UserSessionInfo = TableInfo.read(_db, "T_UserSessionInfo");
            if (! _infoT_UserSessionInfo.equals(_existingT_UserSessionInfo)) {
              return new RoomOpenHelper.ValidationResult(false, "T_UserSessionInfo(com.tormelin.zone.sessionmanage.UserSessionInfo).\n"
                      + " Expected:\n" + _infoT_UserSessionInfo + "\n"
                      + " Found:\n" + _existingT_UserSessionInfo);
            }
            // First order table, 8 columns keyed by an autoincrement _id.
            final HashMap<String, TableInfo.Column> _columnsT_Order_Google = new HashMap<String, TableInfo.Column>(8);
            _columnsT_Order_Google.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Google.put("jump_url", new TableInfo.Column("jump_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Google.put("purchaseinfo", new TableInfo.Column("purchaseinfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Google.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Google.put("shoitemid", new TableInfo.Column("shoitemid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Google.put("couponId", new TableInfo.Column("couponId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Google.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Google.put("cd_orderid", new TableInfo.Column("cd_orderid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_Order_Google = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_Order_Google = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_Order_Google = new TableInfo("T_Order_Google", _columnsT_Order_Google, _foreignKeysT_Order_Google, _indicesT_Order_Google);
            final TableInfo _existingT_Order_Google = TableInfo.read(_db, "T_Order_Google");
            if (! _infoT_Order_Google.equals(_existingT_Order_Google)) {
              return new RoomOpenHelper.ValidationResult(false, "T_Order_Google(com.ralmetix.order.OrderItem).\n"
                      + " Expected:\n" + _infoT_Order_Google + "\n"
                      + " Found:\n" + _existingT_Order_Google);
            }
            // Second order table, also 8 columns. itemtype is checked as a required INTEGER.
            final HashMap<String, TableInfo.Column> _columnsT_Order_Huawei = new HashMap<String, TableInfo.Column>(8);
            _columnsT_Order_Huawei.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Huawei.put("orderid", new TableInfo.Column("orderid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Huawei.put("purchaseinfo", new TableInfo.Column("purchaseinfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Huawei.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Huawei.put("itemtype", new TableInfo.Column("itemtype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Huawei.put("couponId", new TableInfo.Column("couponId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Huawei.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_Order_Huawei.put("jumpurl", new TableInfo.Column("jumpurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_Order_Huawei = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_Order_Huawei = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_Order_Huawei = new TableInfo("T_Order_Huawei", _columnsT_Order_Huawei, _foreignKeysT_Order_Huawei, _indicesT_Order_Huawei);
            final TableInfo _existingT_Order_Huawei = TableInfo.read(_db, "T_Order_Huawei");
            if (! _infoT_Order_Huawei.equals(_existingT_Order_Huawei)) {
              return new RoomOpenHelper.ValidationResult(false, "T_Order_Huawei(com.ralmetix.app.huawei.OrderItem).\n"
                      + " Expected:\n" + _infoT_Order_Huawei + "\n"
                      + " Found:\n" + _existingT_Order_Huawei);
            }
            // T_BookChapter, 7 columns. The integers MarkExcursion, SectOffset and Percentum are
            // NOT NULL.
            final HashMap<String, TableInfo.Column> _columnsT_BookChapter = new HashMap<String, TableInfo.Column>(7);
            _columnsT_BookChapter.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookChapter.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookChapter.put("MarkPlace", new TableInfo.Column("MarkPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookChapter.put("MarkExcursion", new TableInfo.Column("MarkExcursion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookChapter.put("SectOffset", new TableInfo.Column("SectOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookChapter.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_BookChapter.put("Percentum", new TableInfo.Column("Percentum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_BookChapter = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_BookChapter = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_BookChapter = new TableInfo("T_BookChapter", _columnsT_BookChapter, _foreignKeysT_BookChapter, _indicesT_BookChapter);
            final TableInfo _existingT_BookChapter = TableInfo.read(_db, "T_BookChapter");
            if (! _infoT_BookChapter.equals(_existingT_BookChapter)) {
              return new RoomOpenHelper.ValidationResult(false, "T_BookChapter(com.tormelin.db.entity.BookChapter).\n"
                      + " Expected:\n" + _infoT_BookChapter + "\n"
                      + " Found:\n" + _existingT_BookChapter);
            }
            // T_ChapterSplitState, 5 columns keyed by _id.
            final HashMap<String, TableInfo.Column> _columnsT_ChapterSplitState = new HashMap<String, TableInfo.Column>(5);
            _columnsT_ChapterSplitState.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterSplitState.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterSplitState.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterSplitState.put("State", new TableInfo.Column("State", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterSplitState.put("SplitNum", new TableInfo.Column("SplitNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_ChapterSplitState = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_ChapterSplitState = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_ChapterSplitState = new TableInfo("T_ChapterSplitState", _columnsT_ChapterSplitState, _foreignKeysT_ChapterSplitState, _indicesT_ChapterSplitState);
            final TableInfo _existingT_ChapterSplitState = TableInfo.read(_db, "T_ChapterSplitState");
            if (! _infoT_ChapterSplitState.equals(_existingT_ChapterSplitState)) {
              return new RoomOpenHelper.ValidationResult(false, "T_ChapterSplitState(com.tormelin.db.entity.BookChapterSplitState).\n"
                      + " Expected:\n" + _infoT_ChapterSplitState + "\n"
                      + " Found:\n" + _existingT_ChapterSplitState);
            }
            // T_ChapterRoIsHint, 6 columns. Reserved_1 is required, while Reserved_2 is nullable
            // TEXT.
            final HashMap<String, TableInfo.Column> _columnsT_ChapterRoIsHint = new HashMap<String, TableInfo.Column>(6);
            _columnsT_ChapterRoIsHint.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRoIsHint.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRoIsHint.put("bookid", new TableInfo.Column("bookid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRoIsHint.put("isHint", new TableInfo.Column("isHint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRoIsHint.put("Reserved_1", new TableInfo.Column("Reserved_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRoIsHint.put("Reserved_2", new TableInfo.Column("Reserved_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_ChapterRoIsHint = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_ChapterRoIsHint = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_ChapterRoIsHint = new TableInfo("T_ChapterRoIsHint", _columnsT_ChapterRoIsHint, _foreignKeysT_ChapterRoIsHint, _indicesT_ChapterRoIsHint);
            final TableInfo _existingT_ChapterRoIsHint = TableInfo.read(_db, "T_ChapterRoIsHint");
            if (! _infoT_ChapterRoIsHint.equals(_existingT_ChapterRoIsHint)) {
              return new RoomOpenHelper.ValidationResult(false, "T_ChapterRoIsHint(com.tormelin.db.entity.BookChapterRoIsHint).\n"
                      + " Expected:\n" + _infoT_ChapterRoIsHint + "\n"
                      + " Found:\n" + _existingT_ChapterRoIsHint);
            }
            // T_ChapterRecognize, 6 columns. chapterindex is the only required column besides the
            // key.
            final HashMap<String, TableInfo.Column> _columnsT_ChapterRecognize = new HashMap<String, TableInfo.Column>(6);
            _columnsT_ChapterRecognize.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecognize.put("AbsoluteFileName", new TableInfo.Column("AbsoluteFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecognize.put("ChapterName", new TableInfo.Column("ChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecognize.put("bookid", new TableInfo.Column("bookid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecognize.put("bookname", new TableInfo.Column("bookname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsT_ChapterRecognize.put("chapterindex", new TableInfo.Column("chapterindex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysT_ChapterRecognize = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesT_ChapterRecognize = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoT_ChapterRecognize = new TableInfo("T_ChapterRecognize", _columnsT_ChapterRecognize, _foreignKeysT_ChapterRecognize, _indicesT_ChapterRecognize);
            final TableInfo _existingT_ChapterRecognize = TableInfo.read(_db, "T_ChapterRecognize");
            if (! _infoT_ChapterRecognize.equals(_existingT_ChapterRecognize)) {
              return new RoomOpenHelper.ValidationResult(false, "T_ChapterRecognize(com.tormelin.db.entity.BookChapterRecognize).\n"
                      + " Expected:\n" + _infoT_ChapterRecognize + "\n"
                      + " Found:\n" + _existingT_ChapterRecognize);
            }
            // Reached only when all seventeen tables match their expected descriptions.
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "2b645dfa5d24b254ac582a2554572416", "30e60b7d0b8463829e90473f64e49167");
      // Configures the platform-level helper with the database name and with the RoomOpenHelper as
      // its callback. Every create, upgrade, downgrade and open event therefore passes through the
      // delegate above. A null name, as an in-memory builder passes, gives a database that lasts
      // only as long as its connection.
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
          .name(configuration.name)
          .callback(_openHelper)
          .build();
      // The factory comes from the builder's configuration, so the SQLite layer underneath can be
      // swapped without touching this class. The helper returned is the one getOpenHelper later
      // hands back.
      final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
      return _helper;
   }

   /**
    * No automatic migrations are declared, so moving to version 101 depends on migrations added on
    * the builder or on destructive fallback. The specs map passed in is not read.
    */
   @Override
   public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return Arrays.asList();
   }

   /**
    * Empty because no auto migration needs a spec class. Room compares the specs supplied on the
    * builder against this set.
    */
   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
      return _autoMigrationSpecsSet;
   }

   /**
    * Tells Room which type-converter classes each DAO needs. It is keyed by DAO interface and
    * filled from each implementation's static list. When the database is initialized, Room checks
    * that every listed converter was supplied on the builder.
    */
   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
      // Each entry pairs an interface with the implementation its getter instantiates, here
      // ChapterRecordDao with ChapterRecordDaoImpl as in getTagDao. Changing which class a getter
      // creates without updating its entry here would check the wrong converter list.
      _typeConvertersMap.put(ChapterRecordDao.class, ChapterRecordDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(HistoryRecordDao.class, HistoryRecordDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(RecordDao.class, RecordDaoImpl.getRequiredConverters());
      // SettingDao is matched with SmileyHistoryDaoImpl, the class getSettingDao builds. The same
      // rule holds for the other differently named pairs that follow.
      _typeConvertersMap.put(SettingDao.class, SmileyHistoryDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BookNoteDao2.class, BookNoteDaoImpl2.getRequiredConverters());
      _typeConvertersMap.put(ChapterDao.class, ChapterDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(ChapterRecordDao2.class, SearchHistoryDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BookDao.class, OrderDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(ChapterRoIsHintDao.class, NdlInfoDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(ChapterRecognizeDao.class, ChapterRecognizeDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BookChapterDao.class, BookChapterDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BookShelfDao.class, BookShelfDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(ChapterSplitStateDao.class, UserSessionDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BookNoteDao.class, DownloadDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BookMarkDao.class, HistoryDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(BlankDao.class, ChapterSplitDaoImpl.getRequiredConverters());
      return _typeConvertersMap;
   }
}
