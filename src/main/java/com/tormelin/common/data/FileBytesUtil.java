/*
 * Whole-file byte I/O for the cache: reads a file fully into memory and writes a byte array over a
 * file, either synchronously or on a new thread. Failures are logged, not thrown; a failed read
 * yields null and a failed write removes the partial file.
 */
package com.tormelin.common.data;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileBytesUtil {

    public FileBytesUtil() {
    }

    /**
     * Starts a fresh, unpooled thread per call; the caller gets no handle, so it cannot wait for
     * the write or learn that it failed.
     */
    public static void writeBytesAsync(final byte[] bytes, final File file) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                writeBytes(bytes, file);
            }
        })).start();
    }

    public static void writeBytesAsyncToPath(byte[] bytes, String path) {
        // Null or empty data and empty paths are ignored, so no thread starts and any existing
        // file is left as it is.
        if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            writeBytesAsync(bytes, file);
        }
    }

    public static byte[] readBytes(File dataFile) {
        byte[] dataBytes = null;
        // A null or missing file returns null without opening streams; an empty file returns an
        // empty array.
        if (dataFile != null && dataFile.exists()) {
            BufferedOutputStream out = null;
            BufferedInputStream in = null;

            try {
                in = new BufferedInputStream(
                        new FileInputStream(dataFile));
                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                out = new BufferedOutputStream(bas);
                byte[] tempBytes = new byte[2048];
                // each read asks for at most as many bytes as the previous one returned
                int bytesRead = 2048;
                while ((bytesRead = in.read(tempBytes, 0, bytesRead)) != -1) {
                    out.write(tempBytes, 0, bytesRead);
                }
                out.flush();
                dataBytes = bas.toByteArray();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                // Each stream is closed in its own try, so a failing close of one still lets the
                // other close.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    Logger.warn(e);
                }

                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    Logger.warn(e);
                }
            }
        }
        return dataBytes;
    }

    public static byte[] readBytesFromPath(String path) {
        byte[] dataBytes = null;
        if (!TextUtils.isEmpty(path)) {
            File dataFile = new File(path);
            dataBytes = readBytes(dataFile);
        }
        return dataBytes;
    }

    public static void writeBytes(byte[] bytes, File file) {
        if (bytes != null && file != null) {
            // An existing file is deleted first, so old content never survives a failed write;
            // parent directories are only created when the file is missing.
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }

            BufferedOutputStream dataInput = null;

            try {
                file.createNewFile();
                dataInput = new BufferedOutputStream(new FileOutputStream(file));
                dataInput.write(bytes, 0, bytes.length);
                dataInput.flush();
            } catch (Exception e) {
                Logger.error(e);

                if (file.exists()) {
                    file.delete();
                }
            } finally {
                try {
                    if (dataInput != null) {
                        dataInput.close();
                    }
                } catch (Exception e) {
                    Logger.warn(e);
                }

            }
        }
    }
}
