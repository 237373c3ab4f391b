package com.tormelin.share;

/**
 * Told the outcome of a share; a listener overrides what it needs.
 */
public abstract class ShareManager {

    public void onShareSuccess(int platform) {
    }

    public void onShareCancel(int platform) {
    }

    public void onShareError(int platform, Throwable error) {
    }
}
