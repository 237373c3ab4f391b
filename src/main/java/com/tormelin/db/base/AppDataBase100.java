/*
 * Declares the Room database at version 101 over seventeen entity types, with one shared type
 * converter class and migrations from 8 to 100 and from 100 to 101. The 8 to 100 migration renames
 * the bookshelf table and then runs eighteen helper steps in a fixed order inside one try. The 100
 * to 101 migration adds reading-progress, corner-mark and image columns, then rewrites stored book
 * ids across several tables. When both migrations are given to the builder, a database at version
 * 8 runs them in turn to reach 101.
 */
package com.tormelin.db.base;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tormelin.bookshelf.BookShelfEntity;
import com.tormelin.chat.smiley.SmileyEntity;
import com.tormelin.db.dao.BlankDao;
import com.tormelin.db.dao.BookChapterDao;
import com.tormelin.db.dao.ChapterRecordDao;
import com.tormelin.db.dao.ChapterRecordDao2;
import com.tormelin.db.dao.ChapterRoIsHintDao;
import com.tormelin.db.dao.BookMarkDao;
import com.tormelin.db.dao.ChapterRecognizeDao;
import com.tormelin.db.dao.ChapterSplitStateDao;
import com.tormelin.db.dao.HistoryRecordDao;
import com.tormelin.db.dao.ChapterDao;
import com.tormelin.db.dao.BookNoteDao;
import com.tormelin.db.dao.SettingDao;
import com.tormelin.db.dao.BookmarkDao;
import com.tormelin.db.dao.BookDao;
import com.tormelin.db.dao.RecordDao;
import com.tormelin.db.dao.BookShelfDao;
import com.tormelin.db.dao.BookNoteDao2;
import com.tormelin.zone.sessionmanage.SessionEntity;

import cache.CacheEntity;
import converter.TypeConverters2;
import entity.AccountEntity;
import entity.CacheEntity2;
import entity.ChapterEntity;
import entity.DownloadTaskEntity;
import entity.DownloadEntity;
import entity.FavoriteEntity;
import entity.HistoryEntity;
import entity.NoteEntity;
import entity.ReadRecordEntity;
import entity.SearchEntity;
import entity.SettingEntity;
import sync.SyncEntity;
import tag.TagEntity;

import java.util.List;

@Deprecated
@Database(entities = {
        BookShelfEntity.class,
        ChapterEntity.class,
        NoteEntity.class,
        HistoryEntity.class,
        FavoriteEntity.class,
        SmileyEntity.class,
        SearchEntity.class,
        SettingEntity.class,
        ReadRecordEntity.class,

        TagEntity.class,
        SessionEntity.class,
        CacheEntity.class,
        SyncEntity.class,
        AccountEntity.class,

        DownloadEntity.class,
        DownloadTaskEntity.class,
        CacheEntity2.class,
}, version = 101, exportSchema = true)
@TypeConverters(TypeConverters2.class)
public abstract class AppDataBase100 extends RoomDatabase {
    public static final String TAG = "AppDataBase";

    public static final Migration MIGRATION_100_101 = new Migration(100, 101) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // SQLite needs a default when adding a NOT NULL column, so existing rows get -1 as
            // their last read chapter index.
            database.execSQL("ALTER TABLE T_BookShelfItems  ADD COLUMN LastReadChapterIndex INTEGER  NOT NULL DEFAULT -1");
            // The new text columns allow null, so existing rows read them as null.
            database.execSQL("ALTER TABLE T_BookShelfItems  ADD COLUMN LastReadChapterName TEXT  ");
            database.execSQL("ALTER TABLE T_BookShelfItems  ADD COLUMN CornerMarkText TEXT  ");
            database.execSQL("ALTER TABLE T_BookShelfItems  ADD COLUMN CornerMarkBackColor TEXT  ");
            database.execSQL("ALTER TABLE T_BookShelfItems  ADD COLUMN CornerMarkForeColor TEXT  ");
            // These ALTER statements are outside any try, so if one throws, for example because
            // the column already exists, migrate fails before the data updates.
            database.execSQL("ALTER TABLE T_NdlInfo  ADD COLUMN img_url TEXT  ");

