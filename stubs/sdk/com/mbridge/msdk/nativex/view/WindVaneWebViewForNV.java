// Stand-in for the Mintegral SDK web view of native video end cards: a plain android.webkit.WebView.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.webkit.WebView;

import com.mbridge.msdk.foundation.entity.a_2;

public class WindVaneWebViewForNV extends WebView {
	public WindVaneWebViewForNV(Context context) {
		super(context);
	}

	public void o(a_2 campaign, String unitId) {
	}

	public void n(int orientation) {
	}
}
