package com.tormelin.changdulib.util;

import java.util.Random;

/** Shared random numbers. */
public class RandomUtils {
	private static final Random RANDOM = new Random();

	/** 0 (inclusive) to bound (exclusive). */
	public static int nextInt(int bound) {
		return RANDOM.nextInt(bound);
	}
}
