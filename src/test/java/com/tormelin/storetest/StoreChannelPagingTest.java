/*
 * Fetches channel pages over HTTP from StubServer, parses each raw body with
 * ProtocolData.Response141 and converts it with DtoConverter into a DtoResult. The test grows one
 * result by appending later pages to it. startServer must run first because page builds its URLs
 * from the port it stores. Each later request sends the number of lists gathered so far as
 * lastListIndex, and paging stops once the result's skip reads -1.
 */
package com.tormelin.storetest;

import static org.junit.Assert.assertEquals;

import com.tormelin.netprotocol.ProtocolData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import j1.DtoConverter;
import stubserver.StubServer;

/**
 * The data path: a channel page (141) from the stand-in server, read by its parser and turned into
 * the channel's paging result; load more (lastListIndex = lists so far) brings the next lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreChannelPagingTest {
    /**
     * Base URL of the API, set once per class from the port returned by StubServer.start.
     */
    private static String api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = "http://127.0.0.1:" + StubServer.start() + "/api";
    }

    /**
     * Reads the whole body with a 4 KB buffer until read returns a non-positive count, then parses
     * it. The test fails unless resultState is 10000, before any conversion takes place.
     */
    private static ProtocolData.DtoResult page(int lastListIndex) throws Exception {
        try (InputStream in = new URL(api + "?actionid=141&schemeId=0&channelId=1&skip=0&skipBooks=0&lastListIndex=" + lastListIndex).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Response141 is an inner class, so it is created through the ProtocolData instance.
            ProtocolData.Response141 response = ProtocolData.getInstance().new Response141(out.toByteArray());
            assertEquals(10000, response.resultState);
            return DtoConverter.convert(response);
        }
    }

    private static List<String> titles(ProtocolData.DtoResult result) {
        List<String> titles = new ArrayList<>();
        for (ProtocolData.BookListViewDto list : result.bookList) {
            titles.add(list.header.title);
        }
        return titles;
    }

    @Test
    public void firstPage_thenLoadMore_bringsTheNextLists_untilTheEnd() throws Exception {
        // The first page holds 2 lists, so the next request sends lastListIndex 2. After that
        // append the result holds 4 lists, and the third is titled Romance.
        ProtocolData.DtoResult result = page(0);
        assertEquals(2, result.bookList.size());
        assertEquals("New books", titles(result).get(0));
        assertEquals("a1", result.bookList.get(0).header.style);
        List<String> books = new ArrayList<>();
        for (ProtocolData.BookInfoViewDto book : result.bookList.get(0).books) {
            books.add(book.title);
        }
        assertEquals(3, books.size());
        assertEquals("Alpha", books.get(0));
        assertEquals(2, result.skip);

        result.append(page(result.bookList.size()));
        assertEquals(4, result.bookList.size());
        assertEquals("Romance", titles(result).get(2));

        // then a list of each row style the store draws, the last page ending the paging
        while (result.skip != -1) {
            // The loop ends only when result.skip reads -1 after an append. Each pass asks for
            // lists from the current count onwards.
            result.append(page(result.bookList.size()));
        }
        // A set is used, so the final check only requires that every listed style appears at least
        // once and no other style does. Order and repeats do not matter.
        Set<String> styles = new HashSet<>();
        for (ProtocolData.BookListViewDto list : result.bookList) {
            styles.add(list.header.style);
        }
        assertEquals(new HashSet<>(Arrays.asList("a1", "a2", "a3", "a4", "a5", "a6", "a7", "a9", "a10", "a12", "a14", "h1", "h2",
                "h3", "h4", "h5", "h6", "h7", "s1", "s2", "s5", "s51", "s52", "s6")), styles);
    }
}
