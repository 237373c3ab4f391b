package com.tormelin.advertise;

import java.util.List;

/** Adds the ad requests configured for the app to a request list. */
public class AdLoaderHelper {
    /** No ad units are configured locally in this build; the list comes back as it was. */
    public static List<AdRequestHelper.AdRequest> addConfiguredRequests(List<AdRequestHelper.AdRequest> requests) {
        return requests;
    }
}
