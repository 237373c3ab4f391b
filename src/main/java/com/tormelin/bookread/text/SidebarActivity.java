package com.tormelin.bookread.text;

import com.tormelin.zone.style.BaseStyleActivity;

/**
 * A style screen opened beside the reader (a side panel over the page). Unlike other style
 * screens it keeps the style it was opened with: a purchase does not refresh it.
 */
public abstract class SidebarActivity extends BaseStyleActivity {
}
