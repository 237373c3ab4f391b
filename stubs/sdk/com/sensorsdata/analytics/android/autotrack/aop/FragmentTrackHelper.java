// Stand-in for the Sensors Analytics fragment auto-track helper: tracks nothing, keeps nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.os.Bundle;
import android.view.View;

public class FragmentTrackHelper {
	public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
	}

	public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
	}

	public static void trackFragmentResume(Object fragment) {
	}

	public static void trackFragmentPause(Object fragment) {
	}

	public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
	}
}
