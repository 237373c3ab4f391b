/*
 * Drives the online comic reader and its buy screens against the local StubServer. open() goes
 * from the web store's comic tab to the readcomic link found in the tab page's HTML, lets the
 * WebView client take that link, and builds NewComicActivity from the intent it starts. The tests
 * tell pages apart by the colour of the shown page's middle pixel, tap the left, right and middle
 * of the page, and follow the intents started for the contents list, the single buy and the batch
 * buy. Chapter loads come back asynchronously, so each chapter change is polled with waitFor.
 */
package com.tormelin.storetest;

import static com.tormelin.storetest.StoreTests.get;
import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.BookShopActivity;
import com.tormelin.comic.NewComicActivity;
import com.tormelin.comic.batchbuy.ComicBatChActivity;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.ui.dialog.ConfirmDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The online comic 2001 of the stand-in server, linked from the web store's comic tab, opens
 * in the comic reader at its first chapter's pages; taps turn the pages into the next chapter and back; the contents list names the chapters and picks a paid one, which goes to
 * the buy screen; the batch buy from a paid chapter offers it and the rest, and without coins the
 * recharge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages' pictures are decoded and drawn for real
public class ComicReaderTest {
    /**
     * Server address, set once per class; open() finds the store page by the URL the WebView
     * loaded.
     */
    private static String base;

    @BeforeClass
    public static void startServer() {
        // StubServer.start() returns the port.
        base = "http://127.0.0.1:" + StubServer.start();
    }

