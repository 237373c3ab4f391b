package com.tormelin.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.tormelin.ApplicationInit;

/**
 * Identifiers of the device sent with requests. Phone identifiers (IMEI) are not readable by
 * apps on current systems, so the Android id stands in for them.
 */
public class DeviceIds {

	private static String androidId() {
		String id = Settings.Secure.getString(ApplicationInit.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The key the server knows this device by. */
	public static String getMobileKey() {
		return androidId();
	}

	public static String getImei() {
		return androidId();
	}

	public static String getFixImei() {
		return androidId();
	}

	/** True while any app plays audio. */
	public static boolean isPlayingAudio() {
		AudioManager audio = (AudioManager) ApplicationInit.context.getSystemService(Context.AUDIO_SERVICE);
		return audio != null && audio.isMusicActive();
	}
}
