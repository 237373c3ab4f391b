package com.tormelin.xh.advertise;

import com.tormelin.advertise.AdType;

/** Stand-in: Xh rewarded video ads (see {@link XhAdvertiser}). */
public class XhRewardAdvertiser extends XhAdvertiser {
    public XhRewardAdvertiser() {
        super(AdType.REWARDED_VIDEO);
    }
}
