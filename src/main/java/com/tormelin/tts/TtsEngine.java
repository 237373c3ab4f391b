package com.tormelin.tts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.tormelin.ApplicationInit;
import com.tormelin.speech.TtsEngineManager;

/**
 * A speech engine as the listening service drives it; the statics tell whether the device has
 * an engine and ask the system to install one.
 */
public abstract class TtsEngine {

	public abstract void startSpeaking(String text, SpeechParams params);

	public abstract void destroy();

	/** The engine's name as the listening menu shows it. */
	public abstract String getName();

	/** True when a speech engine is there to read. */
	public static boolean isAvailable() {
		return TtsEngineManager.getInstance().isAvailable();
	}

	/** Asks the system to install speech data. */
	public static void requestInstall() {
		Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ApplicationInit.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
