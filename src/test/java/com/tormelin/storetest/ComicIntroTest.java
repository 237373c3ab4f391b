/*
 * Opens the two intro-picture screens against the local StubServer. The first test builds
 * ComicIntroceImgActivity with two picture URLs, a start index and a read link, then checks the
 * pager and that tapping read starts the text reader and finishes the screen. The second serves
 * one picture from a private HttpServer that holds its reply until the screen has been built, so
 * the screen has to open without the picture and show it once it arrives.
 */
package com.tormelin.storetest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.CartoonIntroceImgActivity;
import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.comic.ComicIntroceImgActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** A comic's intro pictures open; "start reading" runs the read link and closes them. */
@RunWith(RobolectricTestRunner.class)
public class ComicIntroTest {
    /**
     * Address of the StubServer, set once for all tests of the class.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // StubServer.start() returns the port it listens on.
        base = "http://127.0.0.1:" + StubServer.start();
    }

    @Test
    public void intro_showsItsPictures_readRunsTheReadLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicIntroceImgActivity.class)
                .putExtra(ComicIntroceImgActivity.EXTRA_IMG_URL1, base + "/img/icon.png")
                .putExtra(ComicIntroceImgActivity.EXTRA_IMG_URL2, base + "/img/pop.png")
                .putExtra(ComicIntroceImgActivity.EXTRA_IMG_INDEX, 1)
                .putExtra(ComicIntroceImgActivity.EXTRA_READ_URL, "ndaction:readonline(" + base + "/api?actionid=117&BookId=1003&pi=1&ps=50,0)");
        ComicIntroceImgActivity activity = Robolectric.buildActivity(ComicIntroceImgActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Two URLs give two pages, and EXTRA_IMG_INDEX 1 makes the second page the current one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        Taps.tap(activity.findViewById(R.id.button_read));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        // Running the read link also finishes the intro screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cartoonIntro_opensWhileItsPictureIsOnTheWay() throws Exception {
        // The picture bytes are fetched from StubServer first, so the slow server can send the
        // same PNG.
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (InputStream in = new URL(base + "/img/pop.png").openStream()) {
            // Copies byte by byte until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                png.write(b);
            }
        }
        final CountDownLatch screenOpen = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back later through getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's own thread and blocks there, not on the test thread.
        slow.createContext("/", exchange -> {
            try {
                screenOpen.await(); // the picture comes once the screen is there
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the picture is then sent anyway.
                Thread.currentThread().interrupt();
            }
            // The content length is the exact byte count of the PNG.
            exchange.sendResponseHeaders(200, png.size());
            png.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        slow.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonIntroceImgActivity.class)
                    .putExtra(CartoonIntroceImgActivity.extraImgUrl1, "http://127.0.0.1:" + slow.getAddress().getPort() + "/intro.png");
            CartoonIntroceImgActivity activity = Robolectric.buildActivity(CartoonIntroceImgActivity.class, intent).setup().get();
            // The latch opens only after setup returns, so the picture always arrives after the
            // screen has been created.
            screenOpen.countDown();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            // Waits until the pager holds its single page and that page's drawable carries a
            // decoded bitmap.
            assertTrue(waitFor(() -> pager.getChildCount() == 1
                    && ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap() != null));
        } finally {
            // Stops the extra server at once (delay 0), whether the test passed or failed.
            slow.stop(0);
        }
    }
}
