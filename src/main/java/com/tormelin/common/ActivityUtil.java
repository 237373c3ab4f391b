package com.tormelin.common;

/**
 * The name some callers use for {@link com.tormelin.frame.ActivityUtil}.
 */
public class ActivityUtil extends com.tormelin.frame.ActivityUtil {
}
