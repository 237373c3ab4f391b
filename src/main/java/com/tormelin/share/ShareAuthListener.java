package com.tormelin.share;

import java.util.Map;

/**
 * Told the outcome of a platform grant (sign-in with a platform account).
 */
public interface ShareAuthListener {

    void onComplete(int platform, int action, Map<String, String> data);

    void onError(int platform, int action, Throwable t);

    void onCancel(int platform, int action);
}
