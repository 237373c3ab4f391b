/*
 * Declares a Room database at version 100 over two message entity types, with migrations for
 * table_message from 1 through 6 and a jump from 6 to 100 done by helper steps. The 1 to 2
 * migration adds a numeric timestamp column and fills it: it reads each message's text ts, turns
 * it into milliseconds through parseTime with DATE_FORMAT, and writes the result back by msg_id.
 * The later small migrations each add a column or index inside a try, so a failure is only
 * printed.
 */
package com.tormelin.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tormelin.db.dao.BlankDao2;
import com.tormelin.db.dao.MessageDao;

import entity.MessageEntity;
import entity.MessageRecordEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * messagedb 中的sql中的table_message中的信息
 *
 * @deprecated
 */
@Deprecated
@Database(entities = {MessageRecordEntity.class, MessageEntity.class}, version = 100, exportSchema = true)
public abstract class MessageDataBase extends RoomDatabase {
    public static final String TAG = "MessageDataBase";
    public static final String TABLE_NAME = "table_message";

    // parseTime builds its SimpleDateFormat from this pattern alone, so parsing uses the device's
    // default locale and time zone.
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final Migration MIGRATION_6_100 = new Migration(6, 100) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            List<Pair<String, String>> list = database.getAttachedDbs();
            for (int i = 0; i < list.size(); i++) {
                Pair<String, String> pair = list.get(i);
                String databaseFilePath = pair.first + "," + pair.second;
            }
            // Step one runs before step two, and unlike the small migrations these calls are
            // unguarded, so an exception fails the upgrade.
            MigrationHelper.migrate6To100Step1(database);
            MigrationHelper.migrate6To100Step2(database);
        }
    };

    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                // An error such as the column already existing is printed and ignored, so migrate
                // still returns.
                db.execSQL("alter table table_message add headframeurl VARCHAR");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                db.execSQL("alter table table_message add isVip integer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                // If adding ts1 throws, the index creation after it in the same try is skipped.
                db.execSQL("alter table table_message add ts1 long");
                db.execSQL("CREATE INDEX table_message_INDEX4 ON table_message(ts1)");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                db.execSQL("CREATE INDEX table_message_INDEX3 ON table_message(uid)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // These schema changes run without a try, so any failure ends the migration before the
            // backfill; only the backfill below is guarded.
            db.execSQL("alter table table_message add msgid_s long");
            db.execSQL("alter table table_message add type int");
            db.execSQL("alter table table_message add act VARCHAR");
            db.execSQL("alter table table_message add ts_long long");
            db.execSQL("CREATE INDEX table_message_INDEX1 ON table_message(msgid_s)");
            db.execSQL("CREATE INDEX table_message_INDEX2 ON table_message(ts_long)");

            try {
                ArrayList<MessageRecord> messages = null;
                String timeStr = null;
                String sql = "select msg_id,ts from " + TABLE_NAME + ";";
                // All rows are read and the cursor is closed in finally before any update runs, so
                // updates never run while the cursor is open.
                Cursor cursor = db.query(sql, null);
                try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int counts = cursor.getCount();
                    messages = new ArrayList<MessageRecord>();
                    for (int i = 0; i < counts; i++) {
                        MessageRecord messageRecord = new MessageRecord();
                        messageRecord.msgId = cursor.getLong(0);
                        timeStr = cursor.getString(1);
                        // A null, empty or unparsable ts becomes 0 through parseTime.
                        messageRecord.timestamp = parseTime(timeStr, DATE_FORMAT);
                        messages.add(messageRecord);
                        cursor.moveToNext();
                    }
                }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (messages != null && messages.size() > 0) {
                    MessageRecord messageRecord = null;
                    ContentValues messageCV = null;
                    for (int i = 0; i < messages.size(); i++) {
                        messageRecord = messages.get(i);
                        messageCV = new ContentValues();
                        messageCV.put("ts_long", messageRecord.timestamp);
                        // Each update targets one msg_id, passed as a string argument, and
                        // CONFLICT_REPLACE governs what happens if the new value breaks a
                        // constraint.
                        db.update(TABLE_NAME, SQLiteDatabase.CONFLICT_REPLACE, messageCV, "msg_id=?", new String[]{Long.toString(messageRecord.msgId)});
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //按指定格式将时间字符串解析为毫秒数，解析失败返回0
    public static long parseTime(String strTime, String timeFormate) {
        // Stays 0 for null or empty input and for text that does not match the pattern, since the
        // ParseException is caught.
        long time = 0;
        try {
            if (!TextUtils.isEmpty(strTime)) {

                SimpleDateFormat sdFormat = new SimpleDateFormat(timeFormate);
                if (sdFormat.parse(strTime) != null) {
                    time = sdFormat.parse(strTime).getTime();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            e.getLocalizedMessage();
        }
        return time;
    }

    public abstract BlankDao2 getMessageRecordDao();

    public abstract MessageDao getMessageDao();

    @Override
    public void init(@NonNull DatabaseConfiguration configuration) {
        super.init(configuration);
    }

    // Holds one row's msg_id and parsed timestamp between the read pass and the write pass; both
    // default to 0.
    public static class MessageRecord {
        public long msgId = 0l;
        public long timestamp = 0l;
    }
}
