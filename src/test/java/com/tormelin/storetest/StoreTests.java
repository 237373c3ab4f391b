/*
 * Static helpers for tests that read HTML from StubServer. get fetches a URL's body as UTF-8 text,
 * and linkHref pulls a link's target out of such text by its anchor text.
 */
package com.tormelin.storetest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reading pages of the stand-in server. */
final class StoreTests {
    private StoreTests() {
    }

    /**
     * Reads the whole body before returning. The connection is disconnected in finally even if
     * reading throws.
     */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** The first href of a link whose text is {@code text}. */
    static String linkHref(String html, String text) {
        // Searches back from the anchor text to the nearest href=" before it; 6 is that marker's
        // length. &amp; is turned back into &, so the query string can be requested as-is.
        int end = html.indexOf(">" + text + "</a>");
        int start = html.lastIndexOf("href=\"", end) + 6;
        return html.substring(start, html.indexOf('"', start)).replace("&amp;", "&");
    }
}
