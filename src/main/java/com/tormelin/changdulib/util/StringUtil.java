package com.tormelin.changdulib.util;

/** Another name of {@link StringUtils}. */
public class StringUtil extends StringUtils {
}
