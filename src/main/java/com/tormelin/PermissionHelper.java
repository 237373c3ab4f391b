/*
 * Runs runtime permission requests for one Activity and reports the outcome through a
 * PermissionCallback. Before Android M, or when every permission is already held, the callback
 * fires at once. Otherwise the Activity is asked, and the callback is kept until the Activity
 * forwards its result to onRequestPermissionsResult.
 */
package com.tormelin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class PermissionHelper {

    public static final int REQUEST_CODE = 0x28D;
    private Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity acti) {
        activity = acti;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Any refusal, or an empty result array, reports the whole permission set as denied.
            if (allGranted(grantResults)) {
                if (null != callback) {
                    callback.onPermissionGranted(permissions);
                }
            } else {
                if (null != callback) {
                    callback.onPermissionDenied(permissions);
                }
            }


        }
    }

    /**
     * Requests a permission or set of them
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = true;
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }

            if (granted) {
                callback.onPermissionGranted(permissions);
            } else {
                activity.requestPermissions(permissions, REQUEST_CODE);
                // Only one callback is kept, so a second pending request replaces the first.
                this.callback = callback;
            }

        } else {
            callback.onPermissionGranted(permissions);
        }

    }

    /**
     * An empty array gives false, so a cancelled request counts as denied.
     */
    public static boolean allGranted(int... val) {
        if (val.length == 0) {
            return false;
        }

        for (int v : val) {
            if (v != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
