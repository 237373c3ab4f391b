/*
 * Fetches raw answers from StubServer over HttpURLConnection, at URLs built by NetWriter, and
 * decodes them with the ProtocolData response constructors to check what the catalogue serves for
 * each action id. The actions covered are the store channel (141), the chapter list (117) and a
 * zipped chapter file, pop-ups (40034), coupons (50037), the push reminder (9002), error kinds and
 * reports (8100, 8101), reading-time reports (50043), book info (80009), a purchase (20002), and
 * an unknown action.
 */
package com.tormelin.datatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tormelin.R;
import com.tormelin.common.CommonSdk;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

/** The stand-in server answers the app's requests (URL from NetWriter) from its catalogue. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * The whole body is read into memory in 4 KB chunks until read signals the end; the stream is
	 * closed by try-with-resources.
	 */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	static String url(NetWriter w, int action) {
		// The API head is set from the app resource before every URL is built, so NetWriter
		// prefixes the server's address and port.
		CommonSdk.apiUrlHead = RuntimeEnvironment.getApplication().getString(R.string.api_url_head);
		return w.url(action);
	}

	@Test
	public void storeChannelListsTheCatalogueBooks() throws Exception {
		NetWriter w = new NetWriter();
		w.append("schemeId", 0);
		w.append("channelId", 1);
		String url = url(w, 141);
		// Parameters follow actionid in the order they were appended.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/api?actionid=141&schemeId=0&channelId=1"));

		ProtocolData.Response141 r = ProtocolData.getInstance().new Response141(get(url));
		assertEquals(10000, r.resultState);
		ProtocolData.BookListViewDto all = r.bookList.get(0);
		// The catalogue's first list holds three books; the second holds two.
		assertEquals(3, all.books.size());
		assertEquals("Alpha", all.books.get(0).title);
		assertEquals("山海行", all.books.get(2).title);
		assertTrue(all.books.get(0).href.startsWith("ndaction:readbyte("));
		assertEquals(2, r.bookList.get(1).books.size());
	}

	@Test
	public void chapterListAndChapterFileComeFromTheCatalogue() throws Exception {
		NetWriter w = new NetWriter();
		w.append("BookId", 1001);
		w.append("pi", 1);
		w.append("ps", 50);
		ProtocolData.GetChaptersResponse r = ProtocolData.getInstance().new GetChaptersResponse(get(url(w, 117)));
		assertEquals(10000, r.resultState);
		assertEquals("Alpha", r.caption);
		assertEquals(3, r.pandanotes.size());
		assertEquals("Chapter 2 The Hills", r.pandanotes.get(1).name);
		assertEquals("A. Writer", r.bookInfoDetail.bookAuthor);

		// A chapter's address is normalBaseUrl followed by the chapter's relative url; the answer
		// is a zip whose first entry is the chapter title plus ".txt".
		ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(
				get(r.normalBaseUrl + r.pandanotes.get(0).url)));
		ZipEntry e = zip.getNextEntry();
		assertEquals("Chapter 1 The Chart.txt", e.getName());
	}

	@Test
	public void homePopUpsAndPushReminderComeFromTheStoreFile() throws Exception {
		ProtocolData.Response_40034 pops = ProtocolData.getInstance().new Response_40034(get(url(new NetWriter(), 40034)));
		assertEquals(1, pops.popInfoList.size());
		assertEquals("ndaction:tobookstore()", pops.popInfoList.get(0).href);
		ProtocolData.Response_50037 coupons = ProtocolData.getInstance().new Response_50037(get(url(new NetWriter(), 50037)));
		assertEquals("Welcome coupon", coupons.items.get(0).name);
		assertEquals(50, coupons.items.get(0).money);

		NetWriter w = new NetWriter();
		w.append("lastid", -1);
		// With lastid -1 the reminder is served; sending its own iD back as lastid gets a
		// non-success answer, which is how one reminder is not delivered twice.
		ProtocolData.PushMessageResponse push = ProtocolData.getInstance().new PushMessageResponse(get(url(w, 9002)));
		assertEquals(10000, push.resultState);
		assertEquals("New chapters", push.title);
		NetWriter seen = new NetWriter();
		seen.append("lastid", push.iD);
		assertNotEquals(10000, ProtocolData.getInstance().new PushMessageResponse(get(url(seen, 9002))).resultState);
	}

	@Test
	public void readerReportsAndBookInfoAreCheckedAgainstTheCatalogue() throws Exception {
		ProtocolData.Response_8100 kinds = ProtocolData.getInstance().new Response_8100(get(url(new NetWriter(), 8100)));
		assertEquals(3, kinds.errorTypes.size());
		assertEquals("Missing text", kinds.errorTypes.get(1).name);
		NetWriter report = new NetWriter();
		// The report uses an id taken from the 8100 list; 99 is not among the three kinds and is
		// rejected with -1.
		report.append("ErrorTypeId", kinds.errorTypes.get(1).id);
		assertEquals(10000, ProtocolData.getInstance().new BaseResponse(get(url(report, 8101))).resultState);
		NetWriter badReport = new NetWriter();
		badReport.append("ErrorTypeId", 99);
		assertEquals(-1, ProtocolData.getInstance().new BaseResponse(get(url(badReport, 8101))).resultState);

		// Each row is a book id, a value sent as both Times and Time, and the expected state: only
		// 90 for book 1001 is accepted, while 0, 43201 and the unknown book 9999 are rejected.
		String[][] times = {{"1001", "90", "10000"}, {"1001", "0", "-1"}, {"1001", "43201", "-1"}, {"9999", "90", "-1"}};
		for (String[] t : times) {
			NetWriter w = new NetWriter();
			w.append("BookId", t[0]);
			w.append("Times", t[1]);
			w.append("Time", t[1]);
			// The message names the failing row's book and value.
			assertEquals(t[0] + " " + t[1], Integer.parseInt(t[2]),
					ProtocolData.getInstance().new BaseResponse(get(url(w, 50043))).resultState);
		}

		NetWriter w = new NetWriter();
		w.append("bid", "1001");
		ProtocolData.Response_80009 info = ProtocolData.getInstance().new Response_80009(get(url(w, 80009)));
		assertEquals(120, info.newCommentCount);
		assertFalse(info.hasVoice);
		assertEquals(3, info.intervalChapterNum);
	}

	@Test
	public void paidChapterIsNotBoughtAndUnknownActionIsAnError() throws Exception {
		NetWriter w = new NetWriter();
		w.append("BookId", 1002);
		w.append("ChapterId", "1002002");
		ProtocolData.BuyResponse buy = ProtocolData.getInstance().new BuyResponse(get(url(w, 20002)));
		// Chapter 1002002 of the paid book is not bought: the state is not success and the
		// download url is empty.
		assertNotEquals(10000, buy.resultState);
		assertEquals("", buy.downloadUrl);

		ProtocolData.BaseResponse unknown = ProtocolData.getInstance().new BaseResponse(get(url(new NetWriter(), 77777)));
		assertEquals(-1, unknown.resultState);
		assertEquals("unknown action 77777", unknown.errMsg);
	}
}
