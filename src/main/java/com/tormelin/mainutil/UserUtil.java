package com.tormelin.mainutil;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;

/** The signed-in user's data as last loaded from the server (action 1001), read from its cache. */
public class UserUtil {

	private UserUtil() {
	}

	/** The cached user info; null while none was loaded. */
	public static ProtocolData.GetUserInfoResponse getUserInfo() {
		DataPuller puller = new DataPuller();
		String path = puller.getCachePath(CacheType.QT, 1001, null, null, ProtocolData.GetUserInfoResponse.class);
		return path == null ? null : puller.readCache(CacheType.QT, ProtocolData.GetUserInfoResponse.class, path);
	}
}
