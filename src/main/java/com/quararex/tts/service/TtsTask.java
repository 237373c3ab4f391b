/*
 * Holds one text-to-speech job (text, voice name, output file path and creation time) and flattens
 * it to and from an Android Parcel.
 */
package com.quararex.tts.service;

import android.os.Parcel;
import android.os.Parcelable;

public class TtsTask implements Parcelable {
	
	/**
	 * Android uses this to rebuild tasks from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<TtsTask> CREATOR = new Parcelable.Creator(){

		public TtsTask[] newArray(int size)
	    {
	        return new TtsTask[size];
	    }

		public TtsTask createFromParcel(Parcel parcel)
	    {
	        return new TtsTask(parcel);
	    }
	    
	};
	
	public TtsTask()
    {
        this.text = "";
        this.voiceName = "";
        this.filePath = "";
        this.createTime = 0L;
    }
	
	private TtsTask(Parcel parcel)
    {
        readFromParcel(parcel);
    }

	public int describeContents()
    {
        return 0;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: three strings, then a long.
     * Reordering either side shifts every value.
     */
    public void readFromParcel(Parcel parcel)
    {
        text = parcel.readString();
        voiceName = parcel.readString();
        filePath = parcel.readString();
        createTime = Long.valueOf(parcel.readLong());
    }
    
	public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(text);
        parcel.writeString(voiceName);
        parcel.writeString(filePath);
        // A null createTime throws here. The public constructor starts it at 0.
        parcel.writeLong(createTime.longValue());
    }
	
	public String text;
    public String voiceName;
    public String filePath;
    public Long createTime;
	
}
