// Stand-in for the iFlytek voice-ads SDK native ad data (never handed out: the stand-in has no ads).
package com.iflytek.voiceads.conn;

import android.view.View;

public interface NativeDataRef {
	String getImgUrl();

	String getTitle();

	String getAdSourceMark();

	void onClick(View view);

	boolean onExposure(View view);
}
