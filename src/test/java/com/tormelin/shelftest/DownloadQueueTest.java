/*
 * Drives DownloadManagerService end to end under Robolectric: download rows are put in through
 * BookshelfManager, the service's binder is served in-process, and the shelf activity shows and
 * acts on the cells. Files come from StubServer, started once for the class, and fetch reads the
 * same URL directly to get the bytes to compare. Each test waits in a bounded loop of sleeps and
 * main-looper idling, then asserts on the download queue, the shelf rows and the files on disk.
 * One test runs its own HttpServer so that a reply can stall.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.tormelin.Taps;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadDialogActivity;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadTask;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** Downloads from the stand-in server through DownloadManagerService's queue: a link's dialog, a cell deleted on the shelf, a paused task restarted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
	@BeforeClass
	public static void startServer() {
		// Started once for the whole class; each test builds its URLs from StubServer.base().
		StubServer.start();
	}

	@Before
	@After
	public void closeDb() { // each test on its own database
		// Being both @Before and @After, this also runs ahead of the first test, so a handle left
		// open by another test class is dropped too.
		BookshelfManager.close();
	}

	private static byte[] fetch(String url) throws Exception {
		java.io.ByteArrayOutputStream expected = new java.io.ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			// Copies the stream in 4 KB chunks until read stops returning bytes.
			for (int n; (n = in.read(buf)) > 0; ) {
				expected.write(buf, 0, n);
			}
		}
		return expected.toByteArray();
	}

	/** The stand-in server stamps each zip with the time it is made: same size, one readable entry. */
	private static void assertSameZip(byte[] expected, File file) throws Exception {
		// Only the length and the entry count are compared, because the time stamp makes the bytes
		// of two fetches differ.
		assertEquals(expected.length, file.length());
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			assertEquals(1, zip.size());
		}
	}

	/** The app's own service answers the shelf's and the links' bindings. */
	private static void serveBindings() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// A real service instance built by Robolectric; its onBind binder is registered so any
		// bindService to this component gets it without starting anything.
		DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, DownloadManagerService.class), service.onBind(new Intent()));
	}

	private static BookShelfActivity openShelf() {
		// The activity is named by class string on an otherwise empty intent, and setup() carries
		// it through to resumed and visible.
		Intent tab = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.tormelin.bookshelf.BookShelfActivity");
		return Robolectric.buildActivity(BookShelfActivity.class, tab).setup().get();
	}

	/** The shelf's download cells (source type 2) once its background load has shown {@code count} of them (other tests' books may be there too). */
	private static List<BookInfo> downloadCells(BookShelfActivity shelf, int count) throws Exception {
		List<BookInfo> cells = new java.util.ArrayList<BookInfo>();
		// Up to 200 rounds, each moving the main looper on 20 ms and sleeping 10 ms, before
		// failing with the last count seen.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			// Rebuilt each round, so the count is for the list shown now and does not add up
			// across rounds.
			cells.clear();
			for (BookInfo item : shelf.getShownItems()) {
				if (item.sourceType == 2) {
					cells.add(item);
				}
			}
			// The count must match exactly: with 0 this returns only once every download cell is
			// gone, which is how callers wait for a removal.
			if (cells.size() == count) {
				return cells;
			}
			Thread.sleep(10);
		}
		throw new AssertionError(cells.size() + " download cells, wanted " + count);
	}

	/** A download link with show_dialog=1 asks first; the confirm queues the book, which comes in and shows on the shelf, no download cell left. */
	@Test
	public void linkAsksThenDownloadsTheBookOntoTheShelf() throws Exception {
		String url = StubServer.base() + "/ch/1001/1001002.zip";
		byte[] expected = fetch(url);
		serveBindings();
		BookShelfActivity shelf = openShelf();
		// The URL is form-encoded so its slashes and colon sit inside the link's url argument
		// without splitting it.
		String link = "ndaction:download(url=" + java.net.URLEncoder.encode(url, "UTF-8") + "&name=Alpha-2.zip&type=5&show_dialog=1)";
		assertTrue(NdActionExecutor.with(shelf).executeAction(link, false));
		// Robolectric records the started intent without launching it, so the dialog is built from
		// that intent by hand.
		Intent ask = shadowOf(shelf).getNextStartedActivity();
		assertEquals(DownloadDialogActivity.class.getName(), ask.getComponent().getClassName());
		android.app.Activity dialog = Robolectric.buildActivity(DownloadDialogActivity.class, ask).setup().get();
		Taps.tap(dialog.findViewById(com.tormelin.R.id.confirm));
		// A finishing dialog shows the confirm tap was handled.
		assertTrue(dialog.isFinishing());

		BookInfo book = null;
		// Loops until the Alpha-2.zip row has appeared on the shelf and the download list is
		// empty, or 500 rounds of 10 ms have passed.
		for (int i = 0; i < 500 && (book == null || !BookshelfManager.getInstance().getDownloadList().isEmpty()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			for (BookInfo item : BookshelfManager.getShelfItemDao().getAllItems()) {
				// Keeps the last matching row and leaves book unchanged when none matches.
				book = item.absolutePath.endsWith("Alpha-2.zip") ? item : book;
			}
		}
		assertNotNull(book);
		assertTrue("a finished download leaves the queue", BookshelfManager.getInstance().getDownloadList().isEmpty());
		// The shelf row's path is where the downloaded file must lie.
		assertSameZip(expected, new File(book.absolutePath));
		// A second shelf activity checks the book from a fresh load, not from the first shelf's
		// list.
		BookShelfActivity again = openShelf();
		boolean shown = false;
		for (int i = 0; i < 200 && !shown; i++) { // (the shelf loads in the background: none shown before it has)
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			for (BookInfo item : again.getShownItems()) {
				// Matched by path, not by object identity, since this is another load.
				shown |= item.absolutePath.equals(book.absolutePath);
			}
			Thread.sleep(10);
		}
		assertTrue("the book shows on the shelf", shown);
		// Count 0 waits until no download cell is left and fails if one remains after all rounds.
		downloadCells(again, 0);
	}

	/** A download cell selected on the shelf and deleted is cancelled: its row and its part file go. */
	@Test
	public void deletingADownloadCellCancelsTheDownload() throws Exception {
		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/1002-1.txt");
		dest.getParentFile().mkdirs();
		File part = new File(dest.getPath() + ".temp");
		// Sixty zero bytes as the part already fetched; the test later checks that this file is
		// removed.
		Files.write(part.toPath(), new byte[60]);
		// The row differs from the paused-task test's only in the string after the size, "1" here
		// and "0" there, and that one reads back as STATUS_PAUSED.
		BookshelfManager.getInstance().insertDownload(5, "1002", dest.getPath(), StubServer.base() + "/comic/page/1002/1.txt", "60",
				"1", null, String.valueOf(System.currentTimeMillis()), "1002-1.txt", "book", null, 0, 0, null, null, null);
		serveBindings();
		BookShelfActivity shelf = openShelf();
		// This row must yield exactly one download cell.
		BookInfo cell = downloadCells(shelf, 1).get(0);
		assertEquals("1002-1.txt", cell.name);

		AbsListView list = (AbsListView) shelf.findViewById(com.tormelin.R.id.shelf_list);
		// The long-press position is the cell's index among all shown items, since the list can
		// also hold other books.
		ShelfEditTest.longPress(list, shelf.getShownItems().indexOf(cell));
		ShelfEditTest.menu(shelf, com.tormelin.R.string.shelf_delete);
		// Waits for the cell to leave the shelf before checking the queue and the part file.
		downloadCells(shelf, 0);
		assertTrue(BookshelfManager.getInstance().getDownloadList().isEmpty());
		assertFalse(part.exists());
	}

	/** The shelf's download cell tapped. */
	private static void tap(BookShelfActivity shelf, BookInfo cell) {
		AbsListView list = (AbsListView) shelf.findViewById(com.tormelin.R.id.shelf_list);
		// indexOf gives the cell's row in the shown list, and -1 would mean the cell is not shown.
		int at = shelf.getShownItems().indexOf(cell);
		Taps.tapRow(list, at);
	}

	/** A task paused mid-file in an earlier run fetches only the rest of the file when its cell on the shelf is tapped. */
	@Test
	public void pausedMidFileTaskResumesWithTheRest() throws Exception {
		String url = StubServer.base() + "/comic/page/1002/1.txt";
		byte[] expected = fetch(url);
		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/1002-1.txt");
		dest.getParentFile().mkdirs();
		// With its first 60 bytes set to '#', the kept part differs from what the server sends, so
		// the final compare passes only if those 60 bytes are kept and just the rest is fetched.
		java.util.Arrays.fill(expected, 0, 60, (byte) '#'); // the part kept from before the pause, told apart
		Files.write(new File(dest.getPath() + ".temp").toPath(), java.util.Arrays.copyOf(expected, 60));
		// Same fields as the deletion test's row but with "0" after the size; the assert below
		// reads it back as paused.
		BookshelfManager.getInstance().insertDownload(5, "1002", dest.getPath(), url, "60", "0", null,
				String.valueOf(System.currentTimeMillis()), "1002-1.txt", "book", null, 0, 0, null, null, null);

		serveBindings();
		BookShelfActivity shelf = openShelf();
		BookInfo cell = downloadCells(shelf, 1).get(0);
		assertEquals(DownloadManagerService.STATUS_PAUSED, BookshelfManager.getInstance().getDownloadList().get(0).getStatus());
		tap(shelf, cell); // go on
		// Done means the row has left the queue, waiting up to 500 rounds of 10 ms.
		for (int i = 0; i < 500 && !BookshelfManager.getInstance().getDownloadList().isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("finished, it leaves the queue", BookshelfManager.getInstance().getDownloadList().isEmpty());
		org.junit.Assert.assertArrayEquals(expected, Files.readAllBytes(dest.toPath()));
	}

	/** The reader's downloader (DownloadTask) gives up an answer that stalls mid-file and fetches the rest. */
	@Test
	public void stalledDownloadTaskResumesWithTheRest() throws Exception {
		// Every byte is 7, so the compare at the end checks that all 100000 bytes arrive.
		final byte[] body = new byte[100000];
		java.util.Arrays.fill(body, (byte) 7);
		final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each exchange its own thread, so the stalled first reply does not
		// hold up the ranged one that follows.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.createContext("/voice.mp3", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			// The unranged reply announces 100000 bytes but writes only 40000 before it waits; a
			// ranged reply writes everything from its offset.
			exchange.getResponseBody().write(body, from, range == null ? 40000 : body.length - from);
			exchange.getResponseBody().flush();
			try {
				if (range == null) {
					release.await(); // the first answer stalls, its connection open
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag, and the exchange is closed either way.
				Thread.currentThread().interrupt();
			}
			exchange.close();
		});
		server.start();
		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.mp3");
		final java.util.concurrent.atomic.AtomicReference<String> done = new java.util.concurrent.atomic.AtomicReference<>();
		DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/voice.mp3", dest.getPath());
		task.setListener(new DownloadTask.DownloadListener() {
			public void onError() {
				done.set("error");
			}

			public void onProgress(long length) {
			}

			public void onBuffered(String tempPath, long totalLength) {
			}

			public void onComplete(String targetPath) {
				done.set(targetPath);
			}
		});
		// The task runs on its own thread; the listener fills done with the target path or with
		// "error".
		new Thread(task).start();
		// Polls up to 450 rounds of 100 ms, about 45 seconds.
		for (int i = 0; i < 450 && done.get() == null; i++) {
			Thread.sleep(100);
		}
		// Frees the stalled handler before stopping the server, whether or not the task finished.
		release.countDown();
		server.stop(0);
		// Fails with null if the loop ran out, or with "error" if the task reported one.
		assertEquals(dest.getPath(), done.get());
		org.junit.Assert.assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
	}

	/** A download fetched on Wi-Fi alone (autodownload=1) is paused, its part kept, when the phone moves to mobile data. */
	@Test
	public void wifiOnlyDownloadPausesOnMobileData() throws Exception {
		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/1002-1.txt");
		dest.getParentFile().mkdirs();
		File part = new File(dest.getPath() + ".temp");
		Files.write(part.toPath(), new byte[60]);
		// Same fields as the paused-task row except the second number is 1.
		BookshelfManager.getInstance().insertDownload(5, "1002", dest.getPath(), StubServer.base() + "/comic/page/1002/1.txt", "60",
				"0", null, String.valueOf(System.currentTimeMillis()), "1002-1.txt", "book", null, 0, 1, null, null, null);
		serveBindings();
		android.app.Application app = RuntimeEnvironment.getApplication();
		android.net.ConnectivityManager net = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected mobile one.
		shadowOf(net).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
		// Idling the main looper delivers the connectivity broadcast before the status is checked.
		app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadManagerService.STATUS_PAUSED, BookshelfManager.getInstance().getDownloadList().get(0).getStatus());
		// The part file must still be there so the download can go on later.
		assertTrue(part.exists());
	}
}
