package com.tormelin.os;

/**
 * The name some callers use for {@link ViewUtil}.
 */
public class ViewBackgroundCompat extends ViewUtil {
}
