package com.tormelin.bookread.text.textpanel;

/**
 * A holder that keeps listeners or views which must be let go when its panel closes.
 */
public interface Releasable {

    void release();
}
