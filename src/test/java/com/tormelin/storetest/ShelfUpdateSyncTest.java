package com.tormelin.storetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.database.BookRecordDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.datatest.DataWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The shelf tab's update sync (at the end of each load of the shelf) posts the ids of its online books
 * to the stand-in server (1013) and saves each book's newest chapter, chapter count and unread
 * count.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfUpdateSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static int chapters(String bookId) {
        BookRecordDao dao = BookshelfManager.getBookRecordDao();
        Cursor c = dao.queryByBookIds("'" + bookId + "'");
        try {
            return c.moveToFirst() ? c.getInt(7) : -1;
        } finally {
            dao.closeCursor(c);
        }
    }

    @Test
    public void shelfTab_syncsNewChaptersOfShelfBook() throws Exception {
        // an online book of the shelf that knew 1 of Alpha's 3 chapters; 9999 is not in the catalogue
        for (String[] b : new String[][] {{"1001", "Alpha"}, {"9999", "Gone"}}) {
            ContentValues v = new ContentValues();
            v.put("AbsoluteFileName", "/sdcard/Books/" + b[1] + ".ndl");
            v.put("BookId", b[0]);
            v.put("BookName", b[1]);
            v.put("ResType", 5);
            v.put("LatestUpdateTime", 1000L);
            v.put("NewUpdate", 0);
            v.put("chapternum", 1);
            v.put("NewChapterCount", 0);
            v.put("NotifyChapterPush", 0);
            v.put("NotifyBookShelf", 0);
            v.put("IsFull", 0);
            v.put("LatestPushShowChapterIndex", 0);
            BookshelfManager.getUserDataBase().getSettingDao().insert(v);
        }

        // the shelf tab opened: its load ends with the update sync
        Robolectric.buildActivity(BookShelfActivity.class).setup();
        assertTrue(DataWait.waitFor(() -> chapters("1001") == 3));

        BookRecordDao dao = BookshelfManager.getBookRecordDao();
        Cursor c = dao.queryByBookIds("'1001','9999'");
        try {
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                if ("1001".equals(c.getString(1))) {
                    assertEquals(3, c.getInt(7));                       // chapters now
                    assertEquals(2, c.getInt(8));                       // unread: 3 - 1
                    assertEquals(1, c.getInt(6));                       // marked updated
                    assertEquals("Chapter 3 The Lake", c.getString(9));
                    assertTrue(c.getLong(4) > 1000L);
                } else {
                    assertEquals(1, c.getInt(7));                       // unknown to the server: untouched
                    assertEquals(0, c.getInt(6));
                }
            }
        } finally {
            dao.closeCursor(c);
        }
    }
}
