// Stand-in for the Mintegral SDK full-screen view helper (obfuscated nativex.view.mbfullview.a_2): hides the state view.
package com.mbridge.msdk.nativex.view.mbfullview;

import android.content.Context;
import android.view.View;

public class a_2 {
	private static a_2 instance;

	public static synchronized a_2 c(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	public void d(View stateView, Object style) {
		stateView.setVisibility(View.GONE);
	}
}
