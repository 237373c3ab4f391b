package com.tormelin.realvoice.notify;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.tormelin.bookplayer.BookPlayService;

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

	/** The listening service showing the notification while a book is read aloud; bound on the first publish. */
	private static BookPlayService.BookPlayBinder player;
	private static ServiceConnection connection;
	private static ListenNotification shown;
	private static PendingIntent shownClick;

	/** Shows (or updates) the notification as BookPlayService's foreground one, so listening goes on behind other apps. */
	public void publish(PendingIntent click) {
		shown = this;
		shownClick = click;
		if (player != null) {
			player.showNotification(this, click);
			return;
		}
		if (connection == null) {
			connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					if (service instanceof BookPlayService.BookPlayBinder) {
						player = (BookPlayService.BookPlayBinder) service;
						if (shown != null) {
							player.showNotification(shown, shownClick);
						}
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					player = null;
				}
			};
		}
		Context app = context.getApplicationContext();
		app.bindService(new Intent(app, BookPlayService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void cancel() {
		release(context);
	}

	/** Listening ended: the service drops its notification and is let go. */
	public static void release(Context context) {
		if (player != null) {
			player.release();
		}
		if (connection != null) {
			context.getApplicationContext().unbindService(connection);
		}
		player = null;
		connection = null;
		shown = null;
	}
}
