/*
 * Contract for requesting a permission set, with the result sent to a PermissionCallback.
 */
package com.tormelin;

public interface PermissionRequester {
    void requestPermission(String[] permissions, PermissionCallback callback);
}
