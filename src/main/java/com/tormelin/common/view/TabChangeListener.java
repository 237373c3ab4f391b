/*
 * Told with the group and index when another tab becomes selected.
 */
package com.tormelin.common.view;

public interface TabChangeListener {
    void onTabChanged(TabGroup tabGroup, int index);
}
