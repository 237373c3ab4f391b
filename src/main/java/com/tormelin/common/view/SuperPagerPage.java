package com.tormelin.common.view;

import android.os.Parcelable;

/** A page of a {@link SuperPagerAdapter}: its position, the state it keeps when destroyed, and being selected. */
public interface SuperPagerPage {
	int getPosition();

	/** The page's state to restore it later (null for none). */
	Parcelable saveState();

	/** The page became the pager's current one. */
	void onSelected();
}
