/*
 * Listens for headset plug and audio-becoming-noisy broadcasts and turns them into onPlugged or
 * onUnplugged calls on a single listener. register sets the listener before it registers the
 * receiver.
 */
package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tells the listener when earphones are plugged in or pulled out (or audio is about to come out
 * of the speaker).
 */
public class EarphoneChangeBroadcastReceiver extends BroadcastReceiver {
	public interface EarphoneStateListener {
		void onUnplugged();

		void onPlugged();
	}

	private EarphoneStateListener listener;

	public void setListener(EarphoneStateListener listener) {
		this.listener = listener;
	}

	public static void register(Context context, EarphoneChangeBroadcastReceiver receiver, EarphoneStateListener listener) {
		receiver.setListener(listener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(receiver, filter);
	}

	public static void unregister(Context context, EarphoneChangeBroadcastReceiver receiver) {
		if (receiver == null) {
			return;
		}
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, and
			// that exception is swallowed here.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null) {
			return;
		}
		// The noisy broadcast is treated as an unplug even though no headset event arrived.
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			listener.onUnplugged();
		} else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
			// A state extra of 1 means plugged in. A missing extra defaults to 0 and counts as
			// unplugged.
			if (intent.getIntExtra("state", 0) == 1) {
				listener.onPlugged();
			} else {
				listener.onUnplugged();
			}
		}
	}
}
