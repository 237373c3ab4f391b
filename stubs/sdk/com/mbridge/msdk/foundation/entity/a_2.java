// Stand-in for the Mintegral SDK campaign (obfuscated foundation.entity.a_2): the stand-in SDK never fills, so no campaign is ever handed out.
package com.mbridge.msdk.foundation.entity;

import java.util.List;

public abstract class a_2 {
	/** The tracking URLs of a campaign. */
	public interface Urls {
		List<String> B();
	}

	/** video type */
	public abstract int v2();

	/** creative type */
	public abstract String r1();

	/** tracking URLs */
	public abstract Urls r2();

	/** landing URL */
	public abstract String y1();
}
