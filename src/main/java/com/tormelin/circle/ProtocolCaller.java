package com.tormelin.circle;

import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The circle screens' callback of a protocol request: the answer as a BaseResponse (cast to the
 * answer class asked for), or the error.
 */
public abstract class ProtocolCaller implements PullListener<ProtocolData.BaseResponse> {

    @Override
    public void error(int requestCode, int errorCode, String message) {
    }
}
