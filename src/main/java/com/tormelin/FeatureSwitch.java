package com.tormelin;

/**
 * The name the reader uses for {@link AdaptConfig}, the product's switches read from
 * assets/adapt_config.xml; {@code getInstance()} is the same object.
 */
public class FeatureSwitch extends AdaptConfig {
	private FeatureSwitch() {
	}
}
