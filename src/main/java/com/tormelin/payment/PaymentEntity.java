/*
 * A Parcelable carrier for one purchase request and its outcome, with eleven string fields and six
 * int fields that are filled through setters and sent between components in a Parcel. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, and CREATOR is how
 * Android rebuilds an instance on the receiving side.
 */
package com.tormelin.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One purchase: what is bought (book, chapter, item), how it is asked for (pay mode and state,
 * dialog flag, message parts) and what came of it.
 */
public class PaymentEntity implements Parcelable {

    private String bookId;
    private String chapterId;
    private String chapterName;
    private String name;
    private String itemId;
    private String payMessage;
    private String isSpecificationValid;
    private String forPayNum;
    private String forBecome;
    private String forTransformPattern;
    private String errorDescription;
    private int dataType;
    private int dialogFlag;
    private int payMode;
    private int payState;
    private int batchMonthFlag;
    private int purchaseType;

    /**
     * Fields left unset stay null (strings) or 0 (ints). A null string survives a parcel round
     * trip as null.
     */
    public PaymentEntity() {
    }

    /**
     * Reads the eleven strings and then the six ints in exactly the order writeToParcel writes
     * them. Parcel data has no field names, so a field added, removed or moved on one side but not
     * the other shifts every later value into the wrong field.
     */
    protected PaymentEntity(Parcel in) {
        bookId = in.readString();
        chapterId = in.readString();
        chapterName = in.readString();
        name = in.readString();
        itemId = in.readString();
        payMessage = in.readString();
        isSpecificationValid = in.readString();
        forPayNum = in.readString();
        forBecome = in.readString();
        forTransformPattern = in.readString();
        errorDescription = in.readString();
        dataType = in.readInt();
        dialogFlag = in.readInt();
        payMode = in.readInt();
        payState = in.readInt();
        batchMonthFlag = in.readInt();
        purchaseType = in.readInt();
    }

    /**
     * Flags are ignored because every field is a plain String or int, and each field is written
     * the same way whatever the flags say.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeString(name);
        dest.writeString(itemId);
        dest.writeString(payMessage);
        dest.writeString(isSpecificationValid);
        dest.writeString(forPayNum);
        dest.writeString(forBecome);
        dest.writeString(forTransformPattern);
        dest.writeString(errorDescription);
        dest.writeInt(dataType);
        dest.writeInt(dialogFlag);
        dest.writeInt(payMode);
        dest.writeInt(payState);
        dest.writeInt(batchMonthFlag);
        dest.writeInt(purchaseType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by its exact name, so it must stay public, static, final and named
     * CREATOR. Without it, unparcelling fails at runtime.
     */
    public static final Creator<PaymentEntity> CREATOR = new Creator<PaymentEntity>() {
        @Override
        public PaymentEntity createFromParcel(Parcel in) {
            return new PaymentEntity(in);
        }

        @Override
        public PaymentEntity[] newArray(int size) {
            // The array elements are all null; the framework fills them in itself.
            return new PaymentEntity[size];
        }
    };

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getPayMessage() { return payMessage; }
    public void setPayMessage(String payMessage) { this.payMessage = payMessage; }
    /**
     * The value is a String, not a boolean, so callers compare text rather than test a flag.
     */
    public String getIsSpecificationValid() { return isSpecificationValid; }
    public void setIsSpecificationValid(String value) { this.isSpecificationValid = value; }
    public String getForPayNum() { return forPayNum; }
    public void setForPayNum(String forPayNum) { this.forPayNum = forPayNum; }
    public String getForBecome() { return forBecome; }
    public void setForBecome(String forBecome) { this.forBecome = forBecome; }
    public String getForTransformPattern() { return forTransformPattern; }
    public void setForTransformPattern(String pattern) { this.forTransformPattern = pattern; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String errorDescription) { this.errorDescription = errorDescription; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getDialogFlag() { return dialogFlag; }
    public void setDialogFlag(int dialogFlag) { this.dialogFlag = dialogFlag; }
    public int getPayMode() { return payMode; }
    public void setPayMode(int payMode) { this.payMode = payMode; }
    public int getPayState() { return payState; }
    public void setPayState(int payState) { this.payState = payState; }
    public int getBatchMonthFlag() { return batchMonthFlag; }
    public void setBatchMonthFlag(int batchMonthFlag) { this.batchMonthFlag = batchMonthFlag; }
    public int getPurchaseType() { return purchaseType; }
    public void setPurchaseType(int purchaseType) { this.purchaseType = purchaseType; }
}
