package giftdata;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * One page of the gift picker: the gifts shown on it and the gift selected (the same selection is
 * written into every page).
 */
public class GiftPageItem {
    public ArrayList<ProtocolData.ResponseGift400101> giftList;
    public ProtocolData.ResponseGift400101 selectedGift;
}
