package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.realvoice.PlayStateStore;

/**
 * Hears that an audio book was taken off the shelf, so it is no longer counted as playing.
 */
public class RequestPlayStateReceiver extends BroadcastReceiver {
	public static final String ACTION_REMOVED = "com.tormelin.realvoice.ACTION_BOOK_REMOVED";
	public static final String EXTRA_BOOK_ID = "bookId";

	public static void notifyRemoved(Context context, String bookId) {
		Intent intent = new Intent(ACTION_REMOVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_REMOVED.equals(intent.getAction())) {
			PlayStateStore.setState(intent.getStringExtra(EXTRA_BOOK_ID), false);
		}
	}
}