    /** The web store's comic tab tapped, then its link to the comic. */
    private static NewComicActivity open() throws Exception {
        // The store is built in full; child 4 of TabGroup is taken as the comic tab, which the URL
        // its WebView loads next confirms.
        BookShopActivity store = Robolectric.buildActivity(BookShopActivity.class).setup().get();
        Taps.tap(((ViewGroup) store.findViewById(R.id.TabGroup)).getChildAt(4));
        WebView web = ((WebGroup) store.findViewById(R.id.WebGroup)).getInnerWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("/store/comic.html"));
        // The link is read from the page's HTML as fetched by StoreTests.get; HTML writes & as
        // &amp;, which is undone before use.
        Matcher link = Pattern.compile("href=\"(ndaction:readcomic[^\"]*)\"").matcher(get(page));
        assertTrue(link.find());
        String read = link.group(1).replace("&amp;", "&");
        // A true return means the client handled the link itself, here by starting
        // NewComicActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, read));
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(NewComicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(read, intent.getStringExtra(NewComicActivity.EXTRA_READ_ACTION));
        final NewComicActivity activity = Robolectric.buildActivity(NewComicActivity.class, intent).setup().get();
        // The counter reads chapter/count: 1/3 is the first of three chapters, shown once the
        // chapter data has arrived.
        assertTrue(waitFor(() -> "1/3".equals(text(activity, R.id.cartoon_bottom_num))));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown page (the view of the content area) drawn, its middle pixel. */
    private static int middlePixel(NewComicActivity activity) {
        // The shown page is the first child of the content frame.
        View page = ((FrameLayout) activity.findViewById(R.id.content)).getChildAt(0);
        // The page has to be laid out with a width above zero, or createBitmap throws; the first
        // test checks this.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFFC82828 compares as 0xC82828.
        return bitmap.getPixel(page.getWidth() / 2, page.getHeight() / 2) & 0xFFFFFF;
    }

    private static void tap(View view, float x, float y) {
        // A down and an up 50 ms apart at one point make a tap, sent straight to the view rather
        // than through the window.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View page(NewComicActivity activity) {
        return ((FrameLayout) activity.findViewById(R.id.content)).getChildAt(0);
    }

    @Test
    public void firstChapterPagesShow_tapsTurnIntoTheNextChapterAndBack() throws Exception {
        final NewComicActivity activity = open();
        assertEquals("Chapter 1 The Cloud", text(activity, R.id.cartoon_bottom_chapter));
        View page = page(activity);
        assertTrue(page.getWidth() > 0);
        assertEquals(0xC82828, middlePixel(activity)); // page 1 of chapter 1

        // 90% and 10% of the width fall on the right and left zones; the middle of the width opens
        // the menu instead.
        float right = page.getWidth() * 0.9f;
        float left = page.getWidth() * 0.1f;
        float middle = page.getHeight() / 2f;
        tap(page, right, middle);
        assertEquals(0x28A028, middlePixel(activity)); // page 2
        tap(page, right, middle);
        tap(page, right, middle); // past page 3: the next chapter
        // Crossing into another chapter waits on its load, so the counter is polled, while page
        // turns within a chapter are checked at once.
        assertTrue(waitFor(() -> "2/3".equals(text(activity, R.id.cartoon_bottom_num))));
        assertEquals("Chapter 2 The Roof", text(activity, R.id.cartoon_bottom_chapter));
        assertEquals(0xDCC828, middlePixel(activity));

        tap(page, left, middle); // before its first page: chapter 1 at its last page
        assertTrue(waitFor(() -> "1/3".equals(text(activity, R.id.cartoon_bottom_num))));
        assertEquals(0x2828C8, middlePixel(activity));

        tap(page, page.getWidth() / 2f, middle); // the middle opens the menu
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void contentsPickAPaidChapter_opensTheBuyScreen() throws Exception {
        final NewComicActivity reader = open();
        // The tap in the middle shows the menu, whose catalog button opens the contents.
        tap(page(reader), page(reader).getWidth() / 2f, page(reader).getHeight() / 2f);
        Taps.tap(reader.findViewById(R.id.cartoon_menu_catalog));
        Intent contents = shadowOf(reader).getNextStartedActivity();
        assertEquals(ComicCategoryActivity.class.getName(), contents.getComponent().getClassName());

        final ComicCategoryActivity category = Robolectric.buildActivity(ComicCategoryActivity.class, contents).setup().get();
        final ListView list = category.getListView();
        // The adapter appears only once the chapter list has loaded, so both its presence and its
        // count are waited on.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        for (int i = 0; i < 3; i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            assertEquals(new String[] {"Chapter 1 The Cloud", "Chapter 2 The Roof", "Chapter 3 The Rain"}[i], name.getText().toString());
        }
        // Row 2 is the third chapter, 2001003.
        Taps.tapRow(list, 2);
        assertTrue(category.isFinishing());
        // The pick comes back as the result intent, which receiveResult below hands to the reader.
        Intent picked = shadowOf(category).getResultIntent();
        assertEquals("2001003", picked.getStringExtra(ComicCategoryActivity.EXTRA_CHAPTER_ID));

        shadowOf(reader).receiveResult(contents, Activity.RESULT_OK, picked);
        // chapter 3 costs 5 coins and nobody has bought it: the buy screen, with the price
        assertTrue(waitFor(() -> {
            // peek leaves the intent queued, so getNextStartedActivity below takes the same one.
            Intent next = shadowOf(reader).peekNextStartedActivity();
            return next != null && SingleBuyActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        Intent buy = shadowOf(reader).getNextStartedActivity();
        assertEquals("2001003", buy.getStringExtra(SingleBuyActivity.EXTRA_CHAPTER_ID));
        assertNotNull(buy.getStringExtra(SingleBuyActivity.EXTRA_BUY_TIP));
        // The tip only has to contain the price 5 somewhere.
        assertTrue(buy.getStringExtra(SingleBuyActivity.EXTRA_BUY_TIP).contains("5"));
    }

    /** The batch buy from a paid chapter of the user's own comic: the offer of it and the rest; with no coins, the recharge offer. */
    @Test
    public void batchBuyFromAPaidChapter_withoutCoinsOffersTheRecharge() throws Exception {
        // Opened directly, not from the reader: book id 2001 as a long, marked as the user's own
        // comic.
        Intent contents = new Intent(RuntimeEnvironment.getApplication(), ComicCategoryActivity.class)
                .putExtra(ComicCategoryActivity.EXTRA_BOOK_ID, 2001L).putExtra(ComicCategoryActivity.EXTRA_SELF_COMIC, true);
        ComicCategoryActivity category = Robolectric.buildActivity(ComicCategoryActivity.class, contents).setup().get();
        final ListView list = category.getListView();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // getChildAt(2) needs the third row laid out; its state view opens the batch buy for that
        // chapter.
        Taps.tap(list.getChildAt(2).findViewById(R.id.state));
        Intent batch = shadowOf(category).getNextStartedActivity();
        assertEquals(ComicBatChActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("2001003", batch.getStringExtra(ComicBatChActivity.EXTRA_CHAPTER_ID));

        // Only setup is needed: the screen shows its offers in an AlertDialog, found through
        // ShadowAlertDialog.
        Robolectric.buildActivity(ComicBatChActivity.class, batch).setup();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offers = ShadowAlertDialog.getLatestAlertDialog();
        // The first offer covers this chapter and those after it; the double space is part of the
        // expected text.
        assertEquals("This chapter and the ones after it  from 5 coins", offers.getListView().getAdapter().getItem(0).toString());
        Taps.tapRow(offers.getListView(), 0);
        // Picking the offer ends in a ConfirmDialog, which the test takes as the recharge offer
        // shown when there are no coins.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
    }
}
