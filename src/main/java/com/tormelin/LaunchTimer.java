package com.tormelin;

/**
 * The name the reader uses for {@link OpenBookTimer}: {@code startTime} is when the user asked to
 * open the book, {@code readerOpenTime} how long the reader took to come up.
 */
public class LaunchTimer extends OpenBookTimer {
	public static long readerOpenTime;
}
