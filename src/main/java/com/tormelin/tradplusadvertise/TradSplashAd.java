package com.tormelin.tradplusadvertise;

import android.view.View;
import android.view.ViewGroup;

/** A loaded splash ad parked in pending for TradSplashActivity, which shows it in its root when ready. */
public class TradSplashAd {
    public static TradSplashAd pending;

    private final View adView;

    public TradSplashAd(View adView) {
        this.adView = adView;
    }

    /** Whether the splash is ready to show. */
    public boolean isReady() {
        return adView != null && adView.getParent() == null;
    }

    /** Shows the splash in root. */
    public void show(ViewGroup root) {
        root.addView(adView);
    }
}
