package com.tormelin;

/**
 * When the user last asked to open a book, to time how long the opening takes.
 */
public class OpenBookTimer {
	public static long startTime;
}
