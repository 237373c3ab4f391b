package com.tormelin.speech;

/**
 * Init result callback; BaiduTtsEngine always passes status 0.
 */
public interface InitListener {
	public void onInit(int status);
}
