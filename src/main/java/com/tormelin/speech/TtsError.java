package com.tormelin.speech;

/**
 * An error reported by a speech engine: its code and text.
 */
public class TtsError {
	public final int code;
	public final String description;

	public TtsError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
