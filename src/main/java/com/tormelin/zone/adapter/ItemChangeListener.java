package com.tormelin.zone.adapter;

/**
 * Told when a style item changed what it shows (e.g. a grouped item switched its tab), so the page
 * regroups and redraws its rows.
 */
public interface ItemChangeListener {
	void group();
}
