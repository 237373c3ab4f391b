package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;

import org.junit.After;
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

import stubserver.StubServer;

/** C5: downloads from the stand-in server through DownloadManagerService's queue: the dialog's confirm, a paused task restarted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@After
	public void closeDb() {
		BookshelfManager.close();
	}

	private static byte[] fetch(String url) throws Exception {
		java.io.ByteArrayOutputStream expected = new java.io.ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				expected.write(buf, 0, n);
			}
		}
		return expected.toByteArray();
	}

	/** The stand-in server stamps each zip with the time it is made: same size, one readable entry. */
	private static void assertSameZip(byte[] expected, File file) throws Exception {
		assertEquals(expected.length, file.length());
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			assertEquals(1, zip.size());
		}
	}

	private static DownloadService bind() {
		DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
		return DownloadService.Stub.asInterface(service.onBind(new Intent()));
	}

	/** The download dialog's confirm queues the book in the service; it comes in and goes on the shelf. */
	@Test
	public void dialogConfirmDownloadsTheBookOntoTheShelf() throws Exception {
		String url = StubServer.base() + "/ch/1001/1001_2.zip";
		byte[] expected = fetch(url);
		android.app.Application app = RuntimeEnvironment.getApplication();
		DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, DownloadManagerService.class), service.onBind(new Intent()));
		File dir = new File(app.getFilesDir(), "download");
		dir.mkdirs();
		DownloadData data = new DownloadData();
		data.setId("1001");
		data.setType(5);
		data.setTypeName("book");
		data.setName("Alpha-2.zip");
		data.setUrl(url);
		data.setPath(dir.getPath());
		Intent intent = new Intent(app, com.tormelin.download.DownloadDialogActivity.class).putExtra("code_download_data", data);
		android.app.Activity dialog = Robolectric.buildActivity(com.tormelin.download.DownloadDialogActivity.class, intent).setup().get();
		dialog.findViewById(com.tormelin.R.id.confirm).performClick();
		assertTrue(dialog.isFinishing());

		File dest = new File(dir, "Alpha-2.zip");
		for (int i = 0; i < 500 && BookshelfManager.getInstance().findByPath(dest.getPath()) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(BookshelfManager.getInstance().findByPath(dest.getPath()));
		assertSameZip(expected, dest);
	}

	/** A task paused mid-file (in an earlier run, and again now) fetches only the rest of the file when the shelf's cell starts it. */
	@Test
	public void pausedMidFileTaskResumesWithTheRest() throws Exception {
		String url = StubServer.base() + "/comic/page/1002/1.txt";
		byte[] expected = fetch(url);
		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/1002-1.txt");
		dest.getParentFile().mkdirs();
		java.util.Arrays.fill(expected, 0, 60, (byte) '#'); // the part kept from before the pause, told apart
		Files.write(new File(dest.getPath() + ".temp").toPath(), java.util.Arrays.copyOf(expected, 60));
		BookshelfManager.getInstance().insertDownload(5, "1002", dest.getPath(), url, "60", "0", null,
				String.valueOf(System.currentTimeMillis()), "1002-1.txt", "book", null, 0, 0, null, null, null);

		DownloadService binder = bind();
		assertEquals(DownloadManagerService.STATUS_PAUSED, BookshelfManager.getInstance().getDownloadList().get(0).getStatus());
		binder.startDownload(5, "1002", "1002-1.txt", url); // the cell's taps: go on, pause (the part stays), go on
		binder.pauseDownload(5, "1002");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadManagerService.STATUS_PAUSED, BookshelfManager.getInstance().getDownloadList().get(0).getStatus());
		binder.startDownload(5, "1002", "1002-1.txt", url);
		int status = -1;
		for (int i = 0; i < 500 && status != DownloadManagerService.STATUS_COMPLETED; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			status = BookshelfManager.getInstance().getDownloadList().get(0).getStatus();
		}
		assertEquals(DownloadManagerService.STATUS_COMPLETED, status);
		org.junit.Assert.assertArrayEquals(expected, Files.readAllBytes(dest.toPath()));
	}
}
