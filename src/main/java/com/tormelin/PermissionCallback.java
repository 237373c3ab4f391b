package com.tormelin;

/**
 * Result of a runtime-permission request made through {@link PermissionRequester}.
 */
public interface PermissionCallback {
	void onPermissionGranted(String[] permissions);

	void onPermissionDenied(String[] permissions);
}
