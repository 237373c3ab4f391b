package com.tormelin.advertise;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.netprotocol.ProtocolData;

/** What a failed scene-ad fetch leaves behind: a log line; the scene simply gets no ads. */
public class AdResultHandler {
    public static void handleError(AdPreloader.Listener listener, int errorCode, ProtocolData.Response_40037 response) {
        Logger.d("scene ads not loaded: " + errorCode + (response != null ? " " + response.errMsg : ""));
    }
}
