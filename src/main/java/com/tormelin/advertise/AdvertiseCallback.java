package com.tormelin.advertise;

/** Handed to an adapter's init(Context, AdvertiseCallback). */
public interface AdvertiseCallback {
}
