package com.tormelin.common;

/**
 * Hooks the app hands to {@link CommonSdk}: the common request parameters and the session id.
 */
public interface SdkCallback {
	void appendParams(StringBuffer paramsBuffer);

	void onSessionIdChanged(String devIdentifer);

	String getSessionId();
}
