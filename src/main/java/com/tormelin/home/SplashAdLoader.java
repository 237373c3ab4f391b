package com.tormelin.home;

import android.view.View;

/**
 * Loading of the splash ad; the result is handed to {@link SplashAdController.OnAdLoadListener}.
 */
public class SplashAdLoader {

    /** A splash ad that finished loading: the view that shows it and the link it opens. */
    public static class LoadedAd {
        public final View adView;
        public final String link;

        public LoadedAd(View adView, String link) {
            this.adView = adView;
            this.link = link;
        }
    }
}
