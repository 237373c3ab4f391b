package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.TextDraw;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The text reader on a local TXT book opened as the shelf opens it (FileBrowser2.openFile starts
 * the reader with the book's history). D1: the first page shown, a page turned forward and back,
 * and on the next open the reader lands where it was left. D2: a font size change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextReaderTest {

	static File writeBook() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
		dir.mkdirs();
		File book = new File(dir, "road.txt");
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 300; i++) {
			sb.append("第").append(i).append("段 路很长，他一直走到天黑才停下来休息。\r\n");
		}
		FileOutputStream out = new FileOutputStream(book);
		out.write(sb.toString().getBytes("GBK"));
		out.close();
		return book;
	}

	/** A book of five chapters, each "第N章 ..." heading followed by 40 paragraphs. */
	private static File writeChapterBook() throws Exception {
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/chapters.txt");
		book.getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder();
		for (int c = 1; c <= 5; c++) {
			sb.append("第").append(c).append("章 远行\r\n");
			for (int i = 1; i <= 40; i++) {
				sb.append("这是第").append(c).append("章的第").append(i).append("段，他一直走到天黑才停下来休息。\r\n");
			}
		}
		FileOutputStream out = new FileOutputStream(book);
		out.write(sb.toString().getBytes("GBK"));
		out.close();
		return book;
	}

	private static TextDraw findPage(View v) {
		if (v instanceof TextDraw && v.getParent() != null) {
			return (TextDraw) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextDraw t = findPage(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The page view once its text is laid out (the book loads off the main thread). */
	static TextDraw page(Activity reader) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			TextDraw t = findPage(reader.getWindow().getDecorView());
			if (t != null && t.getCurrentText().length() > 0) {
				return t;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no page shown");
	}

	static ActivityController<TextViewerActivity> open(File book) {
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowser2.create(shelf).openFile(book, false, "");
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
	}

	static void key(Activity reader, int code) {
		reader.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void txtBookOpensTurnsPagesAndReopensWhereItWasLeft() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		TextDraw draw = page(c.get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().startsWith("第1段 路很长"));
		assertEquals(0, draw.getCurrentLocation());
		String shown = draw.getAlternateText();

		// the default mode scrolls: a turn moves the text up by a screen less two lines
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		String next = page(c.get()).getAlternateText();
		assertNotEquals(shown, next);
		assertTrue(next, next.startsWith("第"));
		key(c.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(shown, page(c.get()).getAlternateText());
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		long left = page(c.get()).getCurrentLocation();
		String leftText = page(c.get()).getCurrentText();
		assertTrue(left > 0);

		key(c.get(), KeyEvent.KEYCODE_BACK);
		c.pause().stop().destroy();

		ActivityController<TextViewerActivity> again = open(book);
		TextDraw reopened = page(again.get());
		assertEquals(left, reopened.getCurrentLocation());
		assertEquals(leftText, reopened.getCurrentText());
	}

	/** D2: a bigger font from the settings panel sets the page again with less text on it. */
	@Test
	public void biggerFontLaysThePageOutAgain() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		long end = page(c.get()).getEndOffset();
		TextView size = (TextView) c.get().findViewById(R.id.progress);
		int level = Integer.parseInt(size.getText().toString());

		c.get().findViewById(R.id.panel_font_num_max).performClick();
		c.get().findViewById(R.id.panel_font_num_max).performClick();
		TextDraw draw = page(c.get());
		assertEquals(String.valueOf(level + 2), size.getText().toString());
		assertTrue(draw.getCurrentText().startsWith("第1段 路很长"));
		assertTrue(draw.getEndOffset() + " < " + end, draw.getEndOffset() < end);
	}

	/** D3: the contents of a local TXT list its chapter headings; picking one jumps there. */
	@Test
	public void contentsListTheChaptersAndJump() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeChapterBook());
		assertTrue(page(c.get()).getCurrentText().startsWith("第1章 远行"));
		c.get().onMenuItemClick(c.get().getString(R.string.label_content));
		Intent toc = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(ChapterIdentify.class.getName(), toc.getComponent().getClassName());

		ChapterIdentify list = Robolectric.buildActivity(ChapterIdentify.class, toc).setup().get();
		ListView lv = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 200 && lv.getHeaderViewsCount() > 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("第3章 远行", lv.getAdapter().getItem(2));
		lv.performItemClick(null, 2, 2);
		assertEquals(ChapterIdentify.RESULT_JUMP, shadowOf(list).getResultCode());

		shadowOf(c.get()).receiveResult(toc, ChapterIdentify.RESULT_JUMP, shadowOf(list).getResultIntent());
		TextDraw draw = page(c.get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().startsWith("第3章 远行"));
	}

	/** D6: auto page turning from the menu moves the text on by itself, by pixels (scroll type 0, the default) and by page (2). */
	@Test
	public void autoPagingAdvances() throws Exception {
		ReadSettings.getInstance().setSpeed(10); // the fastest auto speed
		for (int type : new int[] { 0, 2 }) {
			ReadSettings.getInstance().setScrollType(type);
			ActivityController<TextViewerActivity> c = open(writeBook());
			TextDraw draw = page(c.get());
			String shown = draw.getAlternateText();
			long at = draw.getCurrentLocation();
			c.get().onMenuItemClick(c.get().getString(R.string.label_screen_scroll));
			for (int i = 0; i < 250 && shown.equals(draw.getAlternateText()) && at == draw.getCurrentLocation(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			assertTrue("scroll type " + type, !shown.equals(draw.getAlternateText()) || at != draw.getCurrentLocation());
			c.pause().stop().destroy();
		}
	}

	/**
	 * D5: the search bar (the search key opens it) finds a word further on and shows its page; an
	 * empty or invalid text is refused as the code does it.
	 */
	@Test
	public void searchFindsAWordAndShowsItsPage() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		page(c.get());
		c.get().onSearchRequested();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.search_panel).getVisibility());
		// an empty text starts no search and says nothing; ASCII punctuation or a space is refused
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("");
		c.get().findViewById(R.id.search_start_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, page(c.get()).getCurrentLocation());
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("第150段!");
		c.get().findViewById(R.id.search_start_button).performClick();
		assertEquals(c.get().getString(R.string.keywordError), ShadowToast.getTextOfLatestToast());
		assertEquals(0, page(c.get()).getCurrentLocation());
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("第150段");
		c.get().findViewById(R.id.search_start_button).performClick();
		TextDraw draw = page(c.get());
		for (int i = 0; i < 150 && !draw.getCurrentText().contains("第150段"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(draw.getCurrentText(), draw.getCurrentText().contains("第150段"));
		assertTrue(draw.getCurrentLocation() > 0);
	}
}
