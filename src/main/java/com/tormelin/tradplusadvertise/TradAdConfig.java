package com.tormelin.tradplusadvertise;

/** The TradPlus app id the adapter was initialised with. */
public class TradAdConfig {
    public static String appId;
}
