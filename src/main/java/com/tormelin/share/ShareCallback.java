package com.tormelin.share;

/**
 * The grant listener under the name the web page bridge uses.
 */
public interface ShareCallback extends ShareAuthListener {
}
