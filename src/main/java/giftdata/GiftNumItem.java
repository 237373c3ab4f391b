package giftdata;

import com.tormelin.netprotocol.ProtocolData;

/**
 * An entry of the gift quantity list: a quantity the server offers ({@link #TYPE_NUM}), the
 * free-input entry the reader types a quantity into ({@link #TYPE_INPUT}), or a gift
 * ({@link #TYPE_GIFT}).
 */
public class GiftNumItem {
    public static final int TYPE_NUM = 0;
    public static final int TYPE_INPUT = 1;
    public static final int TYPE_GIFT = 2;

    public int type = TYPE_NUM;
    /** The quantity entry; for the input entry the typed quantity, null while none. */
    public ProtocolData.ResponseNum400101 numData;
    /** The gift of a {@link #TYPE_GIFT} entry. */
    public ProtocolData.ResponseGift400101 gift;
    /** The label shown; for the input entry the typed quantity once there is one. */
    public String text;
    /** The typed quantity of the input entry; 0 while none. */
    private int inputNum;

    /** Takes the quantity typed into the input entry (1 to 99, checked by the caller). */
    public void setInputNum(int num) {
        inputNum = num;
        text = String.valueOf(num);
        numData = ProtocolData.getInstance().new ResponseNum400101();
        numData.num = num;
    }

    public int getInputNum() {
        return inputNum;
    }

    /** Forgets a typed quantity (done each time another gift is chosen). */
    public void reset() {
        if (type == TYPE_INPUT) {
            inputNum = 0;
            text = null;
            numData = null;
        }
    }
}
