/*
 * Defines the broadcast action and book-id extra announcing that a comic purchase needs a refresh,
 * plus a sender; subclasses supply onReceive.
 */
package com.tormelin.comic.batchbuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

/**
 * 漫画购买后的刷新广播
 */
public abstract class ComicBatchBuyReceiver extends BroadcastReceiver
{
	/**
	 * Built from the package name when the class loads, so applicationContext must already be set.
	 */
	public static final String REFRESH_ACTION = ApplicationInit.applicationContext.getPackageName() + ".comic.buy.refresh";
	public static final String EXTRA_BOOK_ID = "KEY_BOOK_ID";

	public static void sendRefreshBroadcast(Context context, String bookId)
	{
		Intent intent = new Intent(REFRESH_ACTION);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		context.sendBroadcast(intent);
	}

}
