package com.tormelin.pay.bundle;

import com.tormelin.netprotocol.ProtocolData;

/**
 * One line of the bundle page's scrolling messages, with the sign-card progress it shows.
 */
public class BundleInfo {
    public ProtocolData.BundleMsgInfo msgInfo;
    public ProtocolData.SignCardBundleInfo cardBundleInfo;
}
