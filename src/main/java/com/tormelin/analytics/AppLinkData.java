package com.tormelin.analytics;

/** App-link data from an attribution source: the link, the attribution link, and the source (AdSdkType ordinal). */
public class AppLinkData {
    public String link;
    public String afLink;
    public int type;
}
