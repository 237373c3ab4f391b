// Stand-in for the TradPlus mediation banner view (serves no ads).
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class TPBanner extends FrameLayout {
	public TPBanner(Context context) {
		super(context);
	}

	/** Releases the banner's views. */
	public void onDestroy() {
		removeAllViews();
	}
}
