/*
 * Turns parcels back into CHMIndex objects; the three fields are read in one fixed order, so any
 * change must match what writeToParcel writes.
 */
package com.tormelin.changdulib.parser.chm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back the three strings CHMIndex.writeToParcel writes.
 */
class CHMIndexCreator implements Parcelable.Creator<CHMIndex> {
	@Override
	public CHMIndex createFromParcel(Parcel source) {
		CHMIndex index = new CHMIndex();
		index.name = source.readString();
		index.localPath = source.readString();
		index.merge = source.readString();
		return index;
	}

	@Override
	public CHMIndex[] newArray(int size) {
		return new CHMIndex[size];
	}
}
