package com.tormelin.common.data;

/**
 * Loaders for the comic screens: a request loader of the oldest API and the shared image loader.
 */
public class PullerFactory {
	public static ProtocolRequester create() {
		return new ProtocolRequester();
	}

	public static IDrawablePullover getDrawablePullover() {
		return DataCacheManager.getInstance();
	}
}
