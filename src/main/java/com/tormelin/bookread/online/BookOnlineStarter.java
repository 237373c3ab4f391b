package com.tormelin.bookread.online;

import android.text.TextUtils;

import com.tormelin.bookread.ndl.NdlInfo;
import com.tormelin.bookread.record.BookRecord;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.zone.ndaction.NdAction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Online books on the shelf: a .ndl bundle is a zip holding BookInfo.xml (bookId, bookName, type,
 * readUrl); opening it runs its read link.
 */
public class BookOnlineStarter {

    public static final String NDL_SUFFIX = ".ndl";
    private static final String INFO_ENTRY = "BookInfo.xml";

    /** Books updated after this time (the last 24 hours, in seconds) count as having new chapters. */
    public static long getUpdateTimeThreshold() {
        return System.currentTimeMillis() / 1000 - 24L * 60 * 60;
    }

    public static boolean isNdlFile(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(NDL_SUFFIX);
    }

    public static boolean isBundlePath(String path) {
        return isNdlFile(path) && new File(path).isFile();
    }

    /** A read link as an ndaction: plain links are read online. */
    public static String toActionUrl(String url) {
        if (TextUtils.isEmpty(url) || url.trim().startsWith(NdAction.PREFIX)) {
            return url;
        }
        return NdAction.PREFIX + NdAction.READ_ONLINE + "(" + url.trim() + ")";
    }

    /** What the bundle at path holds; null when it is not a readable bundle. */
    public static NdlInfo parse(String path) {
        if (!isNdlFile(path)) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
            ZipEntry entry = zip.getEntry(INFO_ENTRY);
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element root = document.getDocumentElement();
            String url = text(root, "readUrl");
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            int type = 0;
            try {
                type = Integer.parseInt(text(root, "type"));
            } catch (NumberFormatException e) {
                type = 0;
            }
            return new NdlInfo(text(root, "bookId"), text(root, "bookName"), url, type);
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static BundleInfo getBundleInfo(String path) {
        NdlInfo info = parse(path);
        if (info == null) {
            return null;
        }
        BundleInfo bundle = new BundleInfo();
        bundle.bookId = info.getBookId();
        bundle.bookName = info.getBookName();
        bundle.type = info.getType();
        return bundle;
    }

    public static BookRecord findBook(String path) {
        NdlInfo info = parse(path);
        return info == null || TextUtils.isEmpty(info.getBookId()) ? null : new BookRecord(info.getBookId(), path);
    }

    /**
     * Puts an online book on the shelf: writes its bundle bookName.ndl into the download folder
     * unless one is there, and adds it to the shelf's items. Returns the bundle, or null when it
     * could not be written.
     */
    public static File startDownload(boolean open, String bookName, String bookId, int type, String readUrl,
                                     int chapterIndex, int flags) {
        return downloadBook(open, bookName, bookId, type, readUrl, chapterIndex, flags, false, "");
    }

    public static File downloadBook(boolean open, String bookName, String bookId, int type, String readUrl,
                                    int chapterIndex, int flags, boolean replace, String cover) {
        if (TextUtils.isEmpty(bookName) || TextUtils.isEmpty(readUrl)) {
            return null;
        }
        File dir = new File(StoragePaths.getCurrentDownloadPath());
        File file = new File(dir, bookName.replace('/', '_').replace('\\', '_') + NDL_SUFFIX);
        if (file.exists() && !replace) {
            return file;
        }
        dir.mkdirs();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(file));
            out.putNextEntry(new ZipEntry(INFO_ENTRY));
            Writer writer = new OutputStreamWriter(out, "UTF-8");
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<book><bookId>" + escape(bookId)
                    + "</bookId><bookName>" + escape(bookName) + "</bookName><type>" + type
                    + "</type><readUrl>" + escape(readUrl) + "</readUrl></book>");
            writer.flush();
            out.closeEntry();
            out.close();
            BookShelfUtils.insertBook(file.getAbsolutePath()); // the shelf row (with the book id) the shelf and its sync read
            return file;
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String text(Element root, String name) {
        NodeList list = root.getElementsByTagName(name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
