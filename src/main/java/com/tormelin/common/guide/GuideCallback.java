package com.tormelin.common.guide;

/**
 * End of a first-run guide step.
 */
public interface GuideCallback {
	void onCancel();

	void onComplete();
}
