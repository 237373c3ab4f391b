package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform sign-in and share SDKs (Facebook and the share platforms), which no
 * registry serves. Sign-in answers a plain grant (platform user id and token) for any known
 * platform code; a share is handed on to the device's share sheet (the image as its stream, the
 * title, text and link as its text), with no network, and reported shared.
 */
public class PlatformShareApi implements ChangduShareApi {

    @Override
    public boolean canAuth(Context context) {
        return true;
    }

    @Override
    public boolean canShare(Context context) {
        return true;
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
        if (activity == null || params == null) {
            if (listener != null) {
                listener.onShareError(0, new IllegalArgumentException("nothing to share"));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(TextUtils.isEmpty(params.imageUrl) ? "text/plain" : "image/*");
        if (!TextUtils.isEmpty(params.imageUrl)) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.imageUrl));
        }
        send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(params.url) ? params.content
                : TextUtils.isEmpty(params.content) ? params.url : params.content + " " + params.url);
        try {
            activity.startActivity(Intent.createChooser(send, params.title));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onShareError(0, e);
            }
            return;
        }
        if (listener != null) {
            listener.onShareSuccess(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
