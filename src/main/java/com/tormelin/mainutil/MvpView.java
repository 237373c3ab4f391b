package com.tormelin.mainutil;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A screen showing the user's data, told when it is to be loaded again.
 */
public interface MvpView {
	void onRefreshRequired();

	void onUserInfoRefreshed(ProtocolData.GetUserInfoResponse response);

	void onUserInfoResult(ProtocolData.GetUserInfoResponse response, boolean fromDbCache);
}
