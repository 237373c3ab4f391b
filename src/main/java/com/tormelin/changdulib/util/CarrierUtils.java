package com.tormelin.changdulib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** SIM card facts. */
public class CarrierUtils {

	public static boolean hasSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** MCC+MNC of the SIM, or null without a SIM. */
	public static String getSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return null;
		}
		String op = tm.getSimOperator();
		return StringUtils.isEmpty(op) ? null : op;
	}
}
