// Stand-in for the TradPlus SDK initialiser (obfuscated db.b_2): h(context, appId) starts the SDK; the stand-in SDK serves no ads.
package db;

import android.content.Context;

public class b_2 {
	public static void h(Context context, String appId) {
	}
}
