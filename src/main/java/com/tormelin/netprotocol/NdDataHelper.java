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

	/** Action id of the purchase request, which answers with the bought item's download URL. */
	public static final int ACTION_PURCHASE = 20002;

	/**
	 * The bought item's download URL as the purchase request (20002) gives it for the item id;
	 * null when the server does not answer with one.
	 */
	public static NdPurchaseData getPurchaseData(String itemId) {
		NetWriter writer = new NetWriter();
		writer.append("ItemId", itemId);
		ProtocolData.BuyResponse response = new DataPuller().pullData(CacheType.ACT, ACTION_PURCHASE,
				writer.url(ACTION_PURCHASE), ProtocolData.BuyResponse.class);
		if (response == null || response.resultState != 10000 || response.downloadUrl == null) {
			return null;
		}
		NdPurchaseData data = new NdPurchaseData();
		data.itemId = itemId;
		data.downloadUrl = response.downloadUrl;
		return data;
	}

	/**
	 * The store's book behind a local shelf file: its book id and resource type from the shelf
	 * record; null when the file is not on the shelf or has no book id.
	 */
	public static com.tormelin.bookread.text.AppraisedInfo getAppraisedInfo(String filePath) {
		if (filePath == null) {
			return null;
		}
		com.tormelin.bookshelf.BookShelfUtils.BookInfo info = com.tormelin.database.BookshelfManager.getInstance()
				.findByPath(filePath);
		if (info == null || info.bookId == null || info.bookId.length() == 0) {
			return null;
		}
		return new com.tormelin.bookread.text.AppraisedInfo(info.bookId, info.resType);
	}
}
