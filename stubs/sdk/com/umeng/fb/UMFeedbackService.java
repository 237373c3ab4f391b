// Stand-in for the Umeng feedback SDK: there is no feedback service, so nothing opens and no reply ever arrives.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
