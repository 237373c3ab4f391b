/*
 * Builds saved states from their parcels for the Parcelable machinery; newArray gives an array of
 * the asked size with null entries.
 */
package com.tormelin.common.view;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link SuperPagerAdapter} saved state from its parcel. */
class SavedStateCreator implements Parcelable.Creator<SuperPagerAdapter$SavedState> {
	@Override
	public SuperPagerAdapter$SavedState createFromParcel(Parcel in) {
		return new SuperPagerAdapter$SavedState(in);
	}

	@Override
	public SuperPagerAdapter$SavedState[] newArray(int size) {
		return new SuperPagerAdapter$SavedState[size];
	}
}
