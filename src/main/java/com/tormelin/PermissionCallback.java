package com.tormelin;

/**
 * Result of a runtime-permission request made through {@link PermissionRequester}.
 */
public interface PermissionCallback {
	default void onPermissionGranted(String[] permissions) {
		onGranted(permissions);
	}

	default void onPermissionDenied(String[] permissions) {
		onDenied(permissions);
	}

	/** Short-named form some screens implement instead; the long-named methods call it. */
	default void onGranted(String[] permissions) {
	}

	default void onDenied(String[] permissions) {
	}
}
