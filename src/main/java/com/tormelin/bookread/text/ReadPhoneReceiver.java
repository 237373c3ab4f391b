package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells the viewer about phone calls (action android.intent.action.PHONE_STATE), so reading aloud
 * pauses during a call: ringing or off hook starts a call; back to idle ends it, or rejects it when
 * it was never taken.
 */
public class ReadPhoneReceiver extends BroadcastReceiver {

	public interface PhoneStateListener {
		void onCallStarted();

		void onCallEnded();

		void onCallRejected();
	}

	public interface Listener extends PhoneStateListener {
	}

	private PhoneStateListener listener;
	private boolean ringing;
	private boolean offHook;

	public void setListener(PhoneStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		PhoneStateListener l = listener;
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			boolean first = !ringing && !offHook;
			ringing = true;
			if (first && l != null) {
				l.onCallStarted();
			}
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			boolean first = !ringing && !offHook;
			offHook = true;
			if (first && l != null) {
				l.onCallStarted();
			}
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			boolean wasRinging = ringing;
			boolean wasOffHook = offHook;
			ringing = false;
			offHook = false;
			if (l == null) {
				return;
			}
			if (wasOffHook) {
				l.onCallEnded();
			} else if (wasRinging) {
				l.onCallRejected();
			}
		}
	}
}
