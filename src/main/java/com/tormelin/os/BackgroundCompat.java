package com.tormelin.os;

/**
 * The name some callers use for {@link ViewUtil}.
 */
public class BackgroundCompat extends ViewUtil {
}
