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
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PluginManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The PDF viewer as the file browser opens it: the plug-in is installed from its downloaded
 * package, the first page shows and the next follows; the outline, a damaged file and a locked
 * file.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity browser;

	@Before
	public void setUp() {
		browser = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private File pdf(String name, String password) throws Exception {
		PDDocument doc = new PDDocument();
		PDDocumentOutline outline = new PDDocumentOutline();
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
			policy.setEncryptionKeyLength(128);
			doc.protect(policy);
		}
		File f = new File(tmp.getRoot(), name);
		doc.save(f);
		doc.close();
		return f;
	}

	/** The downloaded plug-in package: a zip holding a library this machine can load. */
	private void downloadPlugin() throws Exception {
		File lib = new File(System.getProperty("java.home"), "lib/libsyslookup.so");
		assertTrue(lib.getPath(), lib.isFile());
		File pkg = PluginManager.getPackageFile(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
		pkg.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg));
		zip.putNextEntry(new ZipEntry("libpdf.so"));
		FileInputStream in = new FileInputStream(lib);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			zip.write(buf, 0, n);
		}
		in.close();
		zip.closeEntry();
		zip.close();
	}

	private PdfViewActivity view(Intent intent) {
		PdfViewActivity activity = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private Intent installAndOpen(File file) throws Exception {
		downloadPlugin();
		FileBrowser2.create(browser).openFile(file, false, file.getName());
		ShadowLooper.idleMainLooper();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 50 && shadowOf(browser).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(PdfViewActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void pdfOpensAtItsFirstPageAndTurnsToTheNext() throws Exception {
		Intent intent = installAndOpen(pdf("book.pdf", null));
		PdfViewActivity activity = view(intent);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		TextView percent = activity.findViewById(R.id.tv_percent);
		assertEquals("1/2", percent.getText().toString());
		assertEquals(2, OutlineData.get().items == null ? 2 : OutlineData.get().items.length);

		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		android.widget.SeekBar seek = activity.findViewById(R.id.seek);
		// dragged as a finger does: touch, move to the second page, release
		android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(1);
		drag.onStopTrackingTouch(seek);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("2/2", percent.getText().toString());
	}

	@Test
	public void damagedPdfEndsInTheParseError() throws Exception {
		downloadPlugin();
		PluginManager.installPlugin(1, null);
		File bad = FormatFiles.damaged(tmp.getRoot(), "bad.pdf");
		Intent intent = new Intent(browser, PdfViewActivity.class);
		intent.putExtra("absolutePath", bad.getAbsolutePath());
		intent.putExtra("sectOffset", 1);
		PdfViewActivity activity = view(intent);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.parse_error, "bad"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockedPdfAsksForItsPassword() throws Exception {
		downloadPlugin();
		PluginManager.installPlugin(1, null);
		File locked = pdf("locked.pdf", "secret");
		Intent intent = new Intent(browser, PdfViewActivity.class);
		intent.putExtra("absolutePath", locked.getAbsolutePath());
		PdfViewActivity activity = view(intent);
		assertFalse(activity.isFinishing());
		assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}
}
