package com.tormelin.xh.advertise;

import com.tormelin.advertise.AdType;

/** Stand-in: Xh splash ads (see {@link XhAdvertiser}). */
public class XhSplashAdvertiser extends XhAdvertiser {
    public XhSplashAdvertiser() {
        super(AdType.SPLASH);
    }
}
