package com.tormelin.mainutil.tutil;

/** The pay panels' name for {@link DimenUtil}: dp(...) and sp(...) in pixels. */
public class ScreenUtil extends DimenUtil {

	public static int sp(float sp) {
		return spToPx(sp);
	}
}
