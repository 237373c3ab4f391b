package com.tormelin.readertest;

import static com.tormelin.formattest.FormatFiles.findPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.menu.font.FontMenuDialog;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.PanelLayoutHelper;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.setting.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/**
 * The text reader on a local TXT book opened as the shelf opens it (FileBrowser2.openFile starts
 * the reader with the book's history). The first page shown, a page turned forward and back,
 * and on the next open the reader lands where it was left. A font size change.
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

	/** A book of five chapters, each "第N章 ..." heading followed by 120 paragraphs of one to four lines. */
	private static File writeChapterBook() throws Exception {
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/chapters.txt");
		book.getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder();
		for (int c = 1; c <= 5; c++) {
			sb.append("第").append(c).append("章 远行\r\n");
			for (int i = 1; i <= 120; i++) {
				sb.append("这是第").append(c).append("章的第").append(i).append("段，他一直走到天黑才停下来休息。");
				for (int k = 0; k < i % 5; k++) {
					sb.append("路很长，风很大。");
				}
				sb.append("\r\n");
			}
		}
		FileOutputStream out = new FileOutputStream(book);
		out.write(sb.toString().getBytes("GBK"));
		out.close();
		return book;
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
		ActivityController<TextViewerActivity> c = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
		try {
			page(c.get());
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		dismissGuides();
		return c;
	}

	/**
	 * The guides over a screen go with a tap on them, as the user does on a first open; this also
	 * takes away one an earlier test's screen left open (the guides are kept in a static map).
	 */
	public static void dismissGuides() {
		java.util.Map<?, ?> showing = org.robolectric.util.ReflectionHelpers.getStaticField(
				com.tormelin.common.guide.GuideHelper.class, "showing");
		for (Object overlay : new java.util.ArrayList<Object>(showing.values())) {
			Taps.tap((View) overlay);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the first row of a list, once the list is laid out. */
	private static String fontRowText(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 720, 1280);
		return findText(list.getChildAt(0));
	}

	private static String findText(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = findText(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A key pressed and released, sent through the window as the device sends it. */
	static void key(Activity reader, int code) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** A finger put down at (fx, fy) of the screen and lifted at (tx, ty), sent through the window. */
	static void swipe(Activity reader, float fx, float fy, float tx, float ty) {
		View root = reader.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		float w = root.getWidth();
		float h = root.getHeight();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx * w, fy * h, 0));
		if (fx != tx || fy != ty) {
			reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, tx * w, ty * h, 0));
		}
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, tx * w, ty * h, 0));
	}

	/** A tap at (fx, fy) of the screen; the looper runs on until a page turn has played. */
	public static void tap(Activity reader, float fx, float fy) {
		swipe(reader, fx, fy, fx, fy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The middle of the page opens the menu; then the bottom menu's item with this label is tapped. */
	public static void menuItem(Activity reader, int label) {
		pickMenuItem(reader, label);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** As menuItem, with nothing run after the item's tap. */
	public static void pickMenuItem(Activity reader, int label) {
		dismissGuides();
		tap(reader, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.tool).getVisibility());
		GridView grid = (GridView) reader.findViewById(R.id.main_menu_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (reader.getString(label).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("item_text"))) {
				Taps.tapRow(grid, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + reader.getString(label));
	}

	/**
	 * Runs the looper until the app's background tasks (AsyncTask's pool, TaskExecutors) are done, or 15 s pass.
	 * A task that has left its queue but not yet started shows in neither count, so the pools must still be idle
	 * at a second look a little later.
	 */
	static void waitForBackgroundWork() throws Exception {
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		final java.util.concurrent.ThreadPoolExecutor saves = com.tormelin.util.TaskExecutors.BACKGROUND;
		final java.util.concurrent.Callable<Boolean> idle = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& saves.getActiveCount() == 0 && saves.getQueue().isEmpty();
		com.tormelin.datatest.DataWait.waitFor(() -> {
			if (!idle.call()) {
				return false;
			}
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			return idle.call();
		});
	}

	@Test
	public void txtBookOpensTurnsPagesAndReopensWhereItWasLeft() throws Exception {
		File book = writeBook();
		ActivityController<TextViewerActivity> c = open(book);
		TextDraw draw = page(c.get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().startsWith("第1段 路很长"));
		assertEquals(0, draw.getCurrentLocation());
		String shown = draw.getAlternateText();

		// the default mode is paged: a turn shows the next page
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
		assertTrue("the back key closes the reader", c.get().isFinishing());
		c.pause().stop().destroy();
		waitForBackgroundWork(); // the place is saved in the background on the pause

		ActivityController<TextViewerActivity> again = open(book);
		TextDraw reopened = page(again.get());
		assertEquals(left, reopened.getCurrentLocation());
		assertEquals(leftText, reopened.getCurrentText());
	}

	/** A closed reader leaves no settings listener behind in the statically held list. */
	@Test
	public void closedReaderLeavesNoSettingsListener() throws Exception {
		Map<?, ?> listeners = org.robolectric.util.ReflectionHelpers.getStaticField(
				com.tormelin.setting.SettingObserver.class, "listeners");
		int before = listeners.size();
		ActivityController<TextViewerActivity> c = open(writeBook());
		assertEquals(before + 1, listeners.size());
		c.pause().stop().destroy();
		assertEquals(before, listeners.size());
	}

	/**
	 * The page turn tabs of the settings panel: a tap at the right edge of the page plays the
	 * slide or the curl to the next page, the left edge turns back; "none" turns at once; up-down
	 * reads by scrolling, where a swipe moves the text.
	 */
	@Test
	public void pageTurnsAsChosenInTheSettingsPanel() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		String first = page(c.get()).getCurrentText();
		// the curl first: right after opening a tap on it switches from the default slide
		int[] tabs = { R.id.turn_page_sim_tv, R.id.turn_page_sli_tv, R.id.turn_page_no_tv };
		int[] modes = { 0, 1, 3 };
		for (int t = 0; t < tabs.length; t++) {
			int tab = tabs[t];
			menuItem(c.get(), R.string.common_label_setting);
			Taps.tap(c.get().findViewById(tab));
			assertTrue(c.get().findViewById(tab).isSelected());
			assertEquals(modes[t], ReadSettings.getInstance().getPageAnimType());
			key(c.get(), KeyEvent.KEYCODE_BACK); // closes the panel
			TextDraw draw = page(c.get());
			assertEquals(first, draw.getCurrentText());
			swipe(c.get(), 0.9f, 0.5f, 0.9f, 0.5f);
			assertEquals(tab != R.id.turn_page_no_tv, draw.isAnimating());
			tap(c.get(), 0.9f, 0.5f); // a tap during a turn ends it and turns on
			assertTrue(!draw.isAnimating() && draw.getCurrentLocation() > 0);
			tap(c.get(), 0.1f, 0.5f);
			tap(c.get(), 0.1f, 0.5f);
			assertEquals(first, draw.getCurrentText());
			assertTrue(!PanelLayoutHelper.isScrollMode());
		}
		menuItem(c.get(), R.string.common_label_setting);
		Taps.tap(c.get().findViewById(R.id.turn_page_ud_tv));
		key(c.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(PanelLayoutHelper.isScrollMode());
		TextDraw draw = page(c.get());
		String shown = draw.getAlternateText();
		swipe(c.get(), 0.5f, 0.8f, 0.5f, 0.3f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNotEquals(shown, draw.getAlternateText());
		assertEquals(first, draw.getCurrentText());
	}

	/**
	 * A bigger font from the settings panel sets the page again with less text on it; the
	 * panel's font button leads to the line spacing and the font faces.
	 */
	@Test
	public void biggerFontLaysThePageOutAgain() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		long end = page(c.get()).getEndOffset();
		TextView size = (TextView) c.get().findViewById(R.id.progress);
		int level = Integer.parseInt(size.getText().toString());
		menuItem(c.get(), R.string.common_label_setting);
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.settingPanel).getVisibility());

		Taps.tap(c.get().findViewById(R.id.panel_font_num_max));
		Taps.tap(c.get().findViewById(R.id.panel_font_num_max));
		TextDraw draw = page(c.get());
		assertEquals(String.valueOf(level + 2), size.getText().toString());
		assertTrue(draw.getCurrentText().startsWith("第1段 路很长"));
		assertTrue(draw.getEndOffset() + " < " + end, draw.getEndOffset() < end);

		// the font button opens the font and spacing menu: wider lines set less text again
		Taps.tap(c.get().findViewById(R.id.btn_font));
		assertEquals(View.GONE, c.get().findViewById(R.id.settingPanel).getVisibility());
		assertTrue(c.get().findViewById(R.id.read_setting_space_large).isShown());
		long sized = draw.getEndOffset();
		Taps.tap(c.get().findViewById(R.id.read_setting_space_large));
		assertTrue(page(c.get()).getEndOffset() + " < " + sized, page(c.get()).getEndOffset() < sized);
		assertTrue(c.get().findViewById(R.id.read_setting_space_large).isSelected());
		// its font button lists the font faces, the system font first
		Taps.tap(c.get().findViewById(R.id.read_setting_font));
		Dialog fonts = ShadowDialog.getLatestDialog();
		assertTrue(fonts instanceof FontMenuDialog && fonts.isShowing());
		RecyclerView list = fonts.findViewById(R.id.read_font_list);
		assertEquals(c.get().getString(R.string.read_menu_font_default), fontRowText(list));
	}

	/** Back in the reader with the settings panel open, the panel shows the font size and grows it from there. */
	@Test
	public void settingsPanelKeepsTheFontSizeOverAPause() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		TextView size = (TextView) c.get().findViewById(R.id.progress);
		int level = Integer.parseInt(size.getText().toString());
		menuItem(c.get(), R.string.common_label_setting);
		c.pause().resume();
		assertEquals(String.valueOf(level), size.getText().toString());
		Taps.tap(c.get().findViewById(R.id.panel_font_num_max));
		assertEquals(level + 1, ReadSettings.getInstance().getFontSize());
	}

	/** Another font face from the font menu sets the lines again with its letters' widths. */
	@Test
	public void fontFaceSetsTheLinesAgain() throws Exception {
		File fonts = new File(StoragePaths.getAbsolutePath("/fonts"));
		fonts.mkdirs();
		java.nio.file.Files.copy(ClassLoader.getSystemResourceAsStream("fonts/CutiveMono.ttf"),
				new File(fonts, "Mono.ttf").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/walk.txt");
		book.getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 200; i++) {
			sb.append("Walk ").append(i).append(": he went along the road until it was dark, then lay down.\r\n");
		}
		java.nio.file.Files.write(book.toPath(), sb.toString().getBytes("UTF-8"));
		ActivityController<TextViewerActivity> c = open(book);
		long end = page(c.get()).getEndOffset();
		menuItem(c.get(), R.string.common_label_setting);
		Taps.tap(c.get().findViewById(R.id.btn_font));
		Taps.tap(c.get().findViewById(R.id.read_setting_font));
		RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.read_font_list);
		fontRowText(list); // lays the rows out
		assertEquals("Mono", findText(list.getChildAt(1)));
		Taps.tap(list.getChildAt(1));
		assertNotEquals(end, page(c.get()).getEndOffset());
	}

	/** The font menu's names stand out from its background by day and at night. */
	@Test
	public void fontNamesReadByDayAndAtNight() throws Exception {
		for (boolean night : new boolean[] { false, true }) {
			ReadSettings.getInstance().setNightMode(night);
			ActivityController<TextViewerActivity> c = open(writeBook());
			menuItem(c.get(), R.string.common_label_setting);
			Taps.tap(c.get().findViewById(R.id.btn_font));
			Taps.tap(c.get().findViewById(R.id.read_setting_font));
			RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.read_font_list);
			fontRowText(list); // lays the rows out
			int text = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor();
			int bg = ((android.graphics.drawable.ColorDrawable) ((View) list.getParent()).getBackground()).getColor() | 0xff000000;
			double contrast = androidx.core.graphics.ColorUtils.calculateContrast(androidx.core.graphics.ColorUtils.compositeColors(text, bg), bg);
			assertTrue("night " + night + ": contrast " + contrast, contrast >= 3);
			c.pause().stop().destroy();
		}
		ReadSettings.getInstance().setNightMode(false);
	}

	/** A tap on the recommend link of an author's word under a chapter opens the linked book. */
	@Test
	public void authorWordRecommendLinkOpens() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		com.tormelin.bookread.text.readfile.AuthorWordView word = (com.tormelin.bookread.text.readfile.AuthorWordView)
				android.view.LayoutInflater.from(c.get()).inflate(R.layout.layout_readview_author_word, null);
		com.tormelin.changdulib.parser.ChapterExtras.AuthorWordInfo info = new com.tormelin.changdulib.parser.ChapterExtras.AuthorWordInfo();
		info.comment = new com.tormelin.changdulib.parser.ChapterExtras.AuthorComment();
		info.comment.comment = "Thanks for reading.";
		info.comment.reLinkWord = "My other book";
		info.comment.reLink = "ndaction:readonline(" + stubserver.StubServer.base() + "/api?actionid=117&BookId=1002&pi=1&ps=50,0)";
		word.bind(info, null);
		c.get().addContentView(word, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shadowOf(c.get()).clearNextStartedActivities();
		Taps.tap(word.findViewById(R.id.recommendLink));
		Intent opened = shadowOf(c.get()).getNextStartedActivity();
		assertNotNull("the link opens the book", opened);
		assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** A colour scheme picked in the settings panel colours the page's background too. */
	@Test
	public void colourSchemeColoursThePage() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		TextDraw draw = page(c.get());
		int before = textArea(draw).getPixel(1, 1);
		menuItem(c.get(), R.string.common_label_setting);
		GridView schemes = (GridView) c.get().findViewById(R.id.scheme);
		int last = schemes.getChildCount() - 1;
		assertTrue(schemes.getChildAt(last).isShown());
		c.get().findViewById(R.id.container_view_edit_cover).scrollTo(schemes.getWidth(), 0); // the strip swiped to its end
		Taps.tapRow(schemes, last);
		key(c.get(), KeyEvent.KEYCODE_BACK); // closes the panel
		assertNotEquals(before, textArea(page(c.get())).getPixel(1, 1));
	}

	/**
	 * The contents of a local TXT list its chapter headings; picking one shows the page it
	 * heads; the book opens again on the page it was left at.
	 */
	@Test
	public void contentsListTheChaptersAndJump() throws Exception {
		File book = writeChapterBook();
		ActivityController<TextViewerActivity> c = open(book);
		assertTrue(page(c.get()).getCurrentText().startsWith("第1章 远行"));
		menuItem(c.get(), R.string.label_content);
		Intent toc = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(ChapterIdentify.class.getName(), toc.getComponent().getClassName());

		ChapterIdentify list = Robolectric.buildActivity(ChapterIdentify.class, toc).setup().get();
		ListView lv = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 200 && lv.getHeaderViewsCount() > 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("第4章 远行", lv.getAdapter().getItem(3));
		Taps.tapRow(lv, 3);
		assertEquals(ChapterIdentify.RESULT_JUMP, shadowOf(list).getResultCode());

		// the reader is back on top with the result, as after the contents screen closes
		c.pause().stop();
		shadowOf(c.get()).receiveResult(toc, ChapterIdentify.RESULT_JUMP, shadowOf(list).getResultIntent());
		c.restart().start().resume();
		TextDraw draw = page(c.get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().startsWith("第4章 远行"));

		// a page on, closed and opened again: the same page shows, not the one before it
		key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		long left = page(c.get()).getCurrentLocation();
		String leftText = page(c.get()).getCurrentText();
		key(c.get(), KeyEvent.KEYCODE_BACK);
		c.pause().stop().destroy();
		waitForBackgroundWork();
		TextDraw reopened = page(open(book).get());
		assertEquals(left, reopened.getCurrentLocation());
		assertEquals(leftText, reopened.getCurrentText());
	}

	/** The menu's jump item shows the progress bar; dragging it to the middle shows the middle of the book. */
	@Test
	public void progressBarJumpsToTheMiddle() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		menuItem(c.get(), R.string.content_jump);
		android.widget.SeekBar seek = (android.widget.SeekBar) c.get().findViewById(R.id.seek);
		assertTrue(seek.isShown());
		long t = SystemClock.uptimeMillis();
		float y = seek.getHeight() / 2f;
		float[] xs = { 0.1f, 0.4f, 0.5f, 0.5f };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], seek.getWidth() * xs[i], y, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(500, seek.getProgress());
		TextDraw draw = page(c.get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().startsWith("第151段"));
		// the bar closes with a tap in the middle or at the side of the page, the menu key or back
		for (int close = 0; close < 4; close++) {
			if (close > 0) {
				menuItem(c.get(), R.string.content_jump);
			}
			assertTrue(seek.isShown());
			if (close < 2) {
				tap(c.get(), close == 0 ? 0.5f : 0.9f, 0.3f);
			} else {
				key(c.get(), close == 2 ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
			}
			assertTrue("closer " + close, !seek.isShown() && !c.get().isFinishing());
			assertTrue(draw.getCurrentText(), draw.getCurrentText().startsWith("第151段"));
		}
	}

	/** The middle half of the page as drawn (the status lines, which show the time, left out). */
	static Bitmap textArea(View page) {
		Bitmap all = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(all));
		return Bitmap.createBitmap(all, 0, page.getHeight() / 4, page.getWidth(), page.getHeight() / 2);
	}

	/**
	 * Auto page turning from the menu moves the text on the screen by itself, by pixels
	 * (scroll type 0, the default) and by page (2).
	 */
	@Test
	public void autoPagingAdvances() throws Exception {
		ReadSettings.getInstance().setSpeed(10); // the fastest auto speed
		for (int type : new int[] { 0, 2 }) {
			ReadSettings.getInstance().setScrollType(type);
			ActivityController<TextViewerActivity> c = open(writeBook());
			TextDraw draw = page(c.get());
			Bitmap shown = textArea(draw);
			menuItem(c.get(), R.string.label_screen_scroll);
			for (int i = 0; i < 250 && shown.sameAs(textArea(draw)); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			assertTrue("scroll type " + type, !shown.sameAs(textArea(draw)));
			c.pause().stop().destroy();
		}
	}

	/**
	 * A web-book timer kept from before (saveWebBookTimer stores it) counts down once a second
	 * from the next open; the timer message stops the count.
	 */
	@Test
	public void webBookTimerCountsDownAndStops() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("web_book_timer", 0).edit()
				.putInt("web_book_timer", 100).commit();
		ActivityController<TextViewerActivity> c = open(writeBook());
		int left = c.get().getFontSizeIndex();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(left - 2, c.get().getFontSizeIndex());
		c.get().sendTimerMessage();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(left - 2, c.get().getFontSizeIndex());
	}

	/** On a 360dp portrait phone the top bar's More lies wholly on the screen and opens the drop-down menu. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
	public void topBarMoreFitsAPortraitPhoneAndOpensTheMenu() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		tap(c.get(), 0.5f, 0.5f);
		View more = c.get().findViewById(R.id.top_more);
		android.graphics.Rect seen = new android.graphics.Rect();
		assertTrue(more.getGlobalVisibleRect(seen));
		assertEquals("More is not cut by the screen's edge", more.getWidth(), seen.width());
		assertTrue(seen.right <= c.get().getWindow().getDecorView().getWidth());
		Taps.tap(more);
		assertTrue("the drop-down menu shows", c.get().findViewById(R.id.common_menu_contain).isShown());
	}

	/**
	 * The search bar (the search key opens it) finds a word further on and shows its page; an
	 * empty or invalid text is refused as the code does it.
	 */
	@Test
	public void searchFindsAWordAndShowsItsPage() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		page(c.get());
		key(c.get(), KeyEvent.KEYCODE_SEARCH);
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.search_panel).getVisibility());
		// an empty text starts no search and says nothing; ASCII punctuation or a space is refused
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("");
		Taps.tap(c.get().findViewById(R.id.search_start_button));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, page(c.get()).getCurrentLocation());
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("第150段!");
		Taps.tap(c.get().findViewById(R.id.search_start_button));
		assertEquals(c.get().getString(R.string.keywordError), ShadowToast.getTextOfLatestToast());
		assertEquals(0, page(c.get()).getCurrentLocation());
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("第150段");
		Taps.tap(c.get().findViewById(R.id.search_start_button));
		TextDraw draw = page(c.get());
		for (int i = 0; i < 150 && !draw.getCurrentText().contains("第150段"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(draw.getCurrentText(), draw.getCurrentText().contains("第150段"));
		assertTrue(draw.getCurrentLocation() > 0);
		// a second search with another word finds that one
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("第250段");
		Taps.tap(c.get().findViewById(R.id.search_start_button));
		for (int i = 0; i < 150 && !draw.getCurrentText().contains("第250段"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(draw.getCurrentText(), draw.getCurrentText().contains("第250段"));
	}

	/** Searching on for the same word past its last match ends with "search ended", not "not found". */
	@Test
	public void searchOnPastTheLastMatchSaysTheSearchEnded() throws Exception {
		ActivityController<TextViewerActivity> c = open(writeBook());
		key(c.get(), KeyEvent.KEYCODE_SEARCH);
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("第150段");
		View search = c.get().findViewById(R.id.search_start_button);
		for (int round = 0; round < 2; round++) {
			Taps.tap(search);
			for (int i = 0; i < 150 && !search.isEnabled(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		}
		assertEquals(c.get().getString(R.string.textBrowser_hint_searchEnd), ShadowToast.getTextOfLatestToast());
	}

	/** Leaving the reader while a search runs through a long book ends it: back in the reader, search works again. */
	@Test
	public void searchLeftWhileRunningFreesTheSearchButton() throws Exception {
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/long.txt");
		book.getParentFile().mkdirs();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 50000; i++) {
			sb.append("第").append(i).append("段 路很长，他一直走到天黑才停下来休息。\r\n");
		}
		java.nio.file.Files.write(book.toPath(), sb.toString().getBytes("GBK"));
		ActivityController<TextViewerActivity> c = open(book);
		key(c.get(), KeyEvent.KEYCODE_SEARCH);
		((TextView) c.get().findViewById(R.id.keyword_text)).setText("大海");
		View search = c.get().findViewById(R.id.search_start_button);
		Taps.tap(search);
		assertTrue(!search.isEnabled());
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isEnabled());
	}
}
