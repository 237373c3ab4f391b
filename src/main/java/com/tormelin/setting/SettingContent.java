package com.tormelin.setting;

/** The reader settings as the text viewer names them: the same object as {@link ReadSettings}. */
public class SettingContent extends ReadSettings {

	public static SettingContent getInstance() {
		return (SettingContent) ReadSettings.getInstance();
	}
}
