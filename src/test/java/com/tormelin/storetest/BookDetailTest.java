package com.tormelin.storetest;

import static com.tormelin.storetest.StoreTests.get;
import static com.tormelin.storetest.StoreTests.linkHref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.zone.style.StyleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** F4/F5: a book's detail page (readbyte → StyleActivity); its read link opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    private static String detailUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = StubServer.start();
        detailUrl = "http://127.0.0.1:" + port + "/api?actionid=8001&id=1001&type=0&dstat=1";
    }

    private static StyleActivity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class).putExtra("code_visit_url", detailUrl);
        return Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
    }

    @Test
    public void detail_loadsBookPage_readOpensFirstChapterInReader() throws Exception {
        StyleActivity activity = openDetail();
        WebView web = activity.getWebGroup().getInnerWebView();
        assertEquals(detailUrl, shadowOf(web).getLastLoadedUrl());

        String page = get(detailUrl);
        assertTrue(page.contains("Alpha"));
        String read = linkHref(page, "Read");
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, read));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra("key_primeval_url").contains("actionid=117&BookId=1001"));
    }
}
