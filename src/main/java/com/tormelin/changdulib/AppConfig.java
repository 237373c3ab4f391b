package com.tormelin.changdulib;

/** Another name of {@link ConfigManager}, the test configuration. */
public class AppConfig {

	public static ConfigManager getInstance() {
		return ConfigManager.getInstance();
	}
}
