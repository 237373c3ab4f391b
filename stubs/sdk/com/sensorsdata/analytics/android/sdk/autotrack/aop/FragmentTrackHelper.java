// Stand-in for the Sensors Analytics fragment auto-track helper under its other package: the same
// helper as com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper (tracks nothing).
package com.sensorsdata.analytics.android.sdk.autotrack.aop;

public class FragmentTrackHelper extends com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper {
}
