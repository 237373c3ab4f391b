package com.tormelin.common.view;

/**
 * One tab of a TabGroup: a title, an icon, or both.
 */
public class TabItem {
    public final String title;
    public final int iconResId;

    public TabItem(String title) {
        this(title, 0);
    }

    public TabItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
