package com.tormelin.tts;

/**
 * How a text is to be spoken: voice, speed and pitch (0-100, 50 the engine's default).
 */
public class SpeechParams {
	public String voice;
	public int speed = 50;
	public int pitch = 50;
}
