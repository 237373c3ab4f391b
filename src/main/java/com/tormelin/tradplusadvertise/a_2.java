package com.tormelin.tradplusadvertise;

/** The TradPlus app id the adapter was initialised with. */
public class a_2 {
    public static String a;
}
