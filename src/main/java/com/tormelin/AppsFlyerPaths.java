/*
 * Holds one constant path string under an analytics segment.
 */
package com.tormelin;

public class AppsFlyerPaths {
    public static final String analyticsPath = "/appsflyer/analytics";
}
