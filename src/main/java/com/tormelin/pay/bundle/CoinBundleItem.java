package com.tormelin.pay.bundle;

import com.tormelin.netprotocol.ProtocolData;

/**
 * One coin bundle card of the bundle page.
 */
public class CoinBundleItem {
    public ProtocolData.CardInfo cardInfo;

    public CoinBundleItem(ProtocolData.CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }
}
