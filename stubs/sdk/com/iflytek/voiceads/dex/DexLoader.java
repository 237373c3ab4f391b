// Stand-in for the iFlytek voice-ads SDK module loader: there is no ad module to load.
package com.iflytek.voiceads.dex;

import android.content.Context;

public class DexLoader {
	public static void initIFLYADModule(Context context) {
	}
}
