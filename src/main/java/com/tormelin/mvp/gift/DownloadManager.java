package com.tormelin.mvp.gift;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A gift that was sent: what the success view shows, and the effect (SVGA) file to play.
 */
public class DownloadManager {
    public ProtocolData.ResponseGift400101 gift;
    public int num;
    /** Url of the gift's SVGA effect; empty when the gift has none. */
    public String svgaUrl;
    public String giftIcon;
    public String giftName;

    public DownloadManager(ProtocolData.ResponseGift400101 gift, int num) {
        this.gift = gift;
        this.num = num;
        if (gift != null) {
            svgaUrl = gift.giftEffect;
            giftIcon = gift.giftIcon;
            giftName = gift.giftName;
        }
    }
}
