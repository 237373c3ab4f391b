package com.tormelin.listen;

/**
 * Told what the listening controller reads: each sentence as it starts, the end of the text,
 * and a stop before the end.
 */
public interface ExtensionListener {
	/** The sentence [start, end) of the text (its index among the sentences) is being spoken. */
	void onSentenceStart(int index, int start, int end);

	/** Every sentence of the text has been spoken. */
	void onFinished();

	/** Reading stopped before the end (stop, timer, or engine error). */
	void onStopped();
}
