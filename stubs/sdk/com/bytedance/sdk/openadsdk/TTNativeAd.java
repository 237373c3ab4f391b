// Stand-in for the Pangle (CSJ) ad SDK native ad (never handed out: the stand-in has no ads).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
	interface AdInteractionListener {
		void onAdClicked(View view, TTNativeAd ad);

		void onAdCreativeClick(View view, TTNativeAd ad);

		void onAdShow(TTNativeAd ad);
	}

	String getTitle();

	String getDescription();

	TTAdDislike getDislikeDialog(Activity activity);

	List<TTImage> getImageList();

	TTImage getIcon();

	int getInteractionType();

	void setActivityForDownloadApp(Activity activity);

	void setDownloadListener(TTAppDownloadListener listener);

	void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView,
			AdInteractionListener listener);
}
