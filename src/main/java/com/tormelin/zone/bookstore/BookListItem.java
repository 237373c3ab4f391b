package com.tormelin.zone.bookstore;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.BookStoreData;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a channel page. A book list becomes one row drawn by its style's holder, or, for the
 * styles with per-book rows and a header listType of 1, a head row, one row per book, a foot row
 * when the header has a button, and a divider.
 */
public class BookListItem extends BookStoreData {
    /** The book list this row belongs to; data, dto and bookList hold the same list. */
    public ProtocolData.BookListViewDto data;
    public ProtocolData.BookListViewDto dto;
    public ProtocolData.BookListViewDto bookList;
    public ProtocolData.BookInfoViewDto book;
    public int viewType;
    public int position;
    public int height;

    public BookListItem() {
    }

    public int getViewType() {
        return viewType;
    }

    public ProtocolData.BookInfoViewDto getBook() {
        return book;
    }

    public ProtocolData.BookInfoViewDto getBookInfo() {
        return book;
    }

    private static BookListItem create(ProtocolData.BookListViewDto list, int viewType) {
        BookListItem item = new BookListItem();
        item.data = list;
        item.dto = list;
        item.bookList = list;
        item.viewType = viewType;
        return item;
    }

    public static List<BookListItem> createItems(List<ProtocolData.BookListViewDto> lists) {
        List<BookListItem> items = new ArrayList<>();
        if (lists != null) {
            for (ProtocolData.BookListViewDto list : lists) {
                addItems(items, list);
            }
        }
        return items;
    }

    public static void addItems(List<BookListItem> items, ProtocolData.BookListViewDto list) {
        if (list == null || list.header == null) {
            return;
        }
        String style = list.header.style;
        int itemType = BookStoreHelper.getBookItemType(style);
        if (list.header.listType == 1 && itemType != 0) {
            items.add(create(list, BookStoreHelper.getHeadType(style)));
            if (list.books != null) {
                for (int i = 0; i < list.books.size(); i++) {
                    BookListItem item = create(list, itemType);
                    item.book = list.books.get(i);
                    item.position = i;
                    items.add(item);
                }
            }
            if (list.header.buttonText != null && list.header.buttonText.length() > 0) {
                items.add(create(list, BookStoreHelper.TYPE_FOOT));
            }
            BookListItem divider = create(list, BookStoreHelper.TYPE_DIVIDER);
            divider.height = BookStoreHelper.DIVIDER_HEIGHT;
            items.add(divider);
        } else {
            items.add(create(list, BookStoreHelper.getViewType(style)));
        }
    }
}
