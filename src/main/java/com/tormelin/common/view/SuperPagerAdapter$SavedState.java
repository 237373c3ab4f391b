/*
 * Parcelable view state that carries the adapter's per-position page states alongside the
 * superclass state. The array is written after the superclass data and read back in that same
 * order with this class's loader, so both methods must stay in step.
 */
package com.tormelin.common.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

class SuperPagerAdapter$SavedState extends View.BaseSavedState {
    SparseArray<Object> savedStates;
    
    public SuperPagerAdapter$SavedState(Parcelable superState) {
        super(superState);
    }

    public SuperPagerAdapter$SavedState(Parcel in) {
        super(in);
        savedStates = in.readSparseArray(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeSparseArray(savedStates);
    }

    public static final Parcelable.Creator<SuperPagerAdapter$SavedState> CREATOR = new SavedStateCreator();
}
