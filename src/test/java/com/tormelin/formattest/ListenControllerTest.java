package com.tormelin.formattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tormelin.Taps;
import com.tormelin.bookplayer.BookPlayService;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.listen.ExtensionListener;
import com.tormelin.listen.ListenController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Listening: the engine reads sentence by sentence and stops at the end, on stop or when the sleep timer runs out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListenControllerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String CHAPTER = FormatFiles.CHAPTER_TEXTS[0] + FormatFiles.CHAPTER_TEXTS[1];

	private static class Recorder implements ExtensionListener {
		final List<String> sentences = new ArrayList<String>();
		int finished;
		int stopped;

		@Override
		public void onSentenceStart(int index, int start, int end) {
			sentences.add(CHAPTER.substring(start, end).trim());
		}

		@Override
		public void onFinished() {
			finished++;
		}

		@Override
		public void onStopped() {
			stopped++;
		}
	}

	/** Listening started as the reader's menu starts it reads the page sentence by sentence and stops at the book's end. */
	@Test
	public void listeningFromTheReaderReadsThePageToTheEnd() throws Exception {
		File book = tmp.newFile("short.txt");
		Files.write(book.toPath(), CHAPTER.getBytes("GBK"));
		android.app.Activity browser = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		FileBrowser2.create(browser).openFile(book, false, book.getName());
		TextDraw page = FormatFiles.read(shadowOf(browser).getNextStartedActivity());
		TextViewerActivity reader = (TextViewerActivity) page.getContext();

		com.tormelin.readertest.TextReaderTest.pickMenuItem(reader, com.tormelin.R.string.label_reader_book);
		Field field = TextViewerActivity.class.getDeclaredField("autoReadController");
		field.setAccessible(true);
		ListenController controller = (ListenController) field.get(reader);
		assertTrue(controller.isActive());
		assertEquals(0, controller.getCurrentSentence());
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(controller.isActive());
		shadowOf(Looper.getMainLooper()).idle();
		// "第一章 开始第一句话。", "第二句话！", "第二章 结束最后一句话。": the page holds the whole book
		assertEquals(3, controller.getCurrentSentence());
		assertFalse(controller.isActive());
	}

	/**
	 * A book tapped in the file browser, listened to from the reader: the listening service
	 * runs in the foreground with the listening notification; its stop button ends reading and the
	 * service's notification.
	 */
	@Test
	public void listeningRunsTheListeningServiceUntilItsStopButton() throws Exception {
		File book = tmp.newFile("short.txt");
		Files.write(book.toPath(), CHAPTER.getBytes("GBK"));
		android.app.Application app = RuntimeEnvironment.getApplication();
		BookPlayService service = Robolectric.buildService(BookPlayService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BookPlayService.class), service.onBind(new Intent()));
		FileBrowser files = Robolectric.buildActivity(FileBrowser.class,
				new Intent(app, FileBrowser.class).putExtra("Path", book.getParent())).setup().get();
		ListView list = files.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(book.getName())) {
				Taps.tapRow(list, i);
			}
		}
		TextViewerActivity reader = (TextViewerActivity) FormatFiles.read(shadowOf(files).getNextStartedActivity()).getContext();

		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // one listen request a second
		com.tormelin.readertest.TextReaderTest.pickMenuItem(reader, com.tormelin.R.string.label_reader_book);
		Notification shown = null;
		for (int i = 0; i < 20 && shown == null; i++) { // the service's binding comes while the first sentence is read
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown = shadowOf(service).getLastForegroundNotification();
		}
		assertNotNull("the listening service runs in the foreground", shown);
		assertFalse(shadowOf(service).isForegroundStopped());
		assertEquals("short", shown.extras.getString(Notification.EXTRA_TITLE));

		Field field = TextViewerActivity.class.getDeclaredField("autoReadController");
		field.setAccessible(true);
		ListenController controller = (ListenController) field.get(reader);
		Intent stop = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
		reader.sendBroadcast(stop);
		for (int i = 0; i < 200 && field.get(reader) != null; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertNull(field.get(reader));
		assertTrue(controller.getCurrentSentence() < 3); // stopped before the end of the page
		assertTrue(shadowOf(service).isForegroundStopped());
		NotificationManager manager = (NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(manager).getNotification(TextViewerActivity.NOTIFICATION_ID));
	}

	/**
	 * Listen on an online book that has the robot voice (80009) reads it aloud, and the voice of
	 * the next chapter (a free one: its id as the server gives it) is fetched ahead (20002).
	 */
	@Test
	public void listeningToAnOnlineBookFetchesTheNextChapterAhead() throws Exception {
		stubserver.StubServer.start();
		int asked = requests("actionid=80009&bid=1001");
		java.util.concurrent.ThreadPoolExecutor data = com.tormelin.common.priorityexec.PriorityExecutorPools.getInstance().getDataExecutor();
		// a request still out when an earlier test ended keeps its worker: the test teardown drops its answer
		int stuck = data.getActiveCount();
		TextViewerActivity reader = com.tormelin.paytest.ReaderOnlineTest.open("1001", 0).get();
		com.tormelin.paytest.ReaderOnlineTest.page(reader);
		assertTrue(com.tormelin.datatest.DataWait.waitFor(() -> requests("actionid=80009&bid=1001") > asked
				&& data.getActiveCount() <= stuck && data.getQueue().isEmpty())); // the book's answer is read
		int fetched = requests("actionid=20002&", "chapterid=1001002");
		com.tormelin.readertest.TextReaderTest.pickMenuItem(reader, com.tormelin.R.string.label_reader_book);
		Field field = TextViewerActivity.class.getDeclaredField("autoReadController");
		field.setAccessible(true);
		assertNotNull("listening starts", field.get(reader));
		assertTrue(com.tormelin.datatest.DataWait.waitFor(() -> requests("actionid=20002&", "chapterid=1001002") > fetched));
	}

	/**
	 * Listening to an online book shows the listen panel and, at the end of chapter 1, reads
	 * on into chapter 2 (the reader reopens itself on it: SINGLE_TOP).
	 */
	@Test
	public void listeningToAnOnlineBookGoesOnIntoTheNextChapter() throws Exception {
		stubserver.StubServer.start();
		int asked = requests("actionid=80009&bid=1001");
		java.util.concurrent.ThreadPoolExecutor data = com.tormelin.common.priorityexec.PriorityExecutorPools.getInstance().getDataExecutor();
		int stuck = data.getActiveCount(); // as in the test above
		TextViewerActivity reader = com.tormelin.paytest.ReaderOnlineTest.open("1001", 0).get();
		com.tormelin.paytest.ReaderOnlineTest.page(reader);
		assertTrue(com.tormelin.datatest.DataWait.waitFor(() -> requests("actionid=80009&bid=1001") > asked
				&& data.getActiveCount() <= stuck && data.getQueue().isEmpty()));
		com.tormelin.readertest.TextReaderTest.pickMenuItem(reader, com.tormelin.R.string.label_reader_book);
		assertTrue("the listen panel shows", reader.findViewById(com.tormelin.R.id.LinearLayoutListener).isShown());
		Field field = TextViewerActivity.class.getDeclaredField("autoReadController");
		field.setAccessible(true);
		ListenController controller = (ListenController) field.get(reader);
		TextDraw page = null;
		for (int i = 0; i < 500 && (page == null || !page.getCurrentText().contains("The hills were steeper")
				|| !controller.isActive()); i++) {
			page = com.tormelin.paytest.ReaderOnlineTest.page(reader); // takes the reopening intent
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(10); // the next chapter is fetched on a worker thread, in real time
		}
		assertTrue(page.getCurrentText(), page.getCurrentText().contains("The hills were steeper"));
		assertTrue("still listening", controller == field.get(reader) && controller.isActive());
		reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse("Back stops listening", controller.isActive());
	}

	/** How many requests the stand-in server was asked that hold all the parts. */
	private static int requests(String... parts) {
		int n = 0;
		synchronized (stubserver.StubServer.requests) {
			for (String r : stubserver.StubServer.requests) {
				boolean all = true;
				for (String part : parts) {
					all &= r.toLowerCase().contains(part.toLowerCase());
				}
				n += all ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void stopEndsReadingBeforeTheNextSentence() {
		Recorder recorder = new Recorder();
		ListenController controller = new ListenController(RuntimeEnvironment.getApplication(), recorder);
		ShadowLooper.idleMainLooper(); // the app's own start tasks first
		controller.speak(CHAPTER);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		assertEquals(1, recorder.sentences.size());
		controller.stop(true, false);
		ShadowLooper.idleMainLooper();
		assertEquals(1, recorder.sentences.size());
		assertEquals(1, recorder.stopped);
		assertEquals(0, recorder.finished);
	}

	@Test
	public void theSleepTimerStopsReading() {
		Recorder recorder = new Recorder();
		ListenController controller = new ListenController(RuntimeEnvironment.getApplication(), recorder);
		controller.setRemainingTime(1);
		controller.speak("一句。" + "两句。");
		controller.pause();
		ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(recorder.stopped == 1);
		assertFalse(controller.isActive());
	}
}
