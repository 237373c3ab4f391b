package com.tormelin.ec;

/** Result of EcApi.openUrl. */
public interface EcOpenUrlCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
