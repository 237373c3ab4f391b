package com.tormelin.storetest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadDialogActivity;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.paytest.ReaderOnlinePopupsTest;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.StyleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * A readbyte link's page (action 8001) opens in StyleActivity as BookDetailView: the book's head
 * and chapters from the stand-in server; read opens the reader, the shelf tab puts it on the shelf.
 * The reader opened for a book the server does not know closes again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    private static String api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = "http://127.0.0.1:" + StubServer.start() + "/api?actionid=8001&type=0&dstat=1&id=";
    }

    private static StyleActivity openDetail(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
                .putExtra("code_visit_url", "ndaction:readbyte(" + api + bookId + ")");
        return Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
    }

    /** The text of every row of the detail's list. */
    static String pageText(StyleActivity activity) {
        ListView list = (ListView) activity.getDetailView().getStyleLayout().getContentView();
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** A screen that notes the sub-screen it closes. */
    public static class LinkScreen extends Activity {
        int closed = -1;

        @Override
        public void finishActivity(int requestCode) {
            closed = requestCode;
        }
    }

    /** A read link of a book the server does not know: the reader opened is closed again, with the server's message. */
    @Test
    public void readLinkOfUnknownBook_closesTheReader() throws Exception {
        final LinkScreen store = Robolectric.buildActivity(LinkScreen.class).setup().get();
        String read = "ndaction:readonline(" + StubServer.base() + "/api?actionid=117&BookId=9999&pi=1&ps=50,0)";
        assertTrue(NdActionExecutor.with(store).executeAction(read, false));
        int opened = shadowOf(store).getNextStartedActivityForResult().requestCode;
        assertTrue(waitFor(() -> "no such book".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(opened, store.closed);
    }

    @Test
    public void detail_showsBook_readOpensReader_shelfTabAddsIt() throws Exception {
        final StyleActivity activity = openDetail("1001");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageText(activity).contains("Chapter 3 The Lake");
            }
        }));
        String text = pageText(activity);
        assertTrue(text, text.contains("Alpha|A. Writer|"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttom_menu).getVisibility());

        Taps.tap(activity.findViewById(R.id.btn_read));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra("key_primeval_url").contains("actionid=117&BookId=1001"));

        File ndl = new File(StoragePaths.getCurrentDownloadPath(), "Alpha.ndl");
        ndl.delete();
        Taps.tap(activity.findViewById(R.id.tab_text1));      // bottom item type 0: add to shelf
        assertTrue(ndl.exists());

        // the shelf tab opened next shows the book, and its update sync asks after it (1013)
        final int asked = ReaderOnlinePopupsTest.sent("1013");
        final BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        assertTrue(waitFor(() -> "Alpha".equals(shelfRow(shelf, ndl.getAbsolutePath())) && ReaderOnlinePopupsTest.sent("1013") > asked));
    }

    /** The words of the shelf's row of the book at {@code path}, null while the shelf doesn't show it. */
    private static String shelfRow(BookShelfActivity shelf, String path) {
        AbsListView rows = shelf.findViewById(R.id.shelf_list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (path.equals(shelf.getShownItems().get(i).absolutePath)) {
                return ((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString();
            }
        }
        return null;
    }

    /** The bottom tab with the download icon asks, then fetches the book as one file, which shows on the shelf under its name. */
    @Test
    public void downloadTab_putsTheBookOnTheShelfUnderItsName() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, DownloadManagerService.class),
                Robolectric.buildService(DownloadManagerService.class).create().get().onBind(new Intent()));
        final String book = StoragePaths.getPath("/download/Alpha.txt");
        new File(book).delete(); // (the storage outlives a test)
        final StyleActivity activity = openDetail("1001");
        assertTrue(waitFor(() -> pageText(activity).contains("Chapter 3 The Lake")));
        Taps.tap(activity.findViewById(R.id.tab_text2));      // bottom item type 6: download, asked first
        DownloadDialogActivity ask = Robolectric.buildActivity(DownloadDialogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Download Alpha.txt?", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        Taps.tap(ask.findViewById(R.id.confirm));
        assertTrue(waitFor(() -> BookshelfManager.getShelfItemDao().findByPath(book) != null));

        final BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        assertTrue(waitFor(() -> "Alpha".equals(shelfRow(shelf, book))));
    }

    /** In full mode the top bar turns solid as the list scrolls, also after the screen was left and came back. */
    @Test
    public void fullMode_topBarFollowsTheScroll_afterPauseAndResume() throws Exception {
        ActivityController<StyleActivity> screen = Robolectric.buildActivity(StyleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class).putExtra("code_visit_url", "ndaction:readbyte(" + api + "1001)")).setup();
        final StyleActivity activity = screen.get();
        assertTrue(waitFor(() -> pageText(activity).contains("Chapter 3 The Lake")));
        activity.getDetailView().applyTopBarMode(true);
        screen.pause().resume();
        ListView list = (ListView) activity.getDetailView().getStyleLayout().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollListBy(100);
        // the window tells its scroll listeners on its next frame, which Robolectric does not draw
        Method frame = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        frame.invoke(list.getViewTreeObserver());
        assertTrue(activity.findViewById(R.id.topBarTitle).getAlpha() > 0);
    }

    /** A chapter of the detail's list tapped opens the reader on that chapter. */
    @Test
    public void chapterTapped_opensTheReaderOnThatChapter() throws Exception {
        final StyleActivity activity = openDetail("1001");
        assertTrue(waitFor(() -> pageText(activity).contains("Chapter 3 The Lake")));
        View chapter = shown(activity.getWindow().getDecorView(), "Chapter 3 The Lake");
        assertNotNull(chapter);
        Taps.tap(chapter);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("chapterIndex", -1));
    }

    /** The view on screen showing {@code text} that takes taps, or null. */
    private static View shown(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown() && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
