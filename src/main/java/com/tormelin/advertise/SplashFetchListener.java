package com.tormelin.advertise;

/** Listener of a third-party splash ad fetched into a container (fetchSplashAD). */
public interface SplashFetchListener {
    void onAdError(int errorCode);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();
}
