package com.tormelin.common;

/**
 * The name the frame classes use for {@link ActivityStack}; same instance.
 */
public class ActivityStackManager extends ActivityStack {
	private ActivityStackManager() {
	}
}
