package com.tormelin;

/**
 * The name the image loader uses for {@link com.tormelin.frame.ActivityUtil}.
 */
public class ActivityHelper extends com.tormelin.frame.ActivityUtil {
}
