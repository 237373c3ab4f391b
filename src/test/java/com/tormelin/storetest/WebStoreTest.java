/*
 * Robolectric tests that drive the book store activity and the pages it opens against a local
 * StubServer, which is started once for the class. Each test builds an activity and reads the URL
 * its WebView was last asked to load. Because the shadow WebView renders nothing, the test fetches
 * that page over HTTP itself and takes link targets from the HTML. It then passes those targets to
 * the WebView client or the JS bridge, as a tap or a script would, and checks which intent was
 * started. Robolectric only records started activities, so when a test needs the next screen, it
 * builds that activity from the captured intent.
 */
package com.tormelin.storetest;

import static com.tormelin.storetest.StoreTests.get;
import static com.tormelin.storetest.StoreTests.linkHref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.changxiang.VipChargeDialog;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.WebGroup;
import com.tormelin.component.webviewcache.CDJsInterface;
import com.tormelin.component.webviewcache.CDWebView;
import com.tormelin.datatest.DataWait;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.BookShopActivity;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The web store loads its tab page from the stand-in server; a link in it runs; its picks
 * page calls the app through the JS bridge; search.
 */
@RunWith(RobolectricTestRunner.class)
public class WebStoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // This runs before any activity is built, because each store activity asks its WebView to
        // load a page from this server during setup.
        StubServer.start();
    }

    private static BookShopActivity openStore() {
        // setup() takes the activity through create, start, resume and visible, so the first page
        // load has already been requested when the activity is returned.
        return Robolectric.buildActivity(BookShopActivity.class).setup().get();
    }

    @Test
    public void storeTab_loadsHomePage_andItsNdactionLinkRuns() throws Exception {
        BookShopActivity activity = openStore();
        WebView web = ((WebGroup) activity.findViewById(R.id.WebGroup)).getInnerWebView();
        // The shadow keeps the last URL given to loadUrl; since no page is rendered, the same URL
        // is fetched directly with get.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/store/home.html"));
        String page = get(url);
        String detail = linkHref(page, "Alpha");
        assertTrue(detail.startsWith("ndaction:readbyte("));

        // Calling the client directly plays the part of a tap on the link; a true result means the
        // app handled the ndaction URL itself instead of letting the WebView navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, detail));
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be read only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StyleActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * The home page's picks open in the H5 container; through the JS bridge a book's "Read" button
     * opens the reader on it, a category's button the store on that list, the VIP button the VIP
     * charge dialog.
     */
    @Test
    public void picksPage_readButton_opensTheReaderOnTheBook() throws Exception {
        BookShopActivity activity = openStore();
        WebView web = ((WebGroup) activity.findViewById(R.id.WebGroup)).getInnerWebView();
        String picks = linkHref(get(shadowOf(web).getLastLoadedUrl()), "Picks");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, picks));
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(CDWebViewActivity.class.getName(), h5.getComponent().getClassName());
        // The H5 page is built from the captured intent, since the recorded start does not launch
        // it.
        final CDWebViewActivity page = Robolectric.buildActivity(CDWebViewActivity.class, h5).setup().get();

        // what the button's onclick does: window.cdJsBridge.postMessage('readBook', '{"bookId":"1001",..}', ..)
        Matcher read = Pattern.compile("postMessage\\('readBook', '([^']*)'").matcher(get(picks.substring(picks.indexOf('(') + 1, picks.length() - 1)));
        assertTrue(read.find());
        CDWebView cdWebView = page.findViewById(R.id.cdWebView);
        // This is the object CDWebView registered under JS_BRIDGE_NAME, so calling postMessage on
        // it reaches the same code the page's onclick would.
        CDJsInterface bridge = (CDJsInterface) shadowOf(cdWebView).getJavascriptInterface(CDWebView.JS_BRIDGE_NAME);
        // The onclick argument is HTML-escaped in the served page, so &quot; is turned back into
        // quotes to give plain JSON.
        bridge.postMessage("readBook", read.group(1).replace("&quot;", "\""), "readBook", "");
        // The intent may arrive later, so the test polls with peek, which leaves the intent queued
        // for getNextStartedActivity on the next line.
        assertTrue(DataWait.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("bookID"));
        // The default of -1 makes a missing chapter index fail here instead of passing as 0.
        assertEquals(0, reader.getIntExtra("chapterIndex", -1));

        // a category's button: showBookList opens the store on that list's channel alone
        Matcher list = Pattern.compile("postMessage\\('showBookList', '([^']*)'").matcher(get(picks.substring(picks.indexOf('(') + 1, picks.length() - 1)));
        assertTrue(list.find());
        bridge.postMessage("showBookList", list.group(1).replace("&quot;", "\""), "showBookList", "");
        assertTrue(DataWait.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        // The store list is built from the intent the bridge started, so its tabs come from that
        // intent's extras.
        StyleActivity books = Robolectric.buildActivity(StyleActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        LinearLayout tabs = books.findViewById(R.id.channel_tabs);
        // One tab, named after the category, shows that the list opens on that channel alone.
        assertEquals(1, tabs.getChildCount());
        assertEquals("Fantasy", ((TextView) tabs.getChildAt(0)).getText().toString());

        // the VIP button: the VIP charge dialog with the server's terms (10301), on the tab the page asks (1, SVIP)
        Matcher vip = Pattern.compile("postMessage\\('selectIndexVipPay', '([^']*)'").matcher(get(picks.substring(picks.indexOf('(') + 1, picks.length() - 1)));
        assertTrue(vip.find());
        bridge.postMessage("selectIndexVipPay", vip.group(1).replace("&quot;", "\""), "selectIndexVipPay", "");
        // The dialog is a popup window, which the application shadow tracks as the latest one
        // shown.
        assertTrue(DataWait.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof VipChargeDialog));
        VipChargeDialog dialog = (VipChargeDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        View content = dialog.getContentView();
        // The page's JSON asks for tab 1, which here is the SVIP tab, so the VIP tab must stay
        // unselected.
        assertTrue(content.findViewById(R.id.tab_svip).isSelected());
        assertFalse(content.findViewById(R.id.tab_vip).isSelected());
        ListView terms = content.findViewById(R.id.items);
        assertEquals(1, terms.getAdapter().getCount());
        // The single row is the charge item from the server's 10301 answer.
        assertEquals("SVIP year", ((ProtocolData.Response_10301_ChargeItem) terms.getAdapter().getItem(0)).title);
        // a buy: the billing stand-in offers no pay channel, so nothing is paid and the dialog stays
        Taps.tap(content.findViewById(R.id.do_open));
        // Idling the main looper runs everything the buy tap queued, so the checks below see its
        // full result.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void search_findsCatalogueBook_emptyKeywordIsRefused() throws Exception {
        BookShopActivity activity = openStore();
        // Child 5 of the tab bar is the search tab; tapping it shows the search input checked just
        // below.
        Taps.tap(((TabGroup) activity.findViewById(R.id.TabGroup)).getChildAt(5));
        EditText input = activity.findViewById(R.id.search_input);
        assertNotNull(input);

        // A keyword of spaces only counts as empty, so no results page may start and the
        // empty-keyword toast must be the latest one.
        input.setText("  ");
        Taps.tap(activity.findViewById(R.id.search_button));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast());

        input.setText("Alpha");
        Taps.tap(activity.findViewById(R.id.search_button));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertNotNull(results);
        assertEquals(ShowInfoBrowserActivity.class.getName(), results.getComponent().getClassName());
        String url = results.getStringExtra("code_visit_url");
        // The results browser gets a URL that carries the search action id 5001 and the keyword.
        assertTrue(url, url.contains("actionid=5001") && url.contains("Keyword=Alpha"));
        // Fetching that URL from the server must return a page that names the book.
        assertTrue(get(url).contains("Alpha"));
    }

    /** The search tab tapped, then the home tab: the search box closes and the home page loads. */
    @Test
    public void searchTabThenHomeTab_closesSearch_loadsHome() throws Exception {
        BookShopActivity activity = openStore();
        TabGroup tabs = activity.findViewById(R.id.TabGroup);
        // The home tab is tapped first, then search, so the test checks a return to home after
        // search has been opened from it.
        Taps.tap(tabs.getChildAt(1));
        Taps.tap(tabs.getChildAt(5));
        // isShown is true only when the view and all of its ancestors are visible, so this checks
        // that the search box is really on screen.
        assertTrue(activity.findViewById(R.id.search_input).isShown());
        Taps.tap(tabs.getChildAt(0));
        assertFalse(activity.findViewById(R.id.search_input).isShown());
        WebView web = ((WebGroup) activity.findViewById(R.id.WebGroup)).getInnerWebView();
        assertTrue(web.isShown());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/store/home.html"));
    }

    @Test
    public void browserBackArrow_goesBackInThePage() throws Exception {
        // start returns the server's port, which is used to build an absolute URL for the browser.
        String first = "http://127.0.0.1:" + StubServer.start() + "/store/home.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInfoBrowserActivity.class)
                .putExtra("code_visit_url", first).putExtra("need_to_append_sessionid", false);
        ShowInfoBrowserActivity activity = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
        WebView web = ((WebGroup) activity.findViewById(R.id.WebGroup)).getInnerWebView();
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(first);
        // Two history entries make the shadow report that the WebView can go back, so the back
        // arrow should step back in the page.
        shadowOf(web).pushEntryToHistory(first.replace("home", "novel"));

        Taps.tap(activity.findViewById(R.id.common_back));
        // Exactly one goBack, with the activity not finishing, shows the arrow went back in the
        // page instead of closing the screen.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
