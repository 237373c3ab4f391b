// Adapter for the obfuscated name of Glide (com.bumptech.glide.Glide); hands on to Glide.
package e.c.a;

import android.content.Context;

import com.bumptech.glide.Glide;

public class l {
	/** Glide.with(context) */
	public static q K(Context context) {
		return new q(Glide.with(context));
	}
}
