/*
 * Service whose binder holds one text-to-speech engine for its clients. Clients set an engine, ask
 * it to speak text with given parameters, show a notification using the service as context, and
 * release the engine when done. Setting a new engine destroys the one already held. Releasing
 * destroys the engine, clears the reference and takes the service out of the foreground.
 */
package com.tormelin.bookplayer;

import android.app.PendingIntent;
import android.os.Binder;

import com.tormelin.realvoice.notify.VoiceNotification;
import com.tormelin.service.AbstractService;

import com.tormelin.tts.SpeechParams;
import com.tormelin.tts.TtsEngine;

public class BookPlayService extends AbstractService<BookPlayService.BookPlayBinder> {

    public void showNotification(VoiceNotification notification, PendingIntent pendingIntent) {
            notification.show(this, pendingIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected BookPlayBinder createBinder() {
        return new BookPlayBinder();
    }

    public class BookPlayBinder extends Binder {

        private TtsEngine engine = null;

        /**
         * Destroys any engine already held before replacing it, so at most one engine is alive at
         * a time. Passing null just destroys the current one.
         */
        void setEngine(TtsEngine ttsSystem) {
            if (engine != null) {
                engine.destroy();
            }

            this.engine = ttsSystem;
        }

        /**
         * Does nothing until an engine has been set, and again after release.
         */
        void speak(String text, SpeechParams params) {
            if (engine != null) {
                engine.startSpeaking(text, params);
            }
        }

        public void release() {
            if (engine != null) {
                engine.destroy();
            }
            engine = null;
            // The true argument also removes the foreground notification, not just the foreground
            // state.
            stopForeground(true);
        }

        public void showNotification(VoiceNotification notification, PendingIntent pendingIntent) {
            // Forwards to the outer service so the notification is shown with the service itself
            // as the context.
            BookPlayService.this.showNotification(notification, pendingIntent);
        }
    }
}
