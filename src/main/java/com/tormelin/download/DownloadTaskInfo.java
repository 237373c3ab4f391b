package com.tormelin.download;

import android.os.Parcel;
import android.os.Parcelable;

/** What the download service is handed to add a task (a {@link DownloadData}). */
public abstract class DownloadTaskInfo implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public abstract void writeToParcel(Parcel dest, int flags);
}
