/*
 * Drives the real shelf screen under Robolectric the way a user would. Each test seeds the shelf
 * through ShelfItemDao, opens BookShelfActivity with the tab's intent and acts on it with long
 * presses, taps, the menu button's pop-up and its dialogs. It then checks both what the list shows
 * and what the DAO stored. The shelf loads in the background, so every check of the list goes
 * through awaitShown, which runs the main looper and polls getShownItems. The database is closed
 * before and after each test, and the helpers keep no state of their own.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.history.BookHistoryRecord;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.database.BookshelfManager;
import com.tormelin.db.ShelfItemDao;
import com.tormelin.datatest.DataWait;
import com.tormelin.formattest.FormatFiles;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.PushToShelfNdAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

/** The shelf tab's books read and dropped into folders, its folder work from its menu button (create, rename, move a book in, delete) and its storage scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfEditTest {
	/**
	 * Running it before each test as well closes a database that an earlier test class left open.
	 */
	@Before
	@After
	public void closeDb() { // each test on its own database
		BookshelfManager.close();
	}

	private static BookShelfActivity openShelf() {
		// The same explicit component intent the main screen's tab gives the shelf.
		Intent tab = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.tormelin.bookshelf.BookShelfActivity");
		// setup() runs create, start and resume, so the shelf has begun its first load when this
		// returns.
		return Robolectric.buildActivity(BookShelfActivity.class, tab).setup().get();
	}

	/**
	 * Creates dir if needed and writes the same small text book as the other tests; it returns the
	 * File so each caller can choose the path or the file.
	 */
	private static File book(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write("Chapter 1\nHello.\n".getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** Waits for the shelf's background tasks until it shows the paths {@code in} and none of {@code out} (other tests' books may be there too), five looks in a row. */
	private static void awaitShown(BookShelfActivity shelf, String[] in, String... out) throws Exception {
		Set<String> paths = new TreeSet<String>();
		// At most 100 looks; each moves the looper clock 50 ms and sleeps 30 ms of real time for
		// background threads, so about 5 s of looper time passes before the test fails.
		for (int i = 0, seen = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			paths.clear();
			for (BookInfo item : shelf.getShownItems()) {
				paths.add(item.absolutePath);
			}
			// A look that misses resets the run to zero, so a list caught for a moment during a
			// reload cannot pass; every out path must be absent.
			seen = paths.containsAll(Arrays.asList(in)) && Collections.disjoint(paths, Arrays.asList(out)) ? seen + 1 : 0;
			if (seen == 5) {
				return;
			}
			Thread.sleep(30);
		}
		// The message shows the last look's paths in sorted order, since the set is a TreeSet.
		throw new AssertionError("shown " + paths + ", wanted " + Arrays.toString(in) + " without " + Arrays.toString(out));
	}

	private static int position(BookShelfActivity shelf, String path) {
		// The index in getShownItems is used as the list position, so it fits only while the
		// adapter shows the items in that order.
		for (int i = 0; i < shelf.getShownItems().size(); i++) {
			if (path.equals(shelf.getShownItems().get(i).absolutePath)) {
				return i;
			}
		}
		throw new AssertionError(path + " not shown");
	}

	/** A long press selects one item; while the shelf is still in edit mode (check boxes shown) Back leaves it first. */
	private static void select(BookShelfActivity shelf, String path) {
		AbsListView list = (AbsListView) shelf.findViewById(R.id.shelf_list);
		// Multiple choice mode marks edit mode; a full Back key press leaves it, and idling lets
		// that settle before the new long press.
		if (list.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
			shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
		}
		longPress(list, position(shelf, path));
	}

	/** A finger held on the list's item until its long press, then lifted. */
	static void longPress(AbsListView list, int position) {
		// Child views are indexed from the first visible row, so the item must be on screen;
		// otherwise getChildAt gives null and the next line throws.
		View cell = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger is held past the tap timeout plus the long-press timeout, with 100 ms spare,
		// so the long-press callback has run before the lift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The lift keeps the down time t, so it ends the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the shelf's menu button, then the shown row of its pop-up that reads {@code label}. */
	static void menu(BookShelfActivity shelf, int label) {
		Taps.tap(shelf.findViewById(R.id.shelf_menu));
		ListView rows = ShadowPopupMenu.getLatestPopupMenu().getMenuListView();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are matched by their shown title against the resource text, so label must be
			// the text the pop-up displays.
			if (shelf.getString(label).equals(((MenuItem) rows.getItemAtPosition(i)).getTitle().toString())) {
				Taps.tapRow(rows, i);
				return;
			}
		}
		throw new AssertionError(shelf.getString(label) + " not in the menu");
	}

	private static void menuWithName(BookShelfActivity shelf, int label, String name) {
		menu(shelf, label);
		// The latest alert dialog is taken to be the name prompt the menu row opened, with an
		// EditText as its content view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		Taps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void folderIsCreatedRenamedFilledByAMoveAndDeleted() throws Exception {
		String alpha = book(RuntimeEnvironment.getApplication().getFilesDir(), "Alpha.txt").getAbsolutePath();
		ShelfItemDao dao = BookshelfManager.getShelfItemDao();
		dao.insertBook(alpha, "");
		BookShelfActivity shelf = openShelf();
		awaitShown(shelf, new String[] {alpha});

		menuWithName(shelf, R.string.pad_create_folder, "Poems");
		// A folder shows under its path, which is "/" followed by the typed name.
		awaitShown(shelf, new String[] {"/Poems", alpha});

		select(shelf, "/Poems");
		menuWithName(shelf, R.string.shelf_rename, "Letters");
		// Listing /Poems as absent checks that the rename replaced the folder rather than adding a
		// second one.
		awaitShown(shelf, new String[] {"/Letters", alpha}, "/Poems");

		select(shelf, alpha);
		menu(shelf, R.string.shelf_move); // "/", then the folders
		ShadowAlertDialog move = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The move dialog's item strings give the row index of /Letters to tap.
		Taps.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), Arrays.asList(move.getItems()).indexOf("/Letters"));
		// The book leaves the top level once it is in the folder, and the DAO records that folder
		// as its group path.
		awaitShown(shelf, new String[] {"/Letters"}, alpha);
		assertEquals("/Letters", dao.findByPath(alpha).groupPath);

		select(shelf, "/Letters");
		menu(shelf, R.string.shelf_delete);
		// No path is required here; only the absence is checked.
		awaitShown(shelf, new String[0], "/Letters");
		assertNull(dao.findByPath("/Letters"));
		// Deleting the folder also removes the book's shelf record, while the next check shows the
		// file on disk is untouched.
		assertNull(dao.findByPath(alpha));
		assertTrue("the book file stays", new File(alpha).exists());
	}

	/** A book tapped on the shelf shows its text in the reader and is still on the shelf when the reader is left. */
	@Test
	public void aBookReadFromTheShelfStaysOnIt() throws Exception {
		String alpha = book(RuntimeEnvironment.getApplication().getFilesDir(), "Alpha.txt").getAbsolutePath();
		ShelfItemDao dao = BookshelfManager.getShelfItemDao();
		dao.insertBook(alpha, "");
		Intent tab = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.tormelin.bookshelf.BookShelfActivity");
		// The controller is kept so the shelf's lifecycle can be driven after the reader closes.
		ActivityController<BookShelfActivity> controller = Robolectric.buildActivity(BookShelfActivity.class, tab).setup();
		BookShelfActivity shelf = controller.get();
		awaitShown(shelf, new String[] {alpha});

		AbsListView list = (AbsListView) shelf.findViewById(R.id.shelf_list);
		Taps.tapRow(list, position(shelf, alpha));
		// 200 ms of looper time lets the tap start the reader's intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		TextDraw page = FormatFiles.read(shadowOf(shelf).getNextStartedActivity());
		// The expected page text has no newline between the two lines of the book.
		assertEquals("Chapter 1Hello.", page.getCurrentText().trim());
		((Activity) page.getContext()).finish();
		// Pause through resume plays the shelf returning to the front after the reader finishes.
		controller.pause().stop().restart().start().resume();
		awaitShown(shelf, new String[] {alpha});
		assertNotNull(dao.findByPath(alpha));
	}

	/** In edit mode a book held and dropped onto another puts both into a new folder. */
	@Test
	public void aBookDroppedOntoAnotherMakesAFolderOfBoth() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		String alpha = book(dir, "Alpha.txt").getAbsolutePath(), beta = book(dir, "Beta.txt").getAbsolutePath();
		ShelfItemDao dao = BookshelfManager.getShelfItemDao();
		dao.insertBook(alpha, "");
		dao.insertBook(beta, "");
		BookShelfActivity shelf = openShelf();
		awaitShown(shelf, new String[] {alpha, beta});
		select(shelf, alpha); // a long tap starts edit mode

		AbsListView list = (AbsListView) shelf.findViewById(R.id.shelf_list);
		View from = list.getChildAt(position(shelf, alpha) - list.getFirstVisiblePosition());
		View to = list.getChildAt(position(shelf, beta) - list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + from.getWidth() / 2f, from.getTop() + from.getHeight() / 2f, 0));
		// Holding past the long-press timeout picks the book up for dragging.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		float x = to.getLeft() + to.getWidth() / 2f, y = to.getTop() + to.getHeight() / 2f;
		// The move to the centre of beta's row and the lift there, with event times 700 and 800 ms
		// after the down, drop one book onto the other.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y, 0));

		// The new folder takes the create-folder label as its name, so its path is "/" followed by
		// that text.
		String folder = "/" + shelf.getString(R.string.pad_create_folder);
		// Both books leave the top level, and the DAO records the new folder as the group of each.
		awaitShown(shelf, new String[] {folder}, alpha, beta);
		assertEquals(folder, dao.findByPath(alpha).groupPath);
		assertEquals(folder, dao.findByPath(beta).groupPath);
	}

	/** Alpha on the shelf, its last update sync saw 2 chapters, the server has 3 now: the shelf's sync shows the new one on its row. */
	@Test
	public void theSyncShowsABooksNewChapterOnItsRow() throws Exception {
		StubServer.start();
		new File(StoragePaths.getCurrentDownloadPath(), "Alpha.ndl").delete(); // (the storage outlives a test)
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		// Pushing book 1001, named Alpha, through the action executor with the chapter list URL on
		// StubServer puts it on the shelf before the shelf opens.
		assertTrue(NdActionExecutor.with(detail).executeAction(PushToShelfNdAction.buildActionUrl("1001", "Alpha",
				StubServer.base() + "/api?actionid=117&BookId=1001&pi=1&ps=50"), false));
		// The update record for book 1001 is saved before the shelf opens, so the shelf's sync has
		// a record to compare against.
		BookshelfManager.getBookRecordDao().saveRecord(new BookHistoryRecord(null, "1001", "Alpha", 5, 1000L, "", false, 2, 0, "Chapter 2 The Hills"));

		final BookShelfActivity shelf = openShelf();
		final AbsListView rows = shelf.findViewById(R.id.shelf_list);
		// The expected row text is shelf_new_chapters formatted with the name and 1, the count of
		// chapters added since the record.
		final String row = shelf.getString(R.string.shelf_new_chapters, "Alpha", 1);
		assertTrue(DataWait.waitFor(() -> {
			for (int i = 0; i < rows.getCount(); i++) {
				// Each row is built fresh from the adapter with no view to reuse and is read as a
				// TextView, so the check sees the adapter's current data.
				if (row.equals(((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString())) {
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	public void scanPutsBooksOfTheAppFoldersOnTheShelf() throws Exception {
		File app = new File(StoragePaths.getRootPath()); // the app folder on the emulated storage
		// Books at the top of the app folder and in its books subfolder are expected on the shelf.
		String top = book(app, "Gamma.txt").getAbsolutePath();
		String inBooks = book(new File(app, "books"), "Delta.txt").getAbsolutePath();
		// A picture file, a text file under cache and a chapter file under download are expected
		// to stay off the shelf.
		String cover = book(new File(app, "books"), "cover.jpg").getAbsolutePath();
		String other = book(new File(app, "cache"), "Other.txt").getAbsolutePath();
		String chapter = book(new File(app, "download/Alpha"), "1001003.txt").getAbsolutePath(); // the online reader's, below a scanned folder
		BookShelfActivity shelf = openShelf();
		// awaitShown's run of five matching looks keeps an item the scan adds late from slipping
		// past the check.
		awaitShown(shelf, new String[] {top, inBooks}, cover, other, chapter);
	}
}
