package com.tormelin.changdulib.util;

/** Another name of {@link IoUtils}. */
public class IoUtil extends IoUtils {
}
