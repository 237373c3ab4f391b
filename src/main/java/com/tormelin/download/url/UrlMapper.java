package com.tormelin.download.url;

/**
 * Rewrites request URLs (e.g. to a mirror host) and tells which URL to try when one fails. This
 * one maps nothing: every URL stays as it is and no fallback is known.
 */
public class UrlMapper {

	public boolean isEnabled() {
		return false;
	}

	public String map(String url) {
		return url;
	}

	public String mapUrl(String url) {
		return url;
	}

	public String resolve(String url) {
		return url;
	}

	/** Another URL for the same resource, or null. */
	public String getAlternateUrl(String url) {
		return null;
	}

	public String getFallbackUrl(String url) {
		return null;
	}

	public void onFallbackFailed(String url, String fallbackUrl) {
	}

	public void reportFailure(String url, String reason) {
	}
}
