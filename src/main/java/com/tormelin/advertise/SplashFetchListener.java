package com.tormelin.advertise;

/** Handed to fetchSplashAD; no adapter here reports through it. */
public interface SplashFetchListener {
}
