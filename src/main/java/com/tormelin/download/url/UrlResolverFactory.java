package com.tormelin.download.url;

/** The URL mapper requests go through. */
public class UrlResolverFactory {

	public static UrlMapper create() {
		return new UrlMapper();
	}

	public static UrlMapper getResolver() {
		return create();
	}
}
