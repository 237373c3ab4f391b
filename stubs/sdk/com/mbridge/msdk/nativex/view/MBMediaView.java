// Stand-in for the Mintegral SDK native media view (its decompiled inner classes MBMediaView$* are first-commit files): holds no campaign, since the stand-in SDK never fills.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.foundation.entity.a_2;

public class MBMediaView extends FrameLayout {
	/** full-screen allowed */
	boolean h;
	/** video mode */
	boolean d;
	/** end card shown */
	boolean i3;
	/** countdown finished */
	boolean p;
	int i;
	Object A;
	Context o3;
	View z;
	TextView D;
	a_2 I;
	MediaViewPlayerView r;
	WindVaneWebViewForNV w;

	public MBMediaView(Context context) {
		super(context);
		r = new MediaViewPlayerView(context);
	}

	/** opens the campaign's landing page; there is no campaign */
	void j0(Context context) {
	}

	WindVaneWebViewForNV E() {
		return w;
	}

	View v1() {
		return z;
	}

	String f1() {
		return null;
	}

	String K0() {
		return null;
	}

	/** leaves full screen */
	void x1() {
	}

	/** starts playing */
	static void access$5300(MBMediaView view) {
	}

	/** shows full screen */
	static void access$5500(MBMediaView view) {
	}

	/** shows in place */
	static void access$6400(MBMediaView view) {
	}
}
