/*
 * Room's database class for four tables: the smiley history, the user session info and two order
 * tables. Each DAO getter builds its implementation on the first call under the instance lock and
 * keeps it in a volatile field, so all callers share one. createOpenHelper hands Room a
 * version-102 delegate that creates or drops the tables, forwards lifecycle events to registered
 * callbacks and checks each table's real columns against the expected ones. clearAllTables empties
 * the same four tables in one transaction, and the invalidation tracker watches those four names,
 * so a table added here belongs in every such list.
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

import com.tormelin.db.dao.ChapterRecordDao;
import com.tormelin.db.dao.ChapterRecordDaoImpl;
import com.tormelin.db.dao.HistoryRecordDao;
import com.tormelin.db.dao.HistoryRecordDaoImpl;
import com.tormelin.db.dao.RecordDao;
import com.tormelin.db.dao.RecordDaoImpl;
import com.tormelin.db.dao.SettingDao;
import com.tormelin.db.dao.SmileyHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The concrete AppDataBase, written by hand in the form of AppDataBase100_Impl: the four app tables
 * that stay in the app's database file at version 102 (T_SmileyHistory, T_UserSessionInfo,
 * T_Order_Google, T_Order_Huawei), with the same CREATE statements and checks as version 101 and
 * the same DAO implementations behind the four getters. The identity hash is the MD5 of the four
 * CREATE statements, sorted and joined as Room joins them.
 */
public final class AppDataBase_Impl extends AppDataBase {
   /**
    * Filled by getSettingDao with a SmileyHistoryDaoImpl; volatile so a value written under the
    * lock is seen by other threads.
    */
   private volatile SettingDao settingDao;

   /**
    * Filled by getUserDao with a RecordDaoImpl on the first call.
    */
   private volatile RecordDao userDao;

   /**
    * Filled by getTagDao with a ChapterRecordDaoImpl on the first call.
    */
   private volatile ChapterRecordDao tagDao;

   /**
    * Filled by getSyncDao with a HistoryRecordDaoImpl on the first call.
    */
   private volatile HistoryRecordDao syncDao;

   /**
    * The null check and the construction both run inside synchronized(this), so two threads
    * calling at once still end up with one SmileyHistoryDaoImpl; the lock is taken on every call,
    * even after the field is set.
    */
   @Override
   public SettingDao getSettingDao() {
      synchronized(this) {
         if(this.settingDao == null) {
            this.settingDao = new SmileyHistoryDaoImpl(this);
         }
         return this.settingDao;
      }
   }

   /**
    * Same locked, lazy pattern as getSettingDao: one RecordDaoImpl per database object, built on
    * the first call.
    */
   @Override
   public RecordDao getUserDao() {
      synchronized(this) {
         if(this.userDao == null) {
            this.userDao = new RecordDaoImpl(this);
         }
         return this.userDao;
      }
   }

   /**
    * Same pattern; returns the ChapterRecordDaoImpl kept in tagDao.
    */
   @Override
   public ChapterRecordDao getTagDao() {
      synchronized(this) {
         if(this.tagDao == null) {
            this.tagDao = new ChapterRecordDaoImpl(this);
         }
         return this.tagDao;
      }
   }

   /**
    * Same pattern; returns the HistoryRecordDaoImpl kept in syncDao.
    */
   @Override
   public HistoryRecordDao getSyncDao() {
      synchronized(this) {
         if(this.syncDao == null) {
            this.syncDao = new HistoryRecordDaoImpl(this);
         }
         return this.syncDao;
      }
   }

