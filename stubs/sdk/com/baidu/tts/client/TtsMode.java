// Stand-in for the Baidu TTS SDK engine mode.
package com.baidu.tts.client;

public enum TtsMode {
	ONLINE, OFFLINE, MIX
}
