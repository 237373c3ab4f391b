package com.tormelin.activity;

/**
 * The name some callers use for {@link com.tormelin.frame.ActivityUtil}.
 */
public class ActivityUtil extends com.tormelin.frame.ActivityUtil {
}
