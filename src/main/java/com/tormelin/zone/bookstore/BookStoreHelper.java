package com.tormelin.zone.bookstore;

import android.content.Context;
import android.util.SparseArray;

import com.tormelin.netprotocol.ProtocolData;

import java.util.Locale;

/**
 * Maps a book list's header style (a1…a14, h1…h7, s1, s2, s5, s51, s52, s6) to a view type and a
 * view type to its row holder. Whole lists of style aN, hN, sN use 256+N, 512+N, 768+N.
 */
public class BookStoreHelper {
    public static final int TYPE_HEADER_VIEW = -100;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_A1_HEAD = 1100;
    public static final int TYPE_HEAD = 1101;
    public static final int TYPE_FOOT = 1102;
    public static final int TYPE_DIVIDER = 1103;
    /** Per-book rows of style aN use 1024+N. */
    private static final int TYPE_BOOK_ITEM = 1024;
    public static final int DIVIDER_HEIGHT = 24;

    private static final int GROUP_A = 256;
    private static final int GROUP_H = 512;
    private static final int GROUP_S = 768;

    public static int getViewType(String style) {
        if (style == null || style.length() < 2) {
            return TYPE_UNKNOWN;
        }
        String s = style.toLowerCase(Locale.ROOT);
        int n;
        try {
            n = Integer.parseInt(s.substring(1));
        } catch (NumberFormatException e) {
            return TYPE_UNKNOWN;
        }
        switch (s.charAt(0)) {
            case 'a':
                return GROUP_A + n;
            case 'h':
                return GROUP_H + n;
            case 's':
                return GROUP_S + n;
            default:
                return TYPE_UNKNOWN;
        }
    }

    /**
     * The view type of one book row of the style, or 0 when the style has no per-book rows.
     */
    public static int getBookItemType(String style) {
        int type = getViewType(style);
        if (type > GROUP_A && type <= GROUP_A + 5) {
            return TYPE_BOOK_ITEM + type - GROUP_A;
        }
        return TYPE_UNKNOWN;
    }

    public static int getHeadType(String style) {
        return getViewType(style) == GROUP_A + 1 ? TYPE_A1_HEAD : TYPE_HEAD;
    }

    /**
     * Lists that draw their own header band at the top of a channel (banners and the reading
     * panels).
     */
    public static boolean isHeaderStyle(ProtocolData.BookListViewDto bookList) {
        if (bookList == null || bookList.header == null) {
            return false;
        }
        int type = getViewType(bookList.header.style);
        return type == GROUP_S + 5 || type == GROUP_H + 5 || type == GROUP_H + 7;
    }

    /** Row holder class (simple name in this package) per view type. */
    private static final SparseArray<String> HOLDERS = new SparseArray<>();

    static {
        HOLDERS.put(TYPE_HEADER_VIEW, "BookStoreWrapViewHolder");
        HOLDERS.put(TYPE_A1_HEAD, "BookStoreA1HeadViewHolder");
        HOLDERS.put(TYPE_HEAD, "BookStoreHeadViewHolder");
        HOLDERS.put(TYPE_FOOT, "BookStoreFootViewHolder");
        HOLDERS.put(TYPE_DIVIDER, "BookStoreDividerViewHolder");
        for (int i = 1; i <= 5; i++) {
            HOLDERS.put(TYPE_BOOK_ITEM + i, "BookStoreA" + i + "ItemViewHolder");
        }
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 9, 10, 12, 14}) {
            HOLDERS.put(GROUP_A + i, "BookStoreA" + i + "ViewHolder");
        }
        for (int i = 1; i <= 7; i++) {
            HOLDERS.put(GROUP_H + i, "BookStoreH" + i + "ViewHolder");
        }
        for (int i : new int[]{1, 2, 5, 51, 52, 6}) {
            HOLDERS.put(GROUP_S + i, "BookStoreS" + i + "ViewHolder");
        }
    }

    /**
     * The holder of the view type, or null for a type without one (the adapter then shows its
     * empty row). Holders are looked up by name, so a row whose holder is not in the build also
     * falls back to the empty row.
     */
    public static BookStoreChannelAdapter.ViewHolder createHolder(Context context, int viewType) {
        String name = HOLDERS.get(viewType);
        if (name == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(BookStoreHelper.class.getPackage().getName() + "." + name);
            return (BookStoreChannelAdapter.ViewHolder) cls.getConstructor(Context.class).newInstance(context);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e.getCause() != null ? e.getCause() : e);
        }
    }
}
