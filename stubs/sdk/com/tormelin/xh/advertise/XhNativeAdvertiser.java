package com.tormelin.xh.advertise;

import com.tormelin.advertise.AdType;

/** Stand-in: Xh native ads (see {@link XhAdvertiser}). */
public class XhNativeAdvertiser extends XhAdvertiser {
    public XhNativeAdvertiser() {
        super(AdType.NATIVE);
    }
}
