package com.tormelin.mainutil;

/**
 * Asks the screens that show the user's data (coins, VIP, name) to load it again.
 */
public class UserInfoRefresher {
	public static void refresh() {
		EventRegistry.notifyChanged();
	}
}
