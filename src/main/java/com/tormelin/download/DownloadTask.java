/*
 * Downloads a URL into a temporary ".dat" file next to the target and resumes from that file's
 * current length with an HTTP Range request. When the stream ends, the temporary file is renamed
 * to the target path. run optionally rewrites the URL through the resolver and copies 10 KB chunks
 * into a RandomAccessFile. It reports through DownloadListener: onBuffered once 600 KB are on
 * disk, onProgress after each chunk from then on, onComplete after the rename, and onError on
 * failure. cancel sets a flag that the read loop checks between chunks, and retryCount is shared
 * by the network-wait branch and the exception handler.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.download.url.UrlMapper;
import com.tormelin.download.url.UrlResolverFactory;
import com.tormelin.payment.BaseTask;
import common.net.http.headers.HttpHeaders;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends BaseTask {

    private String url;
    private String targetPath;
    /**
     * Volatile so that a cancel call from another thread is seen by the read loop running in run.
     */
    private volatile boolean cancelled;
    private DownloadListener listener;
    /**
     * Set to true at the start of every run, so each attempt, including a retry, reports
     * onBuffered again.
     */
    private boolean buffering;
    /**
     * Counts consecutive failures; it goes back to 0 whenever a chunk arrives while the network is
     * available, or when the task gives up.
     */
    private int retryCount = 0;

    /**
     * Fetched once per task and may be null, which run tolerates by using the URL unchanged.
     */
    private UrlMapper urlResolver = UrlResolverFactory.getResolver();

    public DownloadTask(String url, String targetPath) {
        this.url = url;
        this.targetPath = targetPath;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        byte[] buffer;
        InputStream input = null;
        RandomAccessFile randomAccessFile = null;
        try {
            buffering = true;
            if (url != null && DownloadManager.isNetworkAvailable()) {

                String realUrl = url;
                if (urlResolver != null && urlResolver.isEnabled()) {
                    realUrl = urlResolver.resolve(url);
                }

                URL downUrl = new URL(realUrl);
                URLConnection urlConnection = downUrl.openConnection();
                HttpHeaders.apply(realUrl, urlConnection);
                urlConnection.setConnectTimeout(3000);
                urlConnection.setReadTimeout(30 * 1000);
                // Every ".mp3" in the path becomes ".dat", so "a/song.mp3" downloads into
                // "a/song.dat".
                String tempPath = targetPath.replace(".mp3", ".dat");
                File tempFile = new File(tempPath);
                int downLoadedFileLength = 0;
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                } else {
                    downLoadedFileLength = (int) tempFile.length(); // Range counts from 0: the next byte is at the length
                    urlConnection.setRequestProperty("Range", "bytes=" + downLoadedFileLength + "-");
                }
                input = urlConnection.getInputStream();
                // A server that ignores Range answers with something other than 206 and sends the
                // whole file, so the offset goes back to 0 and writing starts at the beginning.
                if (downLoadedFileLength > 0 && urlConnection instanceof HttpURLConnection
                        && ((HttpURLConnection) urlConnection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downLoadedFileLength = 0;
                }
                // Reported total: a 1000-byte temp file asks from byte 1000, and a 5000-byte response
                // gives 5000 + 1000 = 6000.
                int contentLength = urlConnection.getContentLength();
                // -1 tells onBuffered that the total size is unknown.
                int length = contentLength < 0 ? -1 : contentLength + downLoadedFileLength;
                buffer = new byte[1024 * 10];
                int readLength;
                // Mode "rwd" writes each chunk's content to the storage device before write
                // returns.
                randomAccessFile = new RandomAccessFile(tempPath, "rwd");
                readLength = downLoadedFileLength;
                randomAccessFile.seek(readLength);
                // downLoadedFileLength is reused here as the byte count of the current read, while
                // readLength holds the running file offset.
                while ((downLoadedFileLength = input.read(buffer)) != -1) {
                    if (!DownloadManager.isNetworkAvailable()) {
                        // Wait for the network to come back, giving up after a few attempts
                        if (retryCount < 6) {
                            retryCount++;
                            randomAccessFile.write(buffer, 0, downLoadedFileLength);
                            readLength += downLoadedFileLength;
                            Thread.sleep(2 * 1000);
                        } else {
                            retryCount = 0;
                            listener.onError();
                            return;
                        }
                    } else {
                        retryCount = 0;
                        if (cancelled) {
                            return;
                        } else {
                            randomAccessFile.write(buffer, 0, downLoadedFileLength);
                            readLength += downLoadedFileLength;
                            // Below 614400 bytes, a chunk is written without a progress call or a
                            // sleep, so the initial buffer fills as fast as the network allows.
                            if (buffering && readLength < 600 * 1024) {
                                continue;
                            }
                            // Enough data is buffered to start using the partial file
                            if (buffering && readLength >= 600 * 1024) {
                                buffering = false;
                                listener.onBuffered(tempPath, length);
                            }
                            listener.onProgress(readLength);
                            // Throttles the copy to at most one 10 KB chunk per 100 ms once
                            // buffering is over.
                            Thread.sleep(100);
                        }
                    }
                }
                File downLoadedFile = new File(tempPath);
                File destFile = new File(targetPath);
                downLoadedFile.renameTo(destFile);
                listener.onComplete(targetPath);
            } else {
                listener.onError();
            }
        } catch (InterruptedException e) {
            listener.onError();
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Retries by calling run again after one second; the new call reads the temp file's
            // length and so resumes where this one stopped.
            if (retryCount < 6) {
                try {
                    retryCount++;
                    Thread.sleep(1000);
                    this.run();
                } catch (InterruptedException e1) {
                    listener.onError();
                    Thread.currentThread().interrupt();
                }
            } else {
                retryCount = 0;
                listener.onError();
            }
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(randomAccessFile);
        }
    }

    /**
     * Every callback runs on the thread that executes run.
     */
    public interface DownloadListener {

        void onError();

        void onProgress(long downLoadedFileLength);

        void onBuffered(String tempPath, long totalLength);

        void onComplete(String targetPath);
    }
}
