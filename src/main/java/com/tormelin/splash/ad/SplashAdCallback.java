package com.tormelin.splash.ad;

import com.tormelin.advertise.SplashFetchListener;

/** Base of the splash screen's third-party splash ad listener; each event is optional. */
public class SplashAdCallback implements SplashFetchListener {
    @Override
    public void onAdError(int errorCode) {
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADDismissed() {
    }
}
