// Stand-in for the Xh ad SDK entry (obfuscated w3.XhSdk): init needs an app id and then succeeds; the stand-in serves no ads (its advertisers answer no fill).
package w3;

import android.content.Context;
import android.text.TextUtils;

import x3.XhConfig;
import y3.InitCallback;

public class XhSdk {
	public static void init(Context context, XhConfig config, InitCallback callback) {
		if (config == null || TextUtils.isEmpty(config.getAppId())) {
			callback.onFailure("no app id");
		} else {
			callback.onSuccess();
		}
	}
}
