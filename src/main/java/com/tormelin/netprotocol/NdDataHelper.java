package com.tormelin.netprotocol;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Small server requests made on the calling (worker) thread, and the data they leave behind.
 */
public class NdDataHelper {
	/** Action of the local push reminder: the newest message after {@code lastid}. */
	public static final int ACTION_PUSH_MESSAGE = 9002;
	/** Action of the plug-in list of a type. */
	public static final int ACTION_PLUG_IN = 9003;

	private static final String PREFS = "nd_data";

	/** The push reminder newer than {@code lastPushMessageId}; null when the request failed. */
	public static ProtocolData.PushMessageResponse getPushData(int lastPushMessageId) {
		NetWriter writer = new NetWriter();
		writer.append("lastid", lastPushMessageId);
		return new DataPuller().pullData(CacheType.DOM, ACTION_PUSH_MESSAGE, writer.url(ACTION_PUSH_MESSAGE),
				ProtocolData.PushMessageResponse.class);
	}

	/** The server's plug-ins of {@code type}; null when there are none or the request failed. */
	public static NdPlugInData getPlugInDataOnly(int type) {
		NetWriter writer = new NetWriter();
		writer.append("type", type);
		NdPlugInData data = new DataPuller().pullData(CacheType.DOM, ACTION_PLUG_IN, writer.url(ACTION_PLUG_IN),
				NdPlugInData.class);
		return data == null || data.resultState != 10000 || data.getDataList().isEmpty() ? null : data;
	}

	/** True when the server offers exactly one plug-in of {@code type}. */
	public static boolean hasSingleData(int type) {
		NdPlugInData data = getPlugInDataOnly(type);
		return data != null && data.getDataList().size() == 1;
	}

	public static void setLastSignTime(long time) {
		ApplicationInit.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("last_sign_time", time).apply();
	}
}
