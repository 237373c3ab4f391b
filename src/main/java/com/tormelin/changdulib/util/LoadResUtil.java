package com.tormelin.changdulib.util;

/** Another name of {@link UrlEncoder}. */
public class LoadResUtil extends UrlEncoder {
}
