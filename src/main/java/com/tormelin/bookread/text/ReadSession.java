package com.tormelin.bookread.text;

/**
 * State of a reading-aloud session over the text: not started, started or paused, and the place
 * it reads at. Moving the page while the session runs moves the session with setPosition.
 */
public class ReadSession {

	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTED = 1;
	public static final int STATE_PAUSED = 2;

	private int state = STATE_IDLE;
	private ReadPosition position;

	public boolean isStarted() {
		return state == STATE_STARTED;
	}

	public boolean isPaused() {
		return state == STATE_PAUSED;
	}

	public void start(ReadPosition from) {
		position = from;
		state = STATE_STARTED;
	}

	public void pause() {
		if (state == STATE_STARTED) {
			state = STATE_PAUSED;
		}
	}

	public void resume() {
		if (state == STATE_PAUSED) {
			state = STATE_STARTED;
		}
	}

	public void stop() {
		state = STATE_IDLE;
	}

	/** The place the session reads at; null before it started. */
	public ReadPosition getCurrentPosition() {
		return position;
	}

	public void setPosition(ReadPosition position) {
		this.position = position;
	}
}
