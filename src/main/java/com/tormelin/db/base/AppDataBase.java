/*
 * Declares the Room database at schema version 102 over four entity types, with abstract getters
 * whose DAO implementations Room generates. The 101 to 102 migration is kept as a constant and
 * runs no SQL, so an upgrade from 101 leaves the existing tables as they are.
 */
package com.tormelin.db.base;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tormelin.chat.smiley.SmileyEntity;
import com.tormelin.db.dao.ChapterRecordDao;
import com.tormelin.db.dao.HistoryRecordDao;
import com.tormelin.db.dao.RecordDao;
import com.tormelin.db.dao.SettingDao;
import com.tormelin.zone.sessionmanage.SessionEntity;

import cache.CacheEntity;
import sync.SyncEntity;

@Database(entities = {
        SmileyEntity.class,
        SessionEntity.class,
        CacheEntity.class,
        SyncEntity.class,
},
        version = 102, exportSchema = true)
public abstract class AppDataBase extends RoomDatabase {
    public static final String TAG = "AppDataBase";

    // The empty body still matters, because Room needs a registered path from 101 to 102 or the
    // upgrade fails unless destructive fallback is enabled.
    public static final Migration MIGRATION_101_102 = new Migration(101, 102) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 此版本无表结构变更
        }
    };


    public abstract SettingDao getSettingDao();

    public abstract RecordDao getUserDao();

    public abstract ChapterRecordDao getTagDao();

    public abstract HistoryRecordDao getSyncDao();

    @Override
    public void init(@NonNull DatabaseConfiguration configuration) {
        super.init(configuration);
    }
}
