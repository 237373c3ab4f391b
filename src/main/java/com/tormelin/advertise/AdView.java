package com.tormelin.advertise;

/** An ad view that wants to know when its page comes on screen. */
public interface AdView {
    void notifyVisible();
}
