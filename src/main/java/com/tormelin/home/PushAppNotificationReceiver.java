/*
 * Starts a PushMessageTask when the intent's push_notification_flag extra is non-zero, with a
 * missing flag counting as 0. Any throwable from creating or running the task is logged instead of
 * escaping.
 */
package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.changdulib.util.LogUtil;

public class PushAppNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int showNotification = intent.getIntExtra("push_notification_flag", 0);

		if(showNotification != 0){  
			try {
				PushMessageTask task = new PushMessageTask(context);
				task.execute("");	
			} catch (Throwable e) {
				LogUtil.logException(e);
			}
		}

	}

}
