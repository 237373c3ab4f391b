package com.tormelin;

/**
 * The name the request set-up uses for {@link AdaptConfig}, the product's switches read from
 * assets/adapt_config.xml; {@code getInstance()} is the same object.
 */
public class UserSettings extends AdaptConfig {
	private UserSettings() {
	}
}
