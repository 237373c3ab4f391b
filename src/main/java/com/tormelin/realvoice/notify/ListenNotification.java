package com.tormelin.realvoice.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The reader's listening notification, with play/pause and stop buttons.
 */
public class ListenNotification extends VoiceNotification {
	private final PendingIntent stopIntent;
	private final PendingIntent playIntent;
	private final PendingIntent clickIntent;

	public ListenNotification(Context context, PendingIntent stopIntent, PendingIntent playIntent, PendingIntent clickIntent, int id) {
		super(context, id);
		this.stopIntent = stopIntent;
		this.playIntent = playIntent;
		this.clickIntent = clickIntent;
	}

	@Override
	protected NotificationCompat.Builder builder(PendingIntent click) {
		return super.builder(click != null ? click : clickIntent)
				.addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, "", playIntent)
				.addAction(android.R.drawable.ic_menu_close_clear_cancel, "", stopIntent);
	}

	/** Posts (or updates) the notification. */
	public void publish(PendingIntent click) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, build(click));
	}

	public void cancel() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
}
