package com.tormelin.speech;

/**
 * Init result callback; BaiduTtsEngine passes 0 when ready, 2 when its set-up failed.
 */
public interface InitListener {
	public void onInit(int status);
}
