package com.tormelin;

import android.app.Activity;

/**
 * A screen that hosts a step of a flow and shows its waiting state.
 */
public interface ActivityHost {
	Activity getActivity();

	void hideWaiting();

	void showWaiting(int type);
}
