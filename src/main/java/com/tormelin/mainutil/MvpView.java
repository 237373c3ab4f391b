package com.tormelin.mainutil;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A screen showing the user's account: told when the account data must be read again and when it
 * has been read.
 */
public interface MvpView {

    void onRefreshRequired();

    void onUserInfoResult(ProtocolData.GetUserInfoResponse response, boolean fromDbCache);

    void onUserInfoRefreshed(ProtocolData.GetUserInfoResponse response);
}
