/*
 * Ready-made NdDataLoader using one shared NdDataParser, on the main looper or a given one.
 */
package com.tormelin.common.data;

import android.os.Looper;

public class DefaultDataLoader extends NdDataLoader {
    public static final NdDataParser DEFAULT_PARSER = new NdDataParser();

    public DefaultDataLoader() {
        super(DEFAULT_PARSER);
    }

    public DefaultDataLoader(Looper looper) {
        super(looper, DEFAULT_PARSER);
    }
}
