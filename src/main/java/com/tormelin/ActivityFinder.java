package com.tormelin;

/**
 * The name some callers use for {@link com.tormelin.frame.ActivityUtil}.
 */
public class ActivityFinder extends com.tormelin.frame.ActivityUtil {
}
