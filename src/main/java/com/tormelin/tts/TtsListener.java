package com.tormelin.tts;

/**
 * What the reader is told by its read-aloud controller: set-up and release, page turns, pauses,
 * and the requests it cannot answer itself (screen mode, dialogs, seeking). refresh asks the
 * controller the listener is attached to to read the page again.
 */
public abstract class TtsListener {
	private ReadAloud controller;

	/** The controller side a listener can ask for a re-read. */
	public interface ReadAloud {
		void refresh(boolean restart);
	}

	/** Set by the controller this listener is given to. */
	public void attach(ReadAloud controller) {
		this.controller = controller;
	}

	/** Reads the shown page again (from its start when restart is set); nothing when detached. */
	public void refresh(boolean restart) {
		if (controller != null) {
			controller.refresh(restart);
		}
	}

	/** The controller is set up and about to read. */
	public abstract void onSetup();

	/** The controller was released. */
	public abstract void onRelease();

	/** The notification controls should be shown. */
	public abstract void onSwitch();

	/** The screen should switch to the given orientation mode. */
	public abstract void onScreen(int mode);

	/** A swipe while reading aloud; next is true for a forward swipe. */
	public abstract void onSwipe(boolean next);

	/** Reading was cancelled. */
	public abstract void onCancel();

	/** The "playing" notice should be shown. */
	public abstract void onNotify();

	/** Reading (re)started: reading time counts again. */
	public abstract void onSave();

	/** The reader should jump to the given part (0..1) of the text. */
	public abstract void onSeek(float percent);

	/** The settings dialog should be shown. */
	public abstract void onDialog();

	/** The controller turned the page. */
	public abstract void onTurnPage();

	/** Reading paused: reading time stops. */
	public abstract void onPause();
}
