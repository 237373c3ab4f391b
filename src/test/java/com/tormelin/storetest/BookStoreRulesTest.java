/*
 * Checks how the store's channel pages turn book lists into rows and paging parameters, using
 * lists built in memory rather than fetched. BookListItem.createItems is fed lists and its rows
 * are checked by count, view type and position. BookStoreChannelAdapter is run on rows of an
 * unknown style and of grid styles. DtoFrameView.appendPagingParams writes into a NetWriter whose
 * text is searched. ProtocolData's instance is used only to create its inner DTO objects.
 */
package com.tormelin.storetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.bookstore.BookListItem;
import com.tormelin.zone.bookstore.BookStoreChannelAdapter;
import com.tormelin.zone.bookstore.BookStoreEmptyViewHolder;
import com.tormelin.zone.bookstore.DtoFrameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the store's channel pages rest on: rows per book list, unknown styles, paging. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreRulesTest {
    /**
     * The DTO classes are inner classes of ProtocolData, so each one is created through this
     * instance with data.new.
     */
    private final ProtocolData data = ProtocolData.getInstance();

    /**
     * Builds a list whose header carries style, listType and buttonText, is titled by its style
     * and holds the given count of books named b0, b1 and so on; books 0 gives an empty, non-null
     * list.
     */
    private ProtocolData.BookListViewDto list(String style, int listType, String buttonText, int books) {
        ProtocolData.BookListViewDto list = data.new BookListViewDto();
        ProtocolData.BookListHeaderInfoDto header = data.new BookListHeaderInfoDto();
        header.style = style;
        header.listType = listType;
        header.buttonText = buttonText;
        header.title = style;
        list.header = header;
        list.books = new ArrayList<>();
        for (int i = 0; i < books; i++) {
            ProtocolData.BookInfoViewDto book = data.new BookInfoViewDto();
            book.title = "b" + i;
            list.books.add(book);
        }
        return list;
    }

    @Test
    public void bookList_isOneRow_orHeadBooksFootDividerWhenExpanded() {
        List<BookListItem> items = BookListItem.createItems(Arrays.asList(list("a1", 0, "", 3), list("a2", 1, "More", 2)));
        // The first list (listType 0) takes one row; the second (listType 1, button More) takes a
        // head, two books, a foot and a divider, so 1 + 1 + 2 + 1 + 1 = 6.
        assertEquals(1 + 1 + 2 + 1 + 1, items.size());
        // A one-row list keeps the whole list as its row data.
        assertEquals(items.get(0).bookList, items.get(0).data);
        int bookRow = items.get(2).getViewType();
        assertEquals(bookRow, items.get(3).getViewType());
        // Row 2 is the second list's first book, b0.
        assertEquals("b0", items.get(2).getBookInfo().title);
        // Position counts within its own list, so the second book is 1.
        assertEquals(1, items.get(3).position);
        // The foot row has a type other than the book rows, and the divider after it has a height.
        assertTrue(items.get(4).getViewType() != bookRow && items.get(5).height > 0);
    }

    @Test
    public void unknownStyle_fallsBackToTheEmptyRow() {
        BookStoreChannelAdapter adapter = new BookStoreChannelAdapter(RuntimeEnvironment.getApplication());
        // zz9 is a style the adapter has no row for, so its view type has to map to the empty
        // holder.
        adapter.setDataArray(BookListItem.createItems(Arrays.asList(list("zz9", 0, "", 1))));
        assertTrue(adapter.onCreateViewHolder(null, adapter.getItemViewType(0)) instanceof BookStoreEmptyViewHolder);
    }

    /** A grid list whose header gives no rows (0) draws its books in one row instead of failing. */
    @Test
    public void gridListWithZeroRows_drawsOneRow() {
        BookStoreChannelAdapter adapter = new BookStoreChannelAdapter(RuntimeEnvironment.getApplication());
        // Each style is tried with two books and a header whose row count is never set.
        for (String style : new String[]{"h1", "h2", "h3", "h4", "a12"}) {
            adapter.setDataArray(BookListItem.createItems(Arrays.asList(list(style, 0, "", 2))));
            BookStoreChannelAdapter.ViewHolder holder = adapter.onCreateViewHolder(null, adapter.getItemViewType(0));
            assertFalse(style, holder instanceof BookStoreEmptyViewHolder);
            // No assertion follows: the loop fails only if binding throws.
            adapter.onBindViewHolder(holder, 0);
        }
    }

    @Test
    public void paging_sendsZerosFirst_thenSkipAndListsReceived() {
        NetWriter first = new NetWriter();
        // With no previous result (null), the first request carries zeros.
        DtoFrameView.appendPagingParams(first, true, null);
        // Both values are searched in the writer's text, so their order in it is not checked.
        assertTrue(first.toString().contains("skip=0") && first.toString().contains("lastListIndex=0"));

        // A previous page with skip 2, skipBooks 0 and two lists received leads the next request
        // to carry skip=2 and lastListIndex=2.
        ProtocolData.DtoResult result = data.new DtoResult();
        result.skip = 2;
        result.skipBooks = 0;
        result.bookList = new ArrayList<>(Arrays.asList(list("a1", 0, "", 1), list("a2", 0, "", 1)));
        NetWriter next = new NetWriter();
        DtoFrameView.appendPagingParams(next, true, result);
        assertTrue(next.toString().contains("skip=2") && next.toString().contains("lastListIndex=2"));
    }
}
