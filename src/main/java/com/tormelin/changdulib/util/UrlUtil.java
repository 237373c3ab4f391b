package com.tormelin.changdulib.util;

/** Another name of {@link UrlEncoder}. */
public class UrlUtil extends UrlEncoder {
}
