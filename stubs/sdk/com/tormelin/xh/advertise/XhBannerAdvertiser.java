package com.tormelin.xh.advertise;

import com.tormelin.advertise.AdType;

/** Stand-in: Xh banner ads (see {@link XhAdvertiser}). */
public class XhBannerAdvertiser extends XhAdvertiser {
    public XhBannerAdvertiser() {
        super(AdType.BANNER);
    }
}
