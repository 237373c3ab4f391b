package com.tormelin.zone;

/**
 * Resource types of the shelf's items that come from the store (online books): 250250..250252
 * as the shelf names them, and REAL_VOICE, the recorded audiobooks.
 */
public class ZoneTypes {
    public static final int ONLINE_BOOK = 250250;
    public static final int ONLINE_COMIC = 250251;
    public static final int LISTEN_BOOK = 250252;
    public static final int REAL_VOICE = 250253;

    public static boolean isZoneType(int resType) {
        return resType >= ONLINE_BOOK && resType <= REAL_VOICE;
    }
}
