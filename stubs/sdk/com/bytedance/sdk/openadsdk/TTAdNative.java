// Stand-in for the Pangle (CSJ) ad SDK loader: there is no ad server, so every load answers no fill (onError, on the main thread).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The success callbacks are never called here, unlike the Pangle SDK, which passes the loaded ads
 * to onBannerAdLoad, onNativeAdLoad or onFeedAdLoad.
 */
public class TTAdNative {
	public static final int ERROR_NO_AD = 20001;

	public interface BannerAdListener {
		void onError(int code, String message);

		void onBannerAdLoad(TTBannerAd ad);
	}

	public interface NativeAdListener {
		void onError(int code, String message);

		void onNativeAdLoad(List<TTNativeAd> ads);
	}

	public interface FeedAdListener {
		void onError(int code, String message);

		void onFeedAdLoad(List<TTFeedAd> ads);
	}

	private interface ErrorListener {
		void onError(int code, String message);
	}

	private void noFill(final AdSlot slot, final ErrorListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(ERROR_NO_AD, "no fill for " + slot.getCodeId());
			}
		});
	}

	public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
		noFill(slot, listener::onError);
	}

	public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
		noFill(slot, listener::onError);
	}

	public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
		noFill(slot, listener::onError);
	}
}
