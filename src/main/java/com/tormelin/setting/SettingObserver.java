package com.tormelin.setting;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when the reader settings ({@link ReadSettings}' store) change: onChange for a
 * changed value, reset when the store is cleared back to its defaults.
 */
public class SettingObserver {
	/** The store keeps its listeners weakly, so they are held here until removed. */
	private static final Map<Listener, SharedPreferences.OnSharedPreferenceChangeListener> listeners =
			new HashMap<Listener, SharedPreferences.OnSharedPreferenceChangeListener>();

	protected SettingObserver() {
	}

	public static synchronized void register(final Listener listener) {
		if (listener == null || listeners.containsKey(listener)) {
			return;
		}
		SharedPreferences.OnSharedPreferenceChangeListener l = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
				// A null key means the store was cleared.
				if (key == null) {
					listener.reset();
				} else {
					listener.onChange();
				}
			}
		};
		listeners.put(listener, l);
		ReadSettings.getPreferences().registerOnSharedPreferenceChangeListener(l);
	}

	public static synchronized void removeListener(Listener listener) {
		SharedPreferences.OnSharedPreferenceChangeListener l = listeners.remove(listener);
		if (l != null) {
			ReadSettings.getPreferences().unregisterOnSharedPreferenceChangeListener(l);
		}
	}

	public interface Listener {
		void reset();

		void onChange();
	}
}
