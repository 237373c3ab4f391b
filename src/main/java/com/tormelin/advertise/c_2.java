package com.tormelin.advertise;

/** An ad view told of its visibility changes. */
public interface c_2 {
    void a(int visibility);
}
