package com.tormelin.payment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The books whose purchase state was read this run, with the chapters bought.
 */
public class PaymentManager2 {

    private static final Map<String, Set<String>> BOOKS = new HashMap<>();

    static synchronized void put(String bookId, Set<String> boughtIds) {
        if (bookId != null) {
            BOOKS.put(bookId, boughtIds);
        }
    }

    public static synchronized Set<String> get(String bookId) {
        return bookId == null ? null : BOOKS.get(bookId);
    }

    public static Set<String> getBuyStatus(String bookId) {
        return get(bookId);
    }
}
