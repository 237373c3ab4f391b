// Stand-in for the Baidu TTS SDK log switch.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
	public static void printable(boolean printable) {
	}
}
