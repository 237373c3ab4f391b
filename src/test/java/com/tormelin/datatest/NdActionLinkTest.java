/*
 * Runs ndaction: links through NdActionExecutor and checks where each one ends up. Outcomes
 * include the intent recorded for the reader or main screen, the executor's last result for an
 * unknown action, and a browsable link resolved to GuideActivity and handed on by the main screen.
 * Others are a shelf .ndl zip written to the download path and a file fetched through
 * DownloadManagerService. Files are deleted after they are read, and the shelf database is closed
 * after each test.
 */
package com.tormelin.datatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.tormelin.BaseBrowserActivity;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.guide.GuideActivity;
import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.home.Changdu;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.PushToShelfNdAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import stubserver.StubServer;

/** ndaction: links run through the app's executor reach their handlers (R.raw.nd_action). */
@RunWith(RobolectricTestRunner.class)
public class NdActionLinkTest {

	/**
	 * Runs after every test, whether it passed or failed.
	 */
	@After
	public void closeDb() {
		BookshelfManager.close(); // (the queue's rows stay with this test)
	}

	@Test
	public void readOnlineOpensTheReader_toBookshelfOpensTheShelfTab_unknownHasNoHandler() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.with(activity);

		String read = "ndaction:readonline(" + StubServer.base() + "/api?actionid=117&BookId=1001&pi=1&ps=50,0)";
		assertTrue(executor.executeAction(read, false));
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
		// The reader receives the whole link, unchanged, as key_primeval_url.
		assertEquals(read, reader.getStringExtra("key_primeval_url"));

		assertTrue(executor.executeAction("ndaction:tobookshelf()", false));
		Intent shelf = shadowOf(activity).getNextStartedActivity();
		assertEquals(Changdu.class.getName(), shelf.getComponent().getClassName());
		// The main screen receives the link itself under KEY_INTENT_URL.
		assertEquals("ndaction:tobookshelf()", shelf.getStringExtra(Changdu.KEY_INTENT_URL));

		// An unknown action returns false, and getLastResult tells it apart as RESULT_NO_HANDLER.
		assertFalse(executor.executeAction("ndaction:nosuchthing(1)", false));
		assertEquals(NdAction.RESULT_NO_HANDLER, executor.getLastResult());
	}

	/** An ndaction: link sent from outside reaches the launcher; the main screen runs it (searchbook: the search page). */
	@Test
	public void ndactionLinkFromOutsideOpensTheSearch() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ndaction:searchbook(keyword=Alpha)"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		// The null check makes an unresolved link fail this assert instead of throwing on the next
		// line.
		assertEquals(GuideActivity.class.getName(), target == null ? null : target.activityInfo.name);
		// setClassName makes the link explicit for the resolved activity before it is built.
		Robolectric.buildActivity(GuideActivity.class, link.setClassName(app, target.activityInfo.name)).setup();

		Activity home = Robolectric.buildActivity(Changdu.class).setup().get();
		// Each round pops one recorded start. An intent for another activity is discarded, and the
		// wait goes on with the next one.
		assertTrue(DataWait.waitFor(() -> {
			Intent next = shadowOf(home).getNextStartedActivity();
			return next != null && ShowInfoBrowserActivity.class.getName().equals(next.getComponent().getClassName())
					&& next.getStringExtra(BaseBrowserActivity.KEY_VISIT_URL).contains("Keyword=Alpha");
		}));
	}

	/** The read address a shelf file (.ndl) keeps. */
	private static String shelfReadAddress(String title) throws Exception {
		// The shelf file is named after the book's title with .ndl, inside the current download
		// path.
		File file = new File(StoragePaths.getCurrentDownloadPath(), title + ".ndl");
		// Waits up to 200 rounds of 20 ms real sleep and looper idling. If the file never appears,
		// opening it as a zip throws.
		for (int i = 0; i < 200 && !file.isFile(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		try (ZipFile zip = new ZipFile(file)) {
			String info = new String(readAll(zip.getInputStream(zip.getEntry("BookInfo.xml"))), "UTF-8");
			// 9 is the length of "<readUrl>". Only &amp; is unescaped, so
			// "<readUrl>a&amp;b</readUrl>" gives "a&b".
			return info.substring(info.indexOf("<readUrl>") + 9, info.indexOf("</readUrl>")).replace("&amp;", "&");
		} finally {
			// Runs in finally, so the file is removed even when reading it fails.
			file.delete(); // (the storage outlives the test)
		}
	}

	/**
	 * Copies the stream in 4 KB chunks until read reports the end.
	 */
	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * pushtoshelf puts the book on the shelf with its whole read address: the encoded address of
	 * the full link keeps its '&'s, and with the book id alone the server names the book (8004).
	 */
	@Test
	public void pushToShelfKeepsTheWholeReadAddress() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String read = "ndaction:readonline(" + StubServer.base() + "/api?actionid=117&BookId=1002&pi=1&ps=50,0)";
		// buildActionUrl takes the id, the title that names the shelf file, and the read link.
		assertTrue(NdActionExecutor.with(activity).executeAction(
				PushToShelfNdAction.buildActionUrl("1002", "Beta (linked)", read), false));
		// The stored address must equal the link exactly, with each '&' intact.
		assertEquals(read, shelfReadAddress("Beta (linked)"));

		// Only the id is given here, so the file is looked up by the title "Alpha" that the server
		// supplies for book 1001.
		assertTrue(NdActionExecutor.with(activity).executeAction(PushToShelfNdAction.buildHref("1001"), false));
		assertTrue(shelfReadAddress("Alpha").contains("/api?actionid=117&BookId=1001&pi=1"));
	}

	/** A download link of an address alone fetches its file from the server through the download queue. */
	@Test
	public void downloadLinkFetchesTheFileThroughTheQueue() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
		// Binding to DownloadManagerService then yields this instance's binder, so the queue runs
		// in the service built above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
				service.onBind(new Intent()));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String file = "/api?actionid=117&BookId=1003&pi=1&ps=50";
		assertTrue(NdActionExecutor.with(activity).executeAction("ndaction:download(" + StubServer.base() + file + ")", false));
		// The exact path and query must appear among the requests the server received.
		assertTrue(DataWait.waitFor(() -> StubServer.requests.contains(file)));
		// The expected file is named by the absolute value of the full URL's hashCode, under
		// /download/.
		File done = new File(StoragePaths.getPath("/download/" + Math.abs((StubServer.base() + file).hashCode())));
		assertTrue(DataWait.waitFor(done::isFile));
		done.delete(); // (the storage outlives the test)
	}
}
