package com.tormelin.ec;

/** Result of EcApi.login. */
public interface EcLoginCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
