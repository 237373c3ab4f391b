package com.tormelin.xh.advertise;

import com.tormelin.advertise.AdType;

/** Xh banner ads (see {@link XhAdvertiser}). */
public class XhBannerAdvertiser extends XhAdvertiser {
    public XhBannerAdvertiser() {
        super(AdType.BANNER);
    }
}
