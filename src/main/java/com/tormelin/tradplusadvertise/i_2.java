package com.tormelin.tradplusadvertise;

import android.view.View;
import android.view.ViewGroup;

/** A loaded splash ad parked for TradSplashActivity (f), which shows it in its root when ready. */
public class i_2 {
    public static i_2 f;

    private final View adView;

    public i_2(View adView) {
        this.adView = adView;
    }

    /** Whether the splash is ready to show. */
    public boolean a() {
        return adView != null && adView.getParent() == null;
    }

    /** Shows the splash in root. */
    public void i(ViewGroup root) {
        root.addView(adView);
    }
}
