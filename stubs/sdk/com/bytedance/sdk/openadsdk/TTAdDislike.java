// Stand-in for the Pangle (CSJ) ad SDK dislike dialog.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
	interface DislikeInteractionCallback {
		void onSelected(int position, String value);

		void onCancel();
	}

	void setDislikeInteractionCallback(DislikeInteractionCallback callback);

	void showDislikeDialog();
}
