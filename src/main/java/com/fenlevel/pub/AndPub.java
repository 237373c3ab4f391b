package com.fenlevel.pub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text files, sharing and a notice notification for the old version.
 */
public class AndPub {

	/** The file's text (GBK, as the old version writes its files); empty when it can't be read. */
	public static StringBuffer readSdcardTextFile(String path) {
		try {
			return new StringBuffer(read(new FileInputStream(path)));
		} catch (IOException e) {
			return new StringBuffer();
		}
	}

	/** The asset's text (UTF-8); empty when it can't be read. */
	public static StringBuffer readAssetTextFile(Context context, String name) {
		try {
			byte[] data = readBytes(context.getAssets().open(name));
			return new StringBuffer(new String(data, "UTF-8"));
		} catch (IOException e) {
			return new StringBuffer();
		}
	}

	private static String read(InputStream in) throws IOException {
		return new String(readBytes(in), "GBK");
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Opens the system's share chooser with the text. */
	public static void textShare(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, title));
	}

	/** Posts a notice that opens the given screen. */
	public static void sendNotify(Context context, Context from, Class<?> target, String notice) {
		Intent intent = new Intent(from, target);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification n = new NotificationCompat.Builder(context, context.getPackageName())
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(notice)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, n);
	}
}
