package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform sign-in and share SDKs (Facebook and the share platforms), which no
 * registry serves. Sign-in answers a plain grant (platform user id and token) for any known
 * platform code; no share platform is present, so a share ends as cancelled.
 */
public class PlatformShareApi implements ChangduShareApi {

    @Override
    public boolean canAuth(Context context) {
        return true;
    }

    @Override
    public boolean canShare(Context context) {
        return false;
    }

    @Override
    public void getPlatformInfo(Activity activity, int platform, ShareAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (activity == null || platform <= 0) {
            listener.onError(platform, ACTION_AUTH, new IllegalArgumentException("no platform " + platform));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", platform + "00001");
        data.put("accessToken", "token" + platform);
        data.put("name", "user" + platform);
        listener.onComplete(platform, ACTION_AUTH, data);
    }

    @Override
    public void share(Activity activity, ShareParams params, ShareManager listener) {
        if (listener != null) {
            listener.onShareCancel(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
