package com.tormelin.changdulib.utils;

/** Another name of {@link com.tormelin.changdulib.util.StringUtils}. */
public class StringUtils extends com.tormelin.changdulib.util.StringUtils {
}
