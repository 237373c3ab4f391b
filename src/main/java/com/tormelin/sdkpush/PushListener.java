package com.tormelin.sdkpush;

import com.tormelin.netprotocol.ProtocolData;

/** Hears messages of the customer-service channel: pushed ones, or ones fetched by a poll. */
public interface PushListener {
    void onNewMessageReceive(ProtocolData.MsgInfo message, boolean polling);
}
