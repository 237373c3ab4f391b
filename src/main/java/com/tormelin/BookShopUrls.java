package com.tormelin;

/**
 * The pages of the web store's tabs (BookShopActivity): home, novels, books, magazines, comics,
 * under the server address of R.string.bookshop_base_url.
 */
public class BookShopUrls {
    public static final String HOME_URL = page("home");
    public static final String NOVEL_URL = page("novel");
    public static final String BOOK_URL = page("book");
    public static final String MAGAZINE_URL = page("magazine");
    public static final String COMIC_URL = page("comic");

    private static String page(String tab) {
        return ApplicationInit.appContext.getString(R.string.bookshop_base_url) + tab + ".html";
    }
}
