// Stand-in for the iFlytek voice-ads SDK native ad listener.
package com.iflytek.voiceads.listener;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;

public interface IFLYNativeListener {
	void onAdFailed(AdError error);

	void onAdLoaded(NativeDataRef ad);

	void onCancel();

	void onConfirm();
}
