/*
 * Holds a title, a text and a playing flag for the notification. The builder method combines them
 * into a notification builder, and that method is protected so subclasses can add to it. build
 * produces the Notification, and show posts it through the service's startForeground under this
 * object's id.
 */
package com.tormelin.realvoice.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The notification of a book being read aloud: title, text, and whether it is playing.
 */
public class VoiceNotification {
	protected final Context context;
	protected final int id;
	protected String title = "";
	protected String content = "";
	protected boolean playing;

	public VoiceNotification(Context context, int id) {
		this.context = context;
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	protected NotificationCompat.Builder builder(PendingIntent clickIntent) {
		// The package name is passed as the channel id. setOngoing follows the playing flag, so
		// the notification can be swiped away only while paused.
		return new NotificationCompat.Builder(context, context.getPackageName())
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(title)
				.setContentText(content)
				.setOngoing(playing)
				.setContentIntent(clickIntent);
	}

	public Notification build(PendingIntent clickIntent) {
		return builder(clickIntent).build();
	}

	/** Shows it as the service's foreground notification. */
	public void show(Service service, PendingIntent clickIntent) {
		// Calling it again with the same id replaces the notification already shown.
		service.startForeground(id, build(clickIntent));
	}
}
