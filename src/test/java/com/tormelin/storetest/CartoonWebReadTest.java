package com.tormelin.storetest;

import static com.tormelin.storetest.StoreTests.get;
import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.mvp.webcartoon.CartoonWebReadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Web comics: the web comic reader opens comic 2001's read page of the stand-in server (its
 * first chapter's pictures), follows the page to the next chapter, and on leaving asks to put the
 * comic on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonWebReadTest {
    private static String base;

    @BeforeClass
    public static void startServer() {
        base = "http://127.0.0.1:" + StubServer.start();
    }

    @Test
    public void readPageOfTheFirstChapter_nextChapterFollowed_leavingAsksForTheShelf() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonWebReadActivity.class)
                .putExtra(CartoonWebReadActivity.EXTRA_BOOK_ID, "2001")
                .putExtra(CartoonWebReadActivity.EXTRA_BOOK_NAME, "Cloud Cats");
        final CartoonWebReadActivity activity = Robolectric.buildActivity(CartoonWebReadActivity.class, intent).setup().get();
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.main_group)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(base + "/comic/read?bookid=2001", page);
        String html = get(page);
        assertTrue(html.contains("Chapter 1 The Cloud"));
        assertTrue(html.contains("/comic/page/2001/1/p01.png"));

        // the page's "Next" link loads chapter 2: the bar follows once the chapters are known
        String next = base + "/comic/read?bookid=2001&chapterid=2001002";
        assertTrue(html.contains(next.replace("&", "&amp;")));
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        assertTrue(waitFor(() -> "2/3".equals(((TextView) activity.findViewById(R.id.cartoon_bottom_num)).getText().toString())));
        assertEquals("Chapter 2 The Roof", ((TextView) activity.findViewById(R.id.cartoon_bottom_chapter)).getText().toString());

        // leaving a comic that is not on the shelf asks first; "cancel" leaves without it
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Taps.tap(((AlertDialog) ask).getButton(AlertDialog.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreThenShare_sharesThePageAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonWebReadActivity.class)
                .putExtra(CartoonWebReadActivity.EXTRA_BOOK_ID, "2001")
                .putExtra(CartoonWebReadActivity.EXTRA_BOOK_NAME, "Cloud Cats");
        CartoonWebReadActivity activity = Robolectric.buildActivity(CartoonWebReadActivity.class, intent).setup().get();
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.main_group)).getChildAt(0);
        // a tap in the middle of the page shows the menu; its "more" shares the page
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.findViewById(R.id.main_group); // the stand-in WebView is not measured: the page's frame gives the middle
        float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Taps.tap(activity.findViewById(R.id.cartoon_menu_more));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(base + "/comic/read?bookid=2001"));
    }
}
