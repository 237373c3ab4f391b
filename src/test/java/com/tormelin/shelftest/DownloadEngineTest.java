/*
 * Runs DownloadEngine against a local JDK HttpServer that serves a fixed 100000-byte body at
 * /book.txt and, when a Range header is sent, starts at the offset in it. Each test starts a
 * transfer with a session whose complete listener writes its result code into the shared result
 * cell, then polls until that cell leaves Integer.MIN_VALUE. A new server is made before each test
 * and stopped after it, so each test gets its own port.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import downloadlib.http.core.engine.DownloadEngine;
import downloadlib.http.core.engine.DownloadSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The download engine of DownloadManagerService: a file downloaded whole, one resumed after a stop, and an upload of a missing file failing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineTest {
	private HttpServer server;
	private final byte[] body = new byte[100000];
	/**
	 * A one-element array lets the listener lambda write to it; Integer.MIN_VALUE means no result
	 * yet, and await stops as soon as it changes.
	 */
	private final int[] result = {Integer.MIN_VALUE};

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < body.length; i++) {
			// Byte i holds i cast to byte, so values wrap every 256 and a shifted or cut copy
			// fails the array compare.
			body[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port; each test reads it back through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/book.txt", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Stripping all non-digits keeps only the start offset: a header of bytes=40000-
			// parses to 40000, so the reply is status 206 with 100000 - 40000 = 60000 bytes.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			OutputStream out = exchange.getResponseBody();
			out.write(body, from, body.length - from);
			out.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private DownloadSession session() {
		DownloadSession s = new DownloadSession();
		s.setCompleteListener((id, r) -> result[0] = r);
		return s;
	}

	private void await() throws Exception {
		// At most 500 rounds of 10 ms, about five seconds, and each round also runs the tasks
		// queued on the main looper before checking again.
		for (int i = 0; i < 500 && result[0] == Integer.MIN_VALUE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsWholeAndResumesFromTheTempFile() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/book.txt";
		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/book.txt");
		DownloadEngine.getInstance().start(url, dest.getPath(), false, null, session(), null);
		await();
		// A result of 0 is what this test counts as success, and the file must then hold the whole
		// body.
		assertEquals(0, result[0]);
		assertArrayEquals(body, Files.readAllBytes(dest.toPath()));

		// a stopped download left half of the file in <path>.temp: appending asks for the rest
		dest.delete();
		byte[] half = new byte[40000];
		System.arraycopy(body, 0, half, 0, half.length);
		Files.write(new File(dest.getPath() + ".temp").toPath(), half);
		// Resetting the cell first keeps await from returning at once on the first download's 0.
		result[0] = Integer.MIN_VALUE;
		// Called with true where the first call passed false; the final compare holds only if the
		// 40000 kept bytes and the 60000 sent after them join into the whole body.
		DownloadEngine.getInstance().start(url, dest.getPath(), true, null, session(), null);
		await();
		assertEquals(0, result[0]);
		assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
	}

	@Test
	public void uploadOfAMissingFileFails() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/book.txt";
		File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "no-such-file.txt");
		DownloadEngine.getInstance().upload(url, null, missing.getPath(), null, session(), null);
		await();
		// -1 is the result this test expects when the file to upload does not exist.
		assertEquals(-1, result[0]);
	}
}
