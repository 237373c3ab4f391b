/*
 * Writes old-format database files by hand with the framework SQLite helper, with a row whose book
 * id ends in _RL, then opens them through Room to check the upgrade. The first test builds the
 * version-100 tables with MigrationHelper's eighteen 8-to-100 steps and opens the file as
 * AppDataBase100 with MIGRATION_100_101. The second builds a trimmed version-8 file under the
 * app's database name and lets BookshelfManager open the user and app databases. Each test reads
 * the result back through a cursor, and each old helper is closed before Room opens the same file.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.tormelin.database.BookshelfManager;
import com.tormelin.db.base.AppDataBase;
import com.tormelin.db.base.AppDataBase100;
import com.tormelin.db.base.MigrationHelper;
import com.tormelin.frame.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older database files carried forward: AppDataBase100's MIGRATION_100_101 on a version-100 file (the schema the _Impl checks, "_RL" stripped from book ids), and a pre-Room file to the app's version 102. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationRulesTest {

	@Test
	public void version100FileUpgradesTo101AndOpens() {
		Context context = RuntimeEnvironment.getApplication();
		String name = "v100.db";
		// A plain helper at version 100, so on a fresh file only onCreate runs; the file name is
		// shared with the Room builder below.
		SupportSQLiteOpenHelper old = new FrameworkSQLiteOpenHelperFactory().create(
				SupportSQLiteOpenHelper.Configuration.builder(context).name(name)
						.callback(new SupportSQLiteOpenHelper.Callback(100) {
							@Override
							public void onCreate(SupportSQLiteDatabase db) {
								// Steps 1 to 18 run in order here to make the version-100 tables.
								MigrationHelper.migrate8To100Step1(db);
								MigrationHelper.migrate8To100Step2(db);
								MigrationHelper.migrate8To100Step3(db);
								MigrationHelper.migrate8To100Step4(db);
								MigrationHelper.migrate8To100Step5(db);
								MigrationHelper.migrate8To100Step6(db);
								MigrationHelper.migrate8To100Step7(db);
								MigrationHelper.migrate8To100Step8(db);
								MigrationHelper.migrate8To100Step9(db);
								MigrationHelper.migrate8To100Step10(db);
								MigrationHelper.migrate8To100Step11(db);
								MigrationHelper.migrate8To100Step12(db);
								MigrationHelper.migrate8To100Step13(db);
								MigrationHelper.migrate8To100Step14(db);
								MigrationHelper.migrate8To100Step15(db);
								MigrationHelper.migrate8To100Step16(db);
								MigrationHelper.migrate8To100Step17(db);
								MigrationHelper.migrate8To100Step18(db);
							}

							@Override
							public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
							}
						}).build());
		SupportSQLiteDatabase db = old.getWritableDatabase();
		// Each numeric column given is set to 0, and the book id carries the _RL suffix the
		// migration must remove.
		db.execSQL("INSERT INTO T_BookShelfItems (absolute_path, create_time, file_type, read_time, res_type, update_time, chapter_num, cover_type, cover_index, del_flag, book_id) VALUES (?,0,0,0,0,0,0,0,0,0,?)",
				new Object[] {"/sdcard/a.txt", "123_RL"});
		// Closed so Room opens the file anew and finds version 100.
		old.close();

		// Only MIGRATION_100_101 is supplied, so Room must upgrade with it; allowMainThreadQueries
		// lets the test query on its own thread.
		AppDataBase100 upgraded = Room.databaseBuilder(context, AppDataBase100.class, name)
				.addMigrations(AppDataBase100.MIGRATION_100_101).allowMainThreadQueries().build();
		Cursor c = upgraded.query("SELECT book_id, LastReadChapterIndex FROM T_BookShelfItems", null);
		c.moveToFirst();
		assertEquals("123", c.getString(0));
		// The carried row must read -1 in LastReadChapterIndex, which the insert above did not
		// set.
		assertEquals(-1, c.getInt(1));
		c.close();
		upgraded.close();
	}
	/** A pre-Room (version 8) app file is carried to 102 when the app opens its databases: shelf rows renamed in, sessions kept. */
	@Test
	public void version8AppFileIsCarriedForwardWhenTheAppOpensItsDatabases() {
		Context context = RuntimeEnvironment.getApplication();
		// Set before BookshelfManager opens the databases below.
		AppContextHolder.init(context);
		SupportSQLiteOpenHelper old = new FrameworkSQLiteOpenHelperFactory().create(
				SupportSQLiteOpenHelper.Configuration.builder(context).name(BookshelfManager.APP_DB_NAME)
						.callback(new SupportSQLiteOpenHelper.Callback(8) {
							@Override
							public void onCreate(SupportSQLiteDatabase db) {
								MigrationHelper.migrate8To100Step1(db); // the shelf's table under its old name
								db.execSQL("ALTER TABLE T_BookShelfItems RENAME TO book_shelf_items");
								// The insert into T_UserSessionInfo below needs the table this
								// step makes.
								MigrationHelper.migrate8To100Step9(db);
							}

							@Override
							public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
							}
						}).build());
		SupportSQLiteDatabase db = old.getWritableDatabase();
		db.execSQL("INSERT INTO book_shelf_items (absolute_path, create_time, file_type, read_time, res_type, update_time, chapter_num, cover_type, cover_index, del_flag, book_id) VALUES (?,0,0,0,0,0,0,0,0,0,?)",
				new Object[] {"/sdcard/a.txt", "7_RL"});
		db.execSQL("INSERT INTO T_UserSessionInfo (autoLogin, remember, login, flag, sex, money, giftMoney, uid, viplv, acc, explv, moneyMethod, isVip, hasSignCard, loginNum, isNewBatchBuy, nickName) VALUES (0,0,1,0,0,0,0,42,0,0,0,0,0,0,0,0,?)",
				new Object[] {"reader"});
		old.close();

		// The user database is opened first, then the app database, whose file holds the version-8
		// rows.
		BookshelfManager.getUserDataBase();
		AppDataBase app = BookshelfManager.getAppDataBase();
		// getVersion reads SQLite's user_version, which Room sets to the database's version once
		// it has migrated.
		assertEquals(102, app.getOpenHelper().getReadableDatabase().getVersion());
		// Looked up by the inserted session's uid of 42.
		Cursor c = app.getUserDao().query(new String[] {"nickName"}, "uid=?", new Object[] {42}, null);
		assertTrue(c.moveToFirst());
		assertEquals("reader", c.getString(0));
		c.close();
		c = app.query("SELECT book_id FROM T_BookShelfItems", null);
		assertTrue(c.moveToFirst());
		// The shelf row now lies in T_BookShelfItems again, with _RL stripped from 7_RL.
		assertEquals("7", c.getString(0));
		c.close();
		// Closes the databases this test opened through the manager.
		BookshelfManager.close();
	}
}
