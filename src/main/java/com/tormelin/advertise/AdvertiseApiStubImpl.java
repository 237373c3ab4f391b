package com.tormelin.advertise;

/** The ad API when no ad network adapter is present: supports nothing. */
public class AdvertiseApiStubImpl extends AdvertiseApiAdapter {
}
