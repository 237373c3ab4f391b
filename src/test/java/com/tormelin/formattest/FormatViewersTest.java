/*
 * Starts the viewer activities under Robolectric with intents shaped as the file browser sends
 * them. It checks that damaged UMD, CBZ and CHM files finish the activity with their own error
 * toast. A generated comic must show its pages in order and turn them on taps, and the EPUB
 * contents list must return the picked chapter index. start runs setup and then idles the main
 * looper, so work the activity posts is done before the asserts.
 */
package com.tormelin.formattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.browser.filebrowser.FileBrowser2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The comic viewer opened from the file browser, the EPUB contents screen with the intent the
 * reader sends (CHM's: FileBrowserFormatsTest), and a damaged file ending in each screen's error message.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatViewersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Clears EpubBook's kept state so the EPUB test leaves nothing for the next one.
		EpubBook.reset();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Runs queued main-looper tasks, so a finish, a toast or a filled list posted during setup
		// is in place before asserting.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private static Intent fileBrowserIntent(Class<?> type, File file) {
		Intent intent = new Intent();
		// Sets the target by class name, with the path and source in the extras these viewers read
		// when opened from the browser.
		intent.setClassName("com.fenlevel.swreader", type.getName());
		intent.putExtra("absolutePath", file.getAbsolutePath());
		intent.putExtra("from", "FileBrowser");
		return intent;
	}

	private static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point 50 ms apart at height 10; tests vary only x.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void damagedUmdEndsInItsErrorMessage() throws Exception {
		File book = FormatFiles.damaged(tmp.getRoot(), "bad.umd");
		UMDContents activity = start(UMDContents.class, fileBrowserIntent(UMDContents.class, book));
		// The activity must finish during setup and leave umd_parse_fail as the latest toast.
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.umd_parse_fail), ShadowToast.getTextOfLatestToast());
	}

	/** A .cbz opened from the file browser shows its pages in order, a tap turns them. */
	@Test
	public void cbzFromTheFileBrowserShowsItsPagesAndTurnsOnATap() throws Exception {
		// Two pages, stored in the zip as 02 before 01, after a text entry.
		File book = FormatFiles.cbz(tmp.getRoot(), "comic.cbz", 2);
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		// The browser picks and starts the viewer; getNextStartedActivity takes that intent, so
		// the viewer starts exactly as the browser asked.
		FileBrowser2.create(browser).openFile(book, false, book.getName());
		ComicActivity activity = start(ComicActivity.class, shadowOf(browser).getNextStartedActivity());
		TextView page = activity.findViewById(R.id.comic_page);
		assertEquals(2, activity.getPageCount());
		// Despite the zip order, the label shows page 1 of 2.
		assertEquals("1/2", page.getText().toString());

		View drawView = ((android.view.ViewGroup) activity.findViewById(R.id.comic_frame)).getChildAt(0);
		// The view gets 300 by 400 bounds, so x = 280 falls near the right edge and 20 near the
		// left.
		drawView.layout(0, 0, 300, 400);
		tap(drawView, 280);
		assertEquals("2/2", page.getText().toString());
		tap(drawView, 280);
		// One more right tap on the last page gives the comic_last_page toast.
		assertEquals(activity.getString(R.string.comic_last_page), ShadowToast.getTextOfLatestToast());
		tap(drawView, 20);
		// A left tap goes back to the first page.
		assertEquals("1/2", page.getText().toString());
	}

	@Test
	public void damagedCbzEndsInItsErrorMessage() throws Exception {
		File book = FormatFiles.damaged(tmp.getRoot(), "bad.cbz");
		Intent intent = new Intent();
		intent.setClassName("com.fenlevel.swreader", ComicActivity.class.getName());
		// This viewer gets the file as a file URI in the data field instead of the browser extras.
		intent.setData(Uri.fromFile(book));
		ComicActivity activity = start(ComicActivity.class, intent);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.comic_open_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void epubContentsReturnsTheChapterPicked() throws Exception {
		File book = FormatFiles.epub(tmp.getRoot(), "book.epub");
		Intent intent = fileBrowserIntent(EpubInfoActivity.class, book);
		// chapterIndex 0 is the chapter passed in; tapping row 1 must return RESULT_OK with
		// chapterIndex 1.
		intent.putExtra("chapterIndex", 0);
		EpubInfoActivity activity = start(EpubInfoActivity.class, intent);
		ListView list = activity.findViewById(R.id.epub_info_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(FormatFiles.CHAPTER_TITLES[0], list.getAdapter().getItem(0));
		Taps.tapRow(list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("chapterIndex", -1));
	}

	@Test
	public void damagedChmEndsInItsErrorMessage() throws Exception {
		File book = FormatFiles.damaged(tmp.getRoot(), "bad.chm");
		CHMIndex2Activity activity = start(CHMIndex2Activity.class, fileBrowserIntent(CHMIndex2Activity.class, book));
		assertTrue(activity.isFinishing());
		// A damaged CHM ends with unzip_fail as the latest toast.
		assertEquals(activity.getString(R.string.unzip_fail), ShadowToast.getTextOfLatestToast());
	}
}
