package com.tormelin.tts;

/**
 * What the listening reader ({@link TtsReader}) tells the screen; the same events as the
 * read-aloud controller's listener.
 */
public abstract class TtsCallback extends TtsListener {
}
