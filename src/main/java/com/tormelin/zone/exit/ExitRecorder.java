package com.tormelin.zone.exit;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * What the reader chose when leaving a book it had not put on the shelf: kept so the question is
 * not asked again once the reader said to remember the answer.
 */
public class ExitRecorder {
	private static final String PREFS = "exit_record";

	/** Records the answer (added to the shelf or not) and whether to ask again next time. */
	public static void record(boolean added, boolean askAgain) {
		ApplicationInit.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("added", added).putBoolean("ask_again", askAgain).apply();
	}
}
