package com.tormelin.formattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.listen.ExtensionListener;
import com.tormelin.listen.ListenController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Listening to a chapter: the engine reads it sentence by sentence and stops at the end or on stop. */
@RunWith(RobolectricTestRunner.class)
public class ListenControllerTest {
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

	@Test
	public void aChapterIsReadSentenceBySentenceToItsEnd() {
		Recorder recorder = new Recorder();
		ListenController controller = new ListenController(RuntimeEnvironment.getApplication(), recorder);
		controller.speak(CHAPTER);
		ShadowLooper.idleMainLooper();
		assertEquals(5, recorder.sentences.size());
		assertEquals("第一章 开始", recorder.sentences.get(0));
		assertEquals("第一句话。", recorder.sentences.get(1));
		assertEquals("第二句话！", recorder.sentences.get(2));
		assertEquals("第二章 结束", recorder.sentences.get(3));
		assertEquals("最后一句话。", recorder.sentences.get(4));
		assertEquals(1, recorder.finished);
		assertEquals(0, recorder.stopped);
		assertFalse(controller.isActive());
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
