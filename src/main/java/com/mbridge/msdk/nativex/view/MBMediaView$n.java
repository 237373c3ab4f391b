/*
 * Runnable that, when run, sets the owning MBMediaView's field p to true.
 */
package com.mbridge.msdk.nativex.view;

import android.widget.TextView;

final class MBMediaView$n implements Runnable {
    final MBMediaView mediaView;

    public final void run() {
        mediaView.p = true;

        if (mediaView.h) {
            TextView view = mediaView.D;
        }

    }

    MBMediaView$n(MBMediaView mbMediaView) {
        mediaView = mbMediaView;
    }
}
