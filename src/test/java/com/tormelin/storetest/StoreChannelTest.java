package com.tormelin.storetest;

import static com.tormelin.storetest.StoreTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.zone.BookStoreFrameViewHolder;
import com.tormelin.zone.BookStoreLayout;
import com.tormelin.zone.bookstore.BookListItem;
import com.tormelin.zone.bookstore.BookStore141ViewHolder;
import com.tormelin.zone.bookstore.BookStoreA1ViewHolder;
import com.tormelin.zone.bookstore.BookStoreChannelAdapter;
import com.tormelin.zone.style.StyleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** F1: the finder tab's store channel lists the catalogue's books in rows; load more and refresh. */
@RunWith(RobolectricTestRunner.class)
public class StoreChannelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static BookStoreChannelAdapter adapter(BookStoreFrameViewHolder holder) {
        RecyclerView items = holder.itemView.findViewById(R.id.items);
        return (BookStoreChannelAdapter) items.getAdapter();
    }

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

    private static StyleActivity openFinder() throws Exception {
        final StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        final BookStoreLayout store = activity.findViewById(R.id.store_layout);
        assertTrue(waitFor(() -> listTitles(store.getCurrentHolder()).size() == 2));
        return activity;
    }

    @Test
    public void finderTab_showsBooksInRows_loadMoreAndRefreshBringNextLists() throws Exception {
        StyleActivity activity = openFinder();
        final BookStore141ViewHolder holder = (BookStore141ViewHolder) ((BookStoreLayout) activity.findViewById(R.id.store_layout)).getCurrentHolder();
        assertEquals("New books", listTitles(holder).get(0));
        BookListItem first = (BookListItem) adapter(holder).getItems().get(0);
        List<String> books = new ArrayList<>();
        for (Object b : first.bookList.books) {
            books.add(((com.tormelin.netprotocol.ProtocolData.BookInfoViewDto) b).title);
        }
        assertTrue(books.contains("Alpha") && books.contains("Beta"));
        RecyclerView items = holder.itemView.findViewById(R.id.items);
        assertTrue(waitFor(() -> items.findViewHolderForAdapterPosition(0) instanceof BookStoreA1ViewHolder));

        // load more: what the refresh layout's load-more listener calls
        holder.onDataLoaded(null);
        assertTrue(waitFor(() -> listTitles(holder).size() == 3));
        assertEquals("Romance", listTitles(holder).get(2));

        // pull to refresh: the first page again
        holder.refresh();
        assertTrue(waitFor(() -> listTitles(holder).size() == 2));
    }

    @Test
    public void tapOnBook_opensItsDetail() throws Exception {
        StyleActivity activity = openFinder();
        BookStoreFrameViewHolder holder = ((BookStoreLayout) activity.findViewById(R.id.store_layout)).getCurrentHolder();
        final RecyclerView items = holder.itemView.findViewById(R.id.items);
        assertTrue(waitFor(() -> items.findViewHolderForAdapterPosition(0) instanceof BookStoreA1ViewHolder));
        final BookStoreA1ViewHolder a1 = (BookStoreA1ViewHolder) items.findViewHolderForAdapterPosition(0);
        assertTrue(waitFor(() -> a1.books.getChildCount() > 0));
        a1.books.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(StyleActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("code_visit_url").contains("actionid=8001&id=1001"));
    }
}
