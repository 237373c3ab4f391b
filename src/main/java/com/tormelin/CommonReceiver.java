/*
 * Reacts to a broadcast that carries an aaid extra by sending that value with the Android ID as a
 * protocol 8104 request, loaded asynchronously through DefaultDataLoader.loadAsyncIfOutdated with
 * cache type ACT.
 */
package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.CommonReceiverActions;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DefaultDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;

public class CommonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String idfa = intent.getStringExtra(CommonReceiverActions.AaidAction.ACTION_GET_AAID);
		Logger.d("==================aaid=" + idfa);
		if (!TextUtils.isEmpty(idfa)) {
			NetWriter writer = new NetWriter();
			writer.append("idfa", idfa);
			writer.append("androidId", AppHelper.getAndroidId());
			String url = writer.url(8104);
			// AppHelper.shouldRequest, keyed by the URL's hash with 1000, gates repeats, and
			// identical ID pairs give the same key.
			if (!AppHelper.shouldRequest(url.hashCode(), 1000)) {
				return;
			}
			DefaultDataLoader loader = new DefaultDataLoader();
			loader.loadAsyncIfOutdated(CacheType.ACT, 8104, url, ProtocolData.BaseResponse.class, null, null, null, true);
		}
	}
}
