package com.tormelin.tts;

import android.app.Activity;

import com.tormelin.bookread.text.ReadTimeReporter;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.extension.ExtensionHandler;

/**
 * Listening to a book read by the speech engine: the read-aloud controller started from the
 * listening dialog, for a book and chapter name, from a position. With auto-next off it stops at
 * the end of the page instead of turning it.
 */
public class TtsReader extends ExtensionHandler {

	public TtsReader(Activity activity, TextDraw textDraw, TtsCallback callback, String bookName,
			String chapterName, int position, ReadTimeReporter reporter) {
		super(activity, textDraw, callback, null, null, position, reporter);
	}

	/** Whether the next page is read when one is done. */
	public void setAutoNext(boolean autoNext) {
		setAutoPlay(autoNext);
	}
}
