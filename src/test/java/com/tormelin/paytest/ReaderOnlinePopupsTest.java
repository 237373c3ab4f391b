/*
 * Drives TextViewerActivity under native graphics through the pop-ups and reports that come with
 * reading. The eye-strain reminder is tested on a local text file. The online book 1001, opened by
 * ReaderOnlineTest.open, covers the reading-time report with its reward pop-up, the error-report
 * form and the end-of-book recommendations. sent counts the requests StubServer recorded for an
 * action. The server answers on its own threads, so the tests alternate idling the main looper
 * with real sleeps through idle and polling loops. findText and findClass find the views to tap or
 * read.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.EyestrainActivity;
import com.tormelin.bookread.EyestrainReminder;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.setting.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/** The pop-ups around reading: eye-strain reminder, reading time and reward, error report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderOnlinePopupsTest {

	/**
	 * Writes a 100-line CRLF text into files/books/rest.txt and opens it through FileBrowser2 from
	 * a bare activity. The reader is then built from the intent that call started, so it gets the
	 * same intent the shelf sends.
	 */
	private static ActivityController<TextViewerActivity> openTxt() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
		dir.mkdirs();
		File book = new File(dir, "rest.txt");
		FileOutputStream out = new FileOutputStream(book);
		for (int i = 1; i <= 100; i++) {
			out.write(("Line " + i + " of a long evening of reading.\r\n").getBytes("UTF-8"));
		}
		out.close();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowser2.create(shelf).openFile(book, false, "");
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		return Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
	}

	@Test
	public void readerArmsTheEyestrainReminder_listenTurnsEyeCareOn() throws Exception {
		// the read settings' "remind every 15 minutes"
		ReadSettings.getDefaultSettings().edit().putInt("eyestrain_remind", 1).commit();
		ActivityController<TextViewerActivity> c = openTxt();
		ReaderOnlineTest.page(c.get());
		// Waits up to 100 × 20 ms of real time for the flag, without idling the looper.
		for (int i = 0; i < 100 && !EyestrainReminder.reminderPending; i++) {
			Thread.sleep(20);
		}
		assertTrue("the reader on top arms the reminder", EyestrainReminder.reminderPending);

		// the timer fires: the reminder opens over the reader
		EyestrainReminder.launchEyestrainActivity();
		Intent shown = shadowOf(c.get()).getNextStartedActivity();
		assertNotNull(shown);
		assertEquals(EyestrainActivity.class.getName(), shown.getComponent().getClassName());
		EyestrainActivity reminder = Robolectric.buildActivity(EyestrainActivity.class, shown).setup().get();
		assertFalse(EyestrainReminder.getEyeCareOn());
		Taps.tap(reminder.findViewById(R.id.eyestrain_listen));
		assertTrue(reminder.isFinishing());
		assertTrue(EyestrainReminder.getEyeCareOn());
		// Static reminder state outlives the test, so the timer is cancelled and eye care is
		// turned off for later tests.
		EyestrainReminder.cancelTimer();
		EyestrainReminder.setEyeCareOn(false);
	}

	/** How many requests of this action the stand-in server was asked. */
	public static int sent(String action) {
		// A request counts if it holds "actionid=<action>&" or ends with "actionid=<action>". For
		// "8101" that matches "...actionid=8101&x=1" but not "actionid=81010". The list is locked
		// while it is read because the server records requests from its own threads.
		int n = 0;
		synchronized (StubServer.requests) {
			for (String r : StubServer.requests) {
				n += r.contains("actionid=" + action + "&") || r.endsWith("actionid=" + action) ? 1 : 0;
			}
		}
		return n;
	}

	static void idle(int ms) throws InterruptedException {
		// Runs ms / 50 steps of 50 ms looper time plus 10 ms of real sleep. idle(3500) makes 70
		// steps, and anything under 50 makes none because of integer division.
		for (int i = 0; i < ms / 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The reader reports the time read (50043) when it goes to the back, and offers the reading reward (3907). */
	@Test
	public void readingTimeIsReported_andTheRewardPopsUp() throws Exception {
		ReaderOnlineTest.startServer();
		ActivityController<TextViewerActivity> c = ReaderOnlineTest.open("1001", 0);
		ReaderOnlineTest.page(c.get());
		idle(3500);
		android.widget.PopupWindow reward = null;
		// Polls until the latest popup is the reward popup, up to 100 rounds.
		for (int i = 0; i < 100 && !(reward instanceof com.tormelin.bookread.text.ReadingRewardPopup); i++) {
			idle(50);
			Thread.sleep(20);
			reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		assertTrue("the reward pop-up shows", reward instanceof com.tormelin.bookread.text.ReadingRewardPopup && reward.isShowing());
		// a report still on its way is not sent twice: let it come back first
		for (int i = 0; i < 40; i++) {
			idle(50);
			Thread.sleep(20);
		}
		// Counts the reports before pausing, so only a report sent by the pause itself raises the
		// count.
		int before = sent("50043");
		c.pause();
		for (int i = 0; i < 200 && sent("50043") == before; i++) {
			idle(50);
			Thread.sleep(20); // the server answers on its own thread
		}
		assertTrue("the time read is sent", sent("50043") > before);
	}

	/** The top menu's "report error": an empty report is not sent, a written one goes to the server (8101). */
	@Test
	public void errorReportFromTheMenu_emptyIsRefused() throws Exception {
		ReaderOnlineTest.startServer();
		ActivityController<TextViewerActivity> c = ReaderOnlineTest.open("1001", 0);
		ReaderOnlineTest.page(c.get());
		ReaderOnlineNextChapterTest.tap(c, 0.5f); // the middle of the page: the top bar
		Taps.tap(c.get().findViewById(R.id.top_more));
		android.view.View item = findText(c.get().getWindow().getDecorView(), c.get().getString(R.string.error_report));
		assertNotNull("the top menu offers the report", item);
		Taps.tap(item);
		Intent report = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(com.tormelin.bookread.text.ReadErrorReportActivity.class.getName(), report.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(com.tormelin.bookread.text.ReadErrorReportActivity.class, report).setup().get();
		android.widget.Button send = (android.widget.Button) findText(form.getWindow().getDecorView(), form.getString(R.string.common_btn_confirm));
		// An empty form must send nothing: the count stays the same after the tap and a second of
		// idling.
		int before = sent("8101");
		Taps.tap(send);
		idle(1000);
		assertEquals("an empty report is refused", before, sent("8101"));
		((android.widget.EditText) findClass(form.getWindow().getDecorView(), android.widget.EditText.class)).setText("A word is missing");
		Taps.tap(send);
		// Waits up to 100 idle rounds for the form to close after the written report is sent.
		for (int i = 0; i < 100 && !form.isFinishing(); i++) {
			idle(50);
		}
		assertEquals(before + 1, sent("8101"));
		assertTrue("sent: the form closes", form.isFinishing());
	}

	/**
	 * The end of a book: past the last page of the last chapter the reader recommends the other
	 * books (40026), which open to read. The back key then closes the reader.
	 */
	@Test
	public void endOfBookRecommendsOtherBooks_andBackCloses() throws Exception {
		ReaderOnlineTest.startServer();
		// Opens the third chapter (index 2). The loop below taps at 90% of the page width up to
		// three times, idling up to 100 rounds after each, until the end page is started.
		ActivityController<TextViewerActivity> c = ReaderOnlineTest.open("1001", 2);
		ReaderOnlineTest.page(c.get());
		idle(2000); // the page is read
		Intent end = null;
		for (int k = 0; k < 3 && end == null; k++) {
			ReaderOnlineNextChapterTest.tap(c, 0.9f);
			for (int i = 0; i < 100 && end == null; i++) {
				idle(50);
				end = shadowOf(c.get()).getNextStartedActivity();
			}
		}
		assertEquals(com.tormelin.mvp.endrecommend.EndRecommenActivity.class.getName(), end.getComponent().getClassName());
		// A back press needs both a down and an up event.
		c.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		c.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		idle(300);
		assertTrue("back closes the reader", c.get().isFinishing());
		Activity page = Robolectric.buildActivity(com.tormelin.mvp.endrecommend.EndRecommenActivity.class, end).setup().get();
		android.view.View readNow = page.findViewById(R.id.tv_readnow);
		// The read-now view gets its tag only once the recommendations arrive, so the test polls
		// until it is set.
		for (int i = 0; i < 100 && readNow.getTag() == null; i++) {
			idle(50);
		}
		// The tag holds the first recommended book, here "Beta"; the list shows two books.
		com.tormelin.netprotocol.ProtocolData.Response_40026_BookInfo first = (com.tormelin.netprotocol.ProtocolData.Response_40026_BookInfo) readNow.getTag();
		assertEquals("Beta", first.bookName);
		android.widget.ListView books = (android.widget.ListView) findClass(page.getWindow().getDecorView(), android.widget.ListView.class);
		assertEquals(2, books.getAdapter().getCount());
		Taps.tap(readNow);
		idle(200);
		Intent read = shadowOf(page).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose characters equal the
	 * text, or null. contentEquals compares a styled CharSequence by its characters.
	 */
	static android.view.View findText(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first view, the root included, that is an instance of the class or a subclass,
	 * searching depth-first; returns null if there is none.
	 */
	static android.view.View findClass(android.view.View v, Class<?> k) {
		if (k.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = findClass(((android.view.ViewGroup) v).getChildAt(i), k);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
