package com.tormelin.comicreader.core;

/**
 * What a locked comic chapter costs and the link that buys it (from the purchase answer, 20002).
 */
public class BuyInfo {

    public static class BuyData {
        /** Price in coins, as the server wrote it. */
        public String Coin;
        public String message;
    }

    public final BuyData buyData = new BuyData();
    private final String buyNdAction;

    public BuyInfo(String coin, String message, String buyNdAction) {
        buyData.Coin = coin;
        buyData.message = message;
        this.buyNdAction = buyNdAction;
    }

    public String getBuyNdAction() {
        return buyNdAction;
    }
}
