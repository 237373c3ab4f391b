package com.tormelin.analytics;

/** Request timing collector handed to the data loader; it keeps nothing in this build. */
public class RequestMonitor {
    public RequestMonitor pullMonitor;
}
