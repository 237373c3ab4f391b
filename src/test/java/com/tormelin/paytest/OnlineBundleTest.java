/*
 * Checks that BookOnlineStarter writes an online book as a bundle file that its own readers
 * accept, and that it rejects a file that is not one. The first test passes the file returned by
 * startDownload through isBundlePath, parse, getBundleInfo and findBook, so every later check
 * depends on the bundle written at the start. The second test writes plain text to a temporary
 * .ndl file and expects null from both parse and findBook.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.bookread.ndl.NdlInfo;
import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookread.online.BundleInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** An online book on the shelf is a .ndl bundle whose read link opens it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBundleTest {

    /**
     * Each test gets a fresh directory that JUnit deletes afterwards, so the broken bundle does
     * not outlive its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenBundle_readsBack_andItsLinkReadsOnline() throws Exception {
        // The 5 passed here is what getBundleInfo must report as the type, and "1002" is the id
        // that parse and findBook must return.
        File bundle = BookOnlineStarter.startDownload(false, "Beta", "1002", 5,
                "http://127.0.0.1:18765/api?actionid=117&BookId=1002", -1, 0);
        assertNotNull(bundle);
        assertTrue(BookOnlineStarter.isBundlePath(bundle.getPath()));
        NdlInfo info = BookOnlineStarter.parse(bundle.getPath());
        assertEquals("1002", info.getBookId());
        BundleInfo bundleInfo = BookOnlineStarter.getBundleInfo(bundle.getPath());
        assertEquals(5, bundleInfo.type);
        assertEquals("1002", BookOnlineStarter.findBook(bundle.getPath()).bookId);
        assertEquals("ndaction:readonline(" + info.getUrl() + ")", BookOnlineStarter.toActionUrl(info.getUrl()));
        // A string already in ndaction: form comes back unchanged instead of being wrapped again.
        assertEquals("ndaction:readbook(x)", BookOnlineStarter.toActionUrl("ndaction:readbook(x)"));
    }

    @Test
    public void brokenBundle_isNotABook() throws Exception {
        File broken = folder.newFile("Broken.ndl");
        FileOutputStream out = new FileOutputStream(broken);
        // These bytes are not a zip archive, so parsing must give null rather than throw.
        out.write("not a zip".getBytes("UTF-8"));
        out.close();
        assertNull(BookOnlineStarter.parse(broken.getPath()));
        assertNull(BookOnlineStarter.findBook(broken.getPath()));
    }
}
