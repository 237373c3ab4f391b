package com.tormelin.setting;

/**
 * The settings screen as the personal tab opens it: the same tabbed screen as {@link Setting}
 * (reading colours and fonts, and the other options).
 */
public class SettingAll extends Setting {
}