   /**
    * Deletes every row of the four tables without dropping them, and assertNotMainThread makes the
    * call fail on the main thread. The deletes share one transaction: if one throws,
    * setTransactionSuccessful is skipped and endTransaction rolls all of them back.
    */
   @Override
   public void clearAllTables() {
      super.assertNotMainThread();
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         _db.execSQL("DELETE FROM `T_SmileyHistory`");
         _db.execSQL("DELETE FROM `T_UserSessionInfo`");
         _db.execSQL("DELETE FROM `T_Order_Google`");
         _db.execSQL("DELETE FROM `T_Order_Huawei`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // After the transaction, a full WAL checkpoint writes the logged changes into the main
         // database file; its cursor is closed at once, since only the side effect is wanted.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite cannot VACUUM inside a transaction, so the step is skipped while this connection
         // is still in one, as when clearAllTables runs inside an outer transaction; otherwise it
         // rebuilds the file and frees the space of the deleted rows.
         if(!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      HashMap _shadowTablesMap = new HashMap(0);
      HashMap _viewTables = new HashMap(0);
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"T_SmileyHistory","T_UserSessionInfo","T_Order_Google","T_Order_Huawei"});
   }

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // 102 is the schema version, which Room compares with the version stored in the file before
      // it migrates or recreates. On open, Room also reads the hash kept in room_master_table and
      // fails when it equals neither of the two strings passed at the end; createAllTables writes
      // that same string, so all three change together.
      RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(102) {
         @Override
         public void createAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_SmileyHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tip` TEXT NOT NULL, `name` TEXT, `path` TEXT, `time` INTEGER NOT NULL)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_UserSessionInfo` (`password` TEXT, `autoLogin` INTEGER NOT NULL, `remember` INTEGER NOT NULL, `login` INTEGER NOT NULL, `lastLoginTime` TEXT, `nickName` TEXT, `flag` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `money` INTEGER NOT NULL, `giftMoney` INTEGER NOT NULL, `payUrl` TEXT, `userId` TEXT, `uid` INTEGER NOT NULL, `userHeadImg` TEXT, `viplv` INTEGER NOT NULL, `acc` INTEGER NOT NULL, `eMail` TEXT, `explv` INTEGER NOT NULL, `phone` TEXT, `moneyMethod` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `headframeurl` TEXT, `facebook` TEXT, `introduce` TEXT, `hasSignCard` INTEGER NOT NULL, `loginNum` INTEGER NOT NULL, `isNewBatchBuy` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Order_Google` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jump_url` TEXT, `purchaseinfo` TEXT, `signature` TEXT, `shoitemid` TEXT, `couponId` TEXT, `state` INTEGER NOT NULL, `cd_orderid` TEXT)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `T_Order_Huawei` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderid` TEXT, `purchaseinfo` TEXT, `signature` TEXT, `itemtype` INTEGER NOT NULL, `couponId` TEXT, `state` INTEGER NOT NULL, `jumpurl` TEXT)");
            // The fixed key 42 makes INSERT OR REPLACE overwrite the one row holding the identity
            // hash instead of adding a second row.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4b96bd4deb698563288ad31197616ad')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `T_SmileyHistory`");
            _db.execSQL("DROP TABLE IF EXISTS `T_UserSessionInfo`");
            _db.execSQL("DROP TABLE IF EXISTS `T_Order_Google`");
            _db.execSQL("DROP TABLE IF EXISTS `T_Order_Huawei`");
            if(mCallbacks != null) {
               int _size = mCallbacks.size();
               for(int _i = 0; _i < _size; _i++) {
                  mCallbacks.get(_i).onDestructiveMigration(_db);
               }
            }
         }

         @Override
         protected void onCreate(SupportSQLiteDatabase _db) {
            if(mCallbacks != null) {
               int _size = mCallbacks.size();
               for(int _i = 0; _i < _size; _i++) {
                  mCallbacks.get(_i).onCreate(_db);
               }
            }
         }

         @Override
         public void onOpen(SupportSQLiteDatabase _db) {
            mDatabase = _db;
            internalInitInvalidationTracker(_db);
            if(mCallbacks != null) {
               int _size = mCallbacks.size();
               for(int _i = 0; _i < _size; _i++) {
                  mCallbacks.get(_i).onOpen(_db);
               }
            }
         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase _db) {
            DBUtil.dropFtsSyncTriggers(_db);
         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase _db) {
         }

         @Override
         protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            final HashMap<String, TableInfo.Column> _columnsT_SmileyHistory = new HashMap<String, TableInfo.Column>(5);
            // _id is expected as INTEGER, NOT NULL, key position 1, as in `_id INTEGER PRIMARY KEY
            // AUTOINCREMENT NOT NULL`; another type or nullability in the file makes equals fail.
            _columnsT_SmileyHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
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
            // 27 columns: uid alone has key position 1, matching PRIMARY KEY(`uid`), every INTEGER
            // column is NOT NULL and every TEXT column allows null, as in the CREATE statement.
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
            // TableInfo.read gives the columns, foreign keys and indices SQLite reports for the
            // named table; a missing table gives an info with no columns, which also fails the
            // comparison.
            final TableInfo _existingT_UserSessionInfo = TableInfo.read(_db, "T_UserSessionInfo");
            if (! _infoT_UserSessionInfo.equals(_existingT_UserSessionInfo)) {
              return new RoomOpenHelper.ValidationResult(false, "T_UserSessionInfo(com.tormelin.zone.sessionmanage.UserSessionInfo).\n"
                      + " Expected:\n" + _infoT_UserSessionInfo + "\n"
                      + " Found:\n" + _existingT_UserSessionInfo);
            }
            // Eight columns with an autoincrement _id key, as in its CREATE statement; the other
            // order table below has differently named columns (jumpurl, orderid) and an INTEGER
            // itemtype, so the two expectations are not interchangeable.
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
            // Reached only when all four tables matched.
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "b4b96bd4deb698563288ad31197616ad", "b4b96bd4deb698563288ad31197616ad");
      // The SQLite helper takes the file name from the configuration and RoomOpenHelper as its
      // callback, so create, upgrade and open events pass through the delegate above.
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
          .name(configuration.name)
          .callback(_openHelper)
          .build();
      // The factory chosen in the configuration builds the actual helper.
      return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
   }

   /**
    * No auto migrations are declared, so the list is empty and no specs are required.
    */
   @Override
   public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return Arrays.asList();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet<Class<? extends AutoMigrationSpec>>();
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
      _typeConvertersMap.put(ChapterRecordDao.class, ChapterRecordDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(HistoryRecordDao.class, HistoryRecordDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(RecordDao.class, RecordDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(SettingDao.class, SmileyHistoryDaoImpl.getRequiredConverters());
      return _typeConvertersMap;
   }
}