            try {
                // Each data update has its own try so one failure does not stop the rest; this one
                // resets progress on every row to index -1 and an empty name.
                database.execSQL("update t_bookshelfitems    set  LastReadChapterIndex=-1 ,LastReadChapterName='' ");
            } catch (Throwable th) {
            }
            try {
                // replace removes every occurrence of _RL, so 123_RL becomes 123; the same rewrite
                // follows for the history, info and chapter record tables so their ids stay
                // matched.
                database.execSQL("update t_bookshelfitems set book_id=replace(book_id,'_RL','' )  ");
            } catch (Throwable th) {
            }
            try {
                database.execSQL(" update t_history set bookid=replace(bookid,'_RL','' )   ");
            } catch (Throwable th) {
            }
            try {
                database.execSQL(" update T_NdlInfo set bookid=replace(bookid,'_RL','' )   ");
            } catch (Throwable th1) {
            }
            try {
                database.execSQL(" update T_ChapterRecord set bookid=replace(bookid,'_RL','' )   ");
            } catch (Throwable th1) {
            }
        }
    };

    // Covers the jump from version 8 directly to 100.
    public static final Migration MIGRATION_8_100 = new Migration(8, 100) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {

                List<Pair<String, String>> list = database.getAttachedDbs();
                for (int i = 0; i < list.size(); i++) {
                    Pair<String, String> pair = list.get(i);
                    String databaseFilePath = pair.first + "," + pair.second;
                }

                // The rename comes first inside the try; if it throws, none of the helper steps
                // run.
                database.execSQL("ALTER TABLE book_shelf_items RENAME TO  T_BookShelfItems");

                // The steps run in the order written, and an exception in any of them skips all
                // the steps after it.
                MigrationHelper.migrate8To100Step1(database);
                MigrationHelper.migrate8To100Step2(database);
                MigrationHelper.migrate8To100Step3(database);
                MigrationHelper.migrate8To100Step4(database);
                MigrationHelper.migrate8To100Step5(database);
                MigrationHelper.migrate8To100Step6(database);
                MigrationHelper.migrate8To100Step7(database);

                MigrationHelper.migrate8To100Step8(database);
                MigrationHelper.migrate8To100Step9(database);
                MigrationHelper.migrate8To100Step10(database);
                MigrationHelper.migrate8To100Step11(database);
                MigrationHelper.migrate8To100Step12(database);
                MigrationHelper.migrate8To100Step13(database);
                MigrationHelper.migrate8To100Step14(database);
                MigrationHelper.migrate8To100Step15(database);
                MigrationHelper.migrate8To100Step16(database);
                MigrationHelper.migrate8To100Step17(database);
                MigrationHelper.migrate8To100Step18(database);
            } catch (Throwable th) {
                // Every failure ends here with only its message read, so migrate returns normally
                // even when a step did not finish.
                String message = th.getMessage();
            }
        }
    };

    public abstract BookMarkDao getBookShelfDao();

    public abstract ChapterDao getChapterDao();

    public abstract ChapterSplitStateDao getCollectionDao();

    public abstract ChapterRecordDao2 getDownloadDao();

    public abstract BookDao getTaskDao();

    public abstract BookChapterDao getAccountDao();

    public abstract BookNoteDao2 getNoteDao();

    @Override
    public void init(@NonNull DatabaseConfiguration configuration) {
        super.init(configuration);
    }

    public abstract BookNoteDao getMessageDao();

    public abstract ChapterRoIsHintDao getReadRecordDao();

    public abstract ChapterRecognizeDao getSearchDao();

    public abstract BlankDao getCacheDao();

    public abstract BookmarkDao getHistoryDao();


    public abstract BookShelfDao getFavoriteDao();

    public abstract SettingDao getSettingDao();

    public abstract RecordDao getUserDao();

    public abstract ChapterRecordDao getTagDao();

    public abstract HistoryRecordDao getSyncDao();
}
