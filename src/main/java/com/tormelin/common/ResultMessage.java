/*
 * Carries a payment or download result between activities or processes as a Parcelable. It adds
 * server error fields and purchase details on top of the code and message of ResultMessage2. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: code, the
 * two error strings, message, download link, data type, batch-month flag, pay type, size, price.
 */
package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a payment or a download: a result code, the server's error code and text, and
 * what the result carries on (download link, data type, batch-month flag).
 */
public class ResultMessage extends ResultMessage2 implements Parcelable {

    private String errorCode;
    private String errorDescription;
    private String downloadUrl;
    private int dataType;
    private int batchMonthFlag;
    /** What a refused purchase was for: its pay type, size and price. */
    public int payType;
    public int size;
    public int price;

    public ResultMessage(int resultCode) {
        super(resultCode);
    }

    /**
     * Copies only the code and message; the error fields, link and purchase numbers keep their
     * defaults of null or 0.
     */
    public ResultMessage(ResultMessage2 m) {
        super(m.getCode());
        setMessage(m.getMessage());
    }

    public ResultMessage(int resultCode, String errorCode, String errorDescription) {
        super(resultCode);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * Any change to the order or count of reads here must be mirrored in writeToParcel, or every
     * later field is read from the wrong slot.
     */
    protected ResultMessage(Parcel in) {
        super(in.readInt());
        errorCode = in.readString();
        errorDescription = in.readString();
        setMessage(in.readString());
        downloadUrl = in.readString();
        dataType = in.readInt();
        batchMonthFlag = in.readInt();
        payType = in.readInt();
        size = in.readInt();
        price = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getResultCode());
        dest.writeString(errorCode);
        dest.writeString(errorDescription);
        dest.writeString(getMessage());
        dest.writeString(downloadUrl);
        dest.writeInt(dataType);
        dest.writeInt(batchMonthFlag);
        dest.writeInt(payType);
        dest.writeInt(size);
        dest.writeInt(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<ResultMessage> CREATOR = new Creator<ResultMessage>() {
        @Override
        public ResultMessage createFromParcel(Parcel in) {
            return new ResultMessage(in);
        }

        @Override
        public ResultMessage[] newArray(int size) {
            return new ResultMessage[size];
        }
    };

    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String errorDescription) { this.errorDescription = errorDescription; }
    /**
     * Prefers the server's error text and falls back to the message: with errorDescription null
     * and a message set, it returns the message.
     */
    public String getDescription() { return errorDescription != null ? errorDescription : getMessage(); }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getBatchMonthFlag() { return batchMonthFlag; }
    public void setBatchMonthFlag(int batchMonthFlag) { this.batchMonthFlag = batchMonthFlag; }
}
