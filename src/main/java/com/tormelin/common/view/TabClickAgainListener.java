/*
 * Told with the group and index when the selected tab is picked again.
 */
package com.tormelin.common.view;

public interface TabClickAgainListener {
    void onClickAgain(TabGroup tabGroup, int index);
}
