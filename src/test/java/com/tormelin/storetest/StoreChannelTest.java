/*
 * Drives StyleActivity's store layout against StubServer under Robolectric. The current holder's
 * RecyclerView adapter supplies BookListItem rows, and each test waits for their list titles
 * before it pages, refreshes, retries after an unreachable API, binds every row style, or taps
 * into a book's detail and its bonus chapters page. Load more and refresh go through the
 * SmartRefreshLayout, with the main looper idled around them. Started activities are taken from
 * the shadow's intents and built by hand. One test swaps CommonSdk.apiUrlHead and restores it in a
 * finally block, so later tests reach the server again.
 */
package com.tormelin.storetest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.common.CommonSdk;
import com.tormelin.paytest.ReaderOnlinePopupsTest;
import com.tormelin.zone.BookStoreFrameViewHolder;
import com.tormelin.zone.BookStoreLayout;
import com.tormelin.zone.bookstore.BookListItem;
import com.tormelin.zone.bookstore.BookStore141ViewHolder;
import com.tormelin.zone.bookstore.BookStoreA1ViewHolder;
import com.tormelin.zone.bookstore.BookStoreA7ViewHolder;
import com.tormelin.zone.bookstore.BookStoreChannelAdapter;
import com.tormelin.zone.bookstore.BookStoreEmptyViewHolder;
import com.tormelin.zone.bookstore.BookStoreS1ViewHolder;
import com.tormelin.zone.bookstore.BookStoreS52ViewHolder;
import com.tormelin.zone.bookstore.BookStoreS5ViewHolder;
import com.tormelin.zone.personal.ChapterAddMoreActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The finder tab's store channel lists the catalogue's books in rows; load more and refresh.
 * A book tapped opens its detail (title, chapters); the detail's bonus chapters row shows
 * the book's bonus chapter count (400061).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreChannelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Reaches the channel's adapter through the RecyclerView with id items inside the holder's
     * view.
     */
    private static BookStoreChannelAdapter adapter(BookStoreFrameViewHolder holder) {
        RecyclerView items = holder.itemView.findViewById(R.id.items);
        return (BookStoreChannelAdapter) items.getAdapter();
    }

    /**
     * Returns header titles in first-seen order, skipping items without a bookList and titles
     * already taken, so a list spread over several rows counts once. A null holder gives an empty
     * list, which lets waitFor start polling before the store has a holder.
     */
    private static List<String> listTitles(BookStoreFrameViewHolder holder) {
        List<String> titles = new ArrayList<>();
        if (holder == null) {
            return titles;
        }
        for (Object o : adapter(holder).getItems()) {
            BookListItem item = (BookListItem) o;
            if (item.bookList != null && !titles.contains(item.bookList.header.title)) {
                titles.add(item.bookList.header.title);
            }
        }
        return titles;
    }

    /** Lets the refresh layout's animations run to their end. */
    private static void settle() {
        // Advances two seconds of simulated main-looper time rather than sleeping in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The channel's list pulled up past its end: the refresh layout loads the next lists. */
    private static void loadMore(BookStoreFrameViewHolder holder) {
        // The looper is idled before and after autoLoadMore so the layout's looper-driven
        // animations run through on both sides of the call.
        settle();
        ((SmartRefreshLayout) holder.itemView.findViewById(R.id.refresh_layout)).autoLoadMore();
        settle();
    }

    /**
     * Returns only once the first page's two lists are in the adapter; the paging tests count on
     * from that 2.
     */
    private static StyleActivity openFinder() throws Exception {
        final StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        final BookStoreLayout store = activity.findViewById(R.id.store_layout);
        assertTrue(waitFor(() -> listTitles(store.getCurrentHolder()).size() == 2));
        return activity;
    }

    @Test
    public void finderTab_showsBooksInRows_loadMoreAndRefreshBringNextLists() throws Exception {
        StyleActivity activity = openFinder();
        // The cast requires the current holder to be a BookStore141ViewHolder, the channel-page
        // holder.
        final BookStore141ViewHolder holder = (BookStore141ViewHolder) ((BookStoreLayout) activity.findViewById(R.id.store_layout)).getCurrentHolder();
        assertEquals("New books", listTitles(holder).get(0));
        // The first adapter item belongs to the first list, New books, and its books are checked
        // by title.
        BookListItem first = (BookListItem) adapter(holder).getItems().get(0);
        List<String> books = new ArrayList<>();
        for (Object b : first.bookList.books) {
            books.add(((com.tormelin.netprotocol.ProtocolData.BookInfoViewDto) b).title);
        }
        assertTrue(books.contains("Alpha") && books.contains("Beta"));
        RecyclerView items = holder.itemView.findViewById(R.id.items);
        // Row 0 must be bound with the a1 holder, matching the first list's a1 header style.
        assertTrue(waitFor(() -> items.findViewHolderForAdapterPosition(0) instanceof BookStoreA1ViewHolder));

        // load more: the channel's refresh layout pulled up
        loadMore(holder);
        // One load more raises the title count from 2 to 4, with Romance third, as in the paging
        // test's second page.
        assertTrue(waitFor(() -> listTitles(holder).size() == 4));
        assertEquals("Romance", listTitles(holder).get(2));

        // pull to refresh: the first page again, asked of the server (not its cached copy)
        final int asked = ReaderOnlinePopupsTest.sent("141");
        settle();
        ((SmartRefreshLayout) holder.itemView.findViewById(R.id.refresh_layout)).autoRefresh();
        settle();
        assertTrue(waitFor(() -> listTitles(holder).size() == 2 && ReaderOnlinePopupsTest.sent("141") > asked));
    }

    /** With the server out of reach the channel shows its error page; its retry loads the lists once the server is back. */
    @Test
    public void serverUnreachable_errorPageShows_retryLoadsTheLists() throws Exception {
        // The real API head is saved so the finally block can restore it, whatever the assertions
        // inside do.
        String api = CommonSdk.apiUrlHead;
        CommonSdk.apiUrlHead = "http://127.0.0.1:1/api"; // nothing answers there
        StyleActivity activity;
        // Only the activity's first load runs against the dead address. The address is restored
        // before the retry tap, so the retry reaches StubServer.
        try {
            activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
            final BookStoreLayout store = activity.findViewById(R.id.store_layout);
            // The error page is recognised by the current holder existing and its retry view being
            // shown.
            assertTrue(waitFor(() -> store.getCurrentHolder() != null && store.getCurrentHolder().itemView.findViewById(R.id.retry) != null
                    && store.getCurrentHolder().itemView.findViewById(R.id.retry).isShown()));
        } finally {
            CommonSdk.apiUrlHead = api;
        }
        final BookStoreFrameViewHolder holder = ((BookStoreLayout) activity.findViewById(R.id.store_layout)).getCurrentHolder();
        Taps.tap(holder.itemView.findViewById(R.id.retry));
        // After the retry the two lists of the first page are in the adapter and the retry view is
        // hidden again.
        assertTrue(waitFor(() -> listTitles(holder).size() == 2));
        assertFalse(holder.itemView.findViewById(R.id.retry).isShown());
    }

    /** Every list of the channel loaded: each row draws with its style's holder; a7's button changes the batch (142). */
    @Test
    public void everyRowStyleDraws_andChangeBatchTurnsTheList() throws Exception {
        StyleActivity activity = openFinder();
        final BookStore141ViewHolder holder = (BookStore141ViewHolder) ((BookStoreLayout) activity.findViewById(R.id.store_layout)).getCurrentHolder();
        // Loads more until the list titled Special is present. Each pass asserts that the title
        // count grew, so a load that adds nothing fails instead of looping.
        while (!listTitles(holder).contains("Special")) {
            final int shown = listTitles(holder).size();
            loadMore(holder);
            assertTrue(waitFor(() -> listTitles(holder).size() > shown));
        }
        final RecyclerView items = holder.itemView.findViewById(R.id.items);
        int a7 = -1;
        for (int i = 0; i < adapter(holder).getItemCount(); i++) {
            final int position = i;
            // Scrolling makes the RecyclerView bind the row at i; a position that is not bound has
            // no view holder to inspect.
            items.scrollToPosition(i);
            assertTrue(waitFor(() -> items.findViewHolderForAdapterPosition(position) != null));
            RecyclerView.ViewHolder row = items.findViewHolderForAdapterPosition(i);
            // A row drawn with BookStoreEmptyViewHolder fails the test, and the message names its
            // list's style.
            assertFalse(((BookListItem) adapter(holder).getItems().get(i)).bookList.header.style,
                    row instanceof BookStoreEmptyViewHolder);
            if (row instanceof BookStoreS5ViewHolder || row instanceof BookStoreS52ViewHolder) {
                // s5 and s52 rows must lay out their books view with a positive height.
                assertTrue("the banners can be seen", row.itemView.findViewById(R.id.books).getHeight() > 0);
            }
            if (row instanceof BookStoreS1ViewHolder) {
                // For s1 rows, the first name view found under tags must read Fantasy.
                assertEquals("Fantasy", ((TextView) row.itemView.findViewById(R.id.tags).findViewById(R.id.name)).getText().toString());
            }
            if (row instanceof BookStoreA7ViewHolder) {
                // Keeps the last a7 row seen. If there is none, a7 stays -1 and the check after
                // the loop rejects it.
                a7 = i;
            }
        }
        assertTrue(a7 >= 0);
        // The bookList reference is kept so the wait can tell that the change-batch tap put a
        // different object at this position.
        final BookListItem before = (BookListItem) adapter(holder).getItems().get(a7);
        assertEquals("Alpha", before.bookList.books.get(0).title);
        final int changed = a7;
        items.scrollToPosition(a7);
        assertTrue(waitFor(() -> items.findViewHolderForAdapterPosition(changed) instanceof BookStoreA7ViewHolder));
        // Tapping a7's button (142) must leave a different bookList at the same position, whose
        // first book is Beta instead of Alpha.
        Taps.tap(items.findViewHolderForAdapterPosition(a7).itemView.findViewById(R.id.button));
        assertTrue(waitFor(() -> ((BookListItem) adapter(holder).getItems().get(changed)).bookList != before.bookList));
        assertEquals("Beta", ((BookListItem) adapter(holder).getItems().get(a7)).bookList.books.get(0).title);
    }

    /** The finder's first book tapped: the detail screen it opens, once its chapters are in. */
    private static StyleActivity openFirstBook() throws Exception {
        StyleActivity activity = openFinder();
        BookStoreFrameViewHolder holder = ((BookStoreLayout) activity.findViewById(R.id.store_layout)).getCurrentHolder();
        final RecyclerView items = holder.itemView.findViewById(R.id.items);
        assertTrue(waitFor(() -> items.findViewHolderForAdapterPosition(0) instanceof BookStoreA1ViewHolder));
        final BookStoreA1ViewHolder a1 = (BookStoreA1ViewHolder) items.findViewHolderForAdapterPosition(0);
        assertTrue(waitFor(() -> a1.books.getChildCount() > 0));
        // Taps the first book in the a1 row. Robolectric records the StyleActivity it starts
        // without launching it, so the intent is read from the shadow and the activity is built by
        // hand.
        Taps.tap(a1.books.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(StyleActivity.class.getName(), intent.getComponent().getClassName());
        final StyleActivity detail = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        // The detail is returned only after its text shows the third chapter, so callers see it
        // with its chapter list loaded.
        assertTrue(waitFor(() -> BookDetailTest.pageText(detail).contains("Chapter 3 The Lake")));
        return detail;
    }

    @Test
    public void tapOnBook_opensItsDetail_withTitleAndChapters() throws Exception {
        String text = BookDetailTest.pageText(openFirstBook());
        // The page text is passed as the assertion message, so a failure shows what was on screen.
        assertTrue(text, text.contains("Alpha|A. Writer|"));
        assertTrue(text, text.contains("Chapter 1 The Chart|") && text.contains("Chapter 2 The Hills|"));
    }

    @Test
    public void detailBonusChapters_showTheBookCount() throws Exception {
        StyleActivity detail = openFirstBook();
        // The detail's content is a ListView. Rows are fetched by position with Taps.row, and the
        // loop stops at the first one holding a clickable Bonus chapters text.
        ListView list = (ListView) detail.getDetailView().getStyleLayout().getContentView();
        View bonus = null;
        for (int i = 0; i < list.getAdapter().getCount() && bonus == null; i++) {
            bonus = clickable(Taps.row(list, i), "Bonus chapters"); // the rows scrolled through, as a user looks for it
        }
        assertNotNull(bonus);
        Taps.tap(bonus);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChapterAddMoreActivity.class.getName(), intent.getComponent().getClassName());
        // The bonus page must be started for book 1001, the id of Alpha, the first book tapped.
        assertEquals("1001", intent.getStringExtra(ChapterAddMoreActivity.sBOOKID_KEY));
        final ChapterAddMoreActivity bonusPage = Robolectric.buildActivity(ChapterAddMoreActivity.class, intent).setup().get();
        final TextView count = bonusPage.findViewById(R.id.tv_more_rule);
        // The count text appears only after the bonus page loads, so it is polled. 5 is the book's
        // bonus chapter count.
        assertTrue(waitFor(() -> "Updated 0 of 5 bonus chapters".equals(count.getText().toString())));
    }

    /** The view in {@code v} showing {@code text} that takes taps, or null. */
    private static View clickable(View v, String text) {
        // A match needs both the exact text and a click listener. Otherwise a ViewGroup's children
        // are searched depth-first in order, and the first match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
