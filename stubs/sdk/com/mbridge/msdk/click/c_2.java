// Stand-in for the Mintegral SDK click/URL reporter (obfuscated click.c_2): reports nothing.
package com.mbridge.msdk.click;

import android.content.Context;

import com.mbridge.msdk.foundation.entity.a_2;

public class c_2 {
	public static void e(Context context, a_2 campaign, String creativeType, String url, boolean report, boolean isClick) {
	}
}
