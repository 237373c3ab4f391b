package com.tormelin.resources;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.AppConstants;

/**
 * Switches the content language. The language is the "LangId" every server request carries
 * (CommonInit adds {@link AppConstants#langId}), so switching sets it for the requests that
 * follow; the caller stores the choice and restarts the app so every screen reloads in it.
 */
public class LanguageSwitcher {

    /** Told on the main thread: start, the result, then finish. */
    public interface SwitchCallback {
        void onStart();

        void onFinish();

        /** {@code result}: switched; {@code inProgress}: still going on (the choice may be kept). */
        void onSwitchResult(boolean result, boolean inProgress);
    }

    public static void switchLanguage(Context context, final SwitchCallback callback, final int langId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
                boolean switched = langId >= 0;
                if (switched) {
                    AppConstants.langId = langId;
                }
                if (callback != null) {
                    callback.onSwitchResult(switched, false);
                    callback.onFinish();
                }
            }
        });
    }
}
