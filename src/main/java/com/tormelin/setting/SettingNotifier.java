package com.tormelin.setting;

/** The name some screens use for {@link SettingObserver}. */
public class SettingNotifier extends SettingObserver {

	private SettingNotifier() {
	}

	public interface SettingListener extends Listener {
	}
}
