package com.tormelin.bookread.text;

/** A voice the reader can read aloud with, as listed in the listening panel. */
public class TtsSpeaker {

	public String name;

	public TtsSpeaker() {
	}

	public TtsSpeaker(String name) {
		this.name = name;
	}
}
