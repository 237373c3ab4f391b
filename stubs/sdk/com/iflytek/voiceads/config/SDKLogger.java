// Stand-in for the iFlytek voice-ads SDK logger switch.
package com.iflytek.voiceads.config;

public class SDKLogger {
	public static void setDebug(boolean debug) {
	}
}
