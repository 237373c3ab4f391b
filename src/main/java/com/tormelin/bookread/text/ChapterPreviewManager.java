package com.tormelin.bookread.text;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.file.FileNameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The preview of a chapter that is not bought: its first lines are kept as the chapter's text
 * file under /download/preview/<book>/<chapter>.txt, with the server's purchase answers beside it
 * (PayFilePaths), from which the reader builds the pay panel.
 */
public class ChapterPreviewManager {

    private static String previewFile(String bookName, String fileName) {
        return StoragePaths.getWritePath("/download/preview/" + FileNameHelper.toSafeName(bookName) + "/"
                + FileNameHelper.toSafeName(fileName) + ".txt");
    }

    /** Where the buy answer (20002) of the chapter is kept. */
    public static String getPreviewPath(String bookName, String fileName) {
        return PayFilePaths.getBuyResponsePath(previewFile(bookName, fileName));
    }

    /** Writes the preview lines as the chapter's text and returns that file's path. */
    public static String savePreviewLines(String bookName, String fileName, String lines) {
        String path = previewFile(bookName, fileName);
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((lines == null ? "" : lines).getBytes("UTF-8"));
        } catch (Exception e) {
            return path;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        return path;
    }

    /** Asks whether the chapter may be read (20018); the answer is kept beside the preview. */
    public static ProtocolData.Action_20018_Response requestChapterPreview(String bookId, String chapterId,
                                                                           String bookName, String fileName) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterId", chapterId);
        String cacheFile = PayFilePaths.getActionResponsePath(previewFile(bookName, fileName));
        new File(cacheFile).getParentFile().mkdirs();
        return new DataPuller().pullDataCached(CacheType.ACT, 20018, netWriter.url(20018),
                ProtocolData.Action_20018_Response.class, null, cacheFile, null, true);
    }

    /** Drops the preview and its answers once the chapter itself is there. */
    public static void deletePreview(String bookName, String fileName) {
        String path = previewFile(bookName, fileName);
        new File(path).delete();
        new File(PayFilePaths.getBuyResponsePath(path)).delete();
        new File(PayFilePaths.getActionResponsePath(path)).delete();
    }

    public static void clearChapterCache(String bookName, String fileName) {
        deletePreview(bookName, fileName);
    }
}
