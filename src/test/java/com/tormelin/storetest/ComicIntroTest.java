package com.tormelin.storetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.comic.ComicIntroceImgActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A comic's intro pictures open; "start reading" runs the read link and closes them. */
@RunWith(RobolectricTestRunner.class)
public class ComicIntroTest {
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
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
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        Taps.tap(activity.findViewById(R.id.button_read));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
