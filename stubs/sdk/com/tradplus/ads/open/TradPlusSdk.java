// Stand-in for the TradPlus SDK initialiser: initSdk(context, appId) starts the SDK; the stand-in SDK serves no ads.
package com.tradplus.ads.open;

import android.content.Context;

public class TradPlusSdk {
	public static void initSdk(Context context, String appId) {
	}
}
