// Stand-in for the Mintegral SDK click-listener base (obfuscated widget.a_2): a click reaches a(View) once per 500 ms at most.
package com.mbridge.msdk.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class a_2 implements View.OnClickListener {
	private long lastClick;

	protected abstract void a(View view);

	@Override
	public void onClick(View view) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick >= 500) {
			lastClick = now;
			a(view);
		}
	}
}
