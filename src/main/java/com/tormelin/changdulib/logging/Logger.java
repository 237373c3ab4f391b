package com.tormelin.changdulib.logging;

/** Another name of {@link com.tormelin.changdulib.util.Logger}. */
public class Logger extends com.tormelin.changdulib.util.Logger {
}
