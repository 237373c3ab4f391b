package com.tormelin.share;

/**
 * Told by the share sheet when its screen changes; the reader keeps one.
 */
public interface ShareUiListener {
}
