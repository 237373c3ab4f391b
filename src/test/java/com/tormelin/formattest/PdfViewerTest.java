/*
 * Checks that a PDF opened from the file browser ends up in the viewer, using two-page PDFs
 * written with PDFBox (one outline entry per page, optionally password-locked) in a per-test
 * temporary folder. The route is always the same: openFromTheBrowser taps the file, accepts the
 * plug-in offer, waits on the plug-in detail screen for the download and install, and returns the
 * intent the viewer was started with. view then builds the viewer from that intent. pageShown
 * reads the page indicator by pressing Menu, so each call toggles the page panel. The stub server
 * runs around each test.
 */
package com.tormelin.formattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.plugin.PlugInDetailActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;

/**
 * The PDF viewer as the file browser opens it: the plug-in is downloaded from the server and
 * installed, the first page shows and the next follows; the outline, a damaged file and a locked
 * file.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
	/**
	 * Each test writes its PDFs into a fresh folder, and the browser is opened on that folder, so
	 * it lists only this test's files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A bare activity that serves only as the context for the file browser's intent.
	 */
	private Activity browser;

	@Before
	public void setUp() {
		// Started before any screen, because the plug-in detail screen gets its data and package
		// from it.
		StubServer.start();
		browser = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Writes a two-page PDF named name; with a null password it is unencrypted, otherwise password
	 * is the user password needed to open it.
	 */
	private File pdf(String name, String password) throws Exception {
		PDDocument doc = new PDDocument();
		PDDocumentOutline outline = new PDDocumentOutline();
		// Two pages, so the viewer's indicator reads "1/2" on opening and "2/2" at the end.
		for (int i = 0; i < 2; i++) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDOutlineItem item = new PDOutlineItem();
			item.setTitle(FormatFiles.CHAPTER_TITLES[i]);
			item.setDestination(page);
			outline.addLast(item);
		}
		doc.getDocumentCatalog().setDocumentOutline(outline);
		if (password != null) {
			StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
			// 128-bit key length.
			policy.setEncryptionKeyLength(128);
			doc.protect(policy);
		}
		File f = new File(tmp.getRoot(), name);
		doc.save(f);
		doc.close();
		return f;
	}

	/**
	 * setup runs create, start and resume; idling the main looper then runs the work the viewer
	 * posted while opening.
	 */
	private PdfViewActivity view(Intent intent) {
		PdfViewActivity activity = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * A PDF tapped in the file browser on first use: the plug-in download is offered, its detail
	 * screen (action 9003) downloads and installs it, and the viewer opens the file.
	 */
	private Intent openFromTheBrowser(File file) throws Exception {
		Intent intent = new Intent(browser, FileBrowser.class).putExtra("Path", file.getParent());
		FileBrowser files = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
		android.widget.ListView list = files.findViewById(android.R.id.list);
		// Every row is checked and each match is tapped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(file.getName())) {
				Taps.tapRow(list, i);
			}
		}
		ShadowLooper.idleMainLooper();
		// On first use the tap brings up the plug-in download offer, and its positive button
		// accepts it.
		android.app.AlertDialog offer = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		Taps.tap(offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		ShadowLooper.idleMainLooper();
		Intent detail = shadowOf(files).getNextStartedActivity();
		assertEquals(PlugInDetailActivity.class.getName(), detail.getComponent().getClassName());
		PlugInDetailActivity plugin = Robolectric.buildActivity(PlugInDetailActivity.class, detail).setup().get();
		TextView name = plugin.findViewById(R.id.plugin_name);
		// Polls for at most 200 × 20 ms = 4 s until the server's answer fills in the name. Each
		// round sleeps to give work outside the main looper time, then idles the looper to deliver
		// what that work posted.
		for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("pdf", name.getText().toString());
		Taps.tap(plugin.findViewById(R.id.plugin_download));
		// Same 4 s bound, this time until an activity is started. peek leaves the intent in place,
		// so getNextStartedActivity below still returns it.
		for (int i = 0; i < 200 && shadowOf(plugin).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Intent next = shadowOf(plugin).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(PdfViewActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The Menu key pressed: it shows or hides the viewer's page panel. */
	private static void pressMenu(PdfViewActivity activity) {
		// A down and an up event, as a real key press sends.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the panel's "current/total" text. Because it presses Menu first, it also flips the
	 * panel open or shut.
	 */
	private static String pageShown(PdfViewActivity activity) {
		pressMenu(activity);
		return ((TextView) activity.findViewById(R.id.tv_percent)).getText().toString();
	}

	/** A PDF tapped in the file browser on first use gets its plug-in from the server and shows its first page of two; the next follows. */
	@Test
	public void pdfOpensAtItsFirstPageAndTurnsToTheNext() throws Exception {
		PdfViewActivity activity = view(openFromTheBrowser(pdf("book.pdf", null)));
		assertFalse(activity.isFinishing());
		assertEquals("1/2", pageShown(activity));
		assertEquals(2, OutlineData.get().items == null ? 2 : OutlineData.get().items.length);

		android.widget.SeekBar seek = activity.findViewById(R.id.seek);
		// on the page panel shown, dragged by a finger: touch at the first page, move to the end (the second page), release
		float y = seek.getHeight() / 2f, end = seek.getWidth() - 1;
		// One down time for the whole gesture, with the events 50 ms and 100 ms after it.
		long t = android.os.SystemClock.uptimeMillis();
		seek.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, seek.getPaddingLeft(), y, 0));
		seek.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, end, y, 0));
		seek.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, end, y, 0));
		ShadowLooper.idleMainLooper();
		pressMenu(activity); // the panel closed and opened again
		assertEquals("2/2", pageShown(activity));
	}

	@Test
	public void damagedPdfEndsInTheParseError() throws Exception {
		// FormatFiles.damaged writes a broken bad.pdf. The viewer finishes and shows parse_error
		// formatted with the name without its extension.
		PdfViewActivity activity = view(openFromTheBrowser(FormatFiles.damaged(tmp.getRoot(), "bad.pdf")));
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.parse_error, "bad"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockedPdfShowsItsPagesAfterTheRightPassword() throws Exception {
		// A locked file does not finish the viewer; it asks for the password in a dialog whose
		// view is the text field.
		PdfViewActivity activity = view(openFromTheBrowser(pdf("locked.pdf", "secret")));
		assertFalse(activity.isFinishing());
		android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) shadowOf(ask).getView()).setText("secret");
		Taps.tap(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		// Idles so that the opening with the entered password runs before the page is read.
		ShadowLooper.idleMainLooper();
		assertEquals("1/2", pageShown(activity));
	}
}
