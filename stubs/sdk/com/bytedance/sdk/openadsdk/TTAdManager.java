// Stand-in for the Pangle (CSJ) ad SDK manager: asks for no permissions and hands out ad loaders that answer no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
	public TTAdManager(Context context) {
	}

	public void requestPermissionIfNecessary(Context context) {
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative();
	}
}
