// Stand-in for the iFlytek voice-ads SDK native ad request: there is no ad server, so every load answers no fill (onAdFailed, on the main thread).
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.listener.IFLYNativeListener;

public class IFLYNativeAd {
	public static final int ERROR_NO_AD = 70200;

	private final String adUnitId;
	private final IFLYNativeListener listener;

	public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(new AdError(ERROR_NO_AD, "no fill for " + adUnitId));
			}
		});
	}
}
