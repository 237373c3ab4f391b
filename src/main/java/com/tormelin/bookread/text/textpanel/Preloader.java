package com.tormelin.bookread.text.textpanel;

import com.tormelin.changdulib.util.Logger;

/**
 * Builds the shared page objects (page pool, header painter) on a background thread while the
 * reader screen starts, so the first page does not wait for them.
 */
public class Preloader {

    private static volatile boolean started;

    private Preloader() {
    }

    public static void start() {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PagePool.getInstance();
                    PageHeaderPainter.getInstance();
                } catch (Throwable e) {
                    Logger.d(e);
                } finally {
                    started = false;
                }
            }
        }, "reader-preload");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
