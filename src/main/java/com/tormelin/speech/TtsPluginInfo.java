package com.tormelin.speech;

import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPlugInData;

/**
 * The speech engine plug-in as the server's plug-in list (type 1, the entry named "tts") offers
 * it: where its package is downloaded from. The list is read on a worker the first time it is
 * asked for; until it is in, the download URL is empty.
 */
public class TtsPluginInfo {
	static final int PLUGIN_LIST_TYPE = 1;
	static final String PLUGIN_NAME = "tts";

	private static volatile TtsPluginInfo current;
	private static volatile boolean loading;

	/** Where the plug-in package is downloaded from; "" while unknown. */
	public String downloadUrl = "";
	/** The package size as shown, e.g. "4.19M". */
	public String size = "";

	/** The plug-in info known now; asks the server in the background when none is known yet. */
	public static TtsPluginInfo get() {
		TtsPluginInfo info = current;
		if (info == null) {
			load();
			return new TtsPluginInfo();
		}
		return info;
	}

	private static synchronized void load() {
		if (loading) {
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NdPlugInData data = NdDataHelper.getPlugInDataOnly(PLUGIN_LIST_TYPE);
					if (data != null) {
						for (NdPlugInData.PlugInInfo p : data.getDataList()) {
							if (PLUGIN_NAME.equalsIgnoreCase(p.getName())) {
								TtsPluginInfo info = new TtsPluginInfo();
								info.downloadUrl = p.getUrl() == null ? "" : p.getUrl();
								info.size = p.getSize() == null ? "" : p.getSize();
								current = info;
								break;
							}
						}
					}
				} finally {
					loading = false;
				}
			}
		}, "TtsPluginInfo").start();
	}
}
