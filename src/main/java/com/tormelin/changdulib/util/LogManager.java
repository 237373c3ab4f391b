package com.tormelin.changdulib.util;

/** Another name of {@link Logger}. */
public class LogManager extends Logger {
}
