// Stand-in for the Pangle (CSJ) ad SDK banner (never handed out: the stand-in has no ads).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {
	interface AdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);
	}

	View getBannerView();

	void setBannerInteractionListener(AdInteractionListener listener);

	void setDownloadListener(TTAppDownloadListener listener);
}
