// Stand-in for the Baidu TTS SDK synthesizer: no audio engine; auth answers as a trial licence (granted only for a set app id and key), and each sentence spoken is reported through the listener (synthesis start, speech start, progress to the end, finish), asynchronously on the main looper.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	public static final String PARAM_AUTH_SN = "auth_sn";
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
	public static final String PARAM_SPEAKER = "spd_speaker";
	public static final String PARAM_VOLUME = "vol";
	public static final String PARAM_SPEED = "spd";
	public static final String PARAM_PITCH = "pit";
	public static final String PARAM_MIX_MODE = "mix_mode";
	public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";

	public static final int ERROR_NOT_INITIALISED = -1;
	public static final int ERROR_TEXT_EMPTY = -2;

	private static SpeechSynthesizer instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<>();
	private SpeechSynthesizerListener listener;
	private String appId;
	private String apiKey;
	private boolean initialised;
	private int nextUtterance;

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null) {
			instance = new SpeechSynthesizer();
		}
		return instance;
	}

	public void setContext(Context context) {
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public int setAppId(String appId) {
		this.appId = appId;
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		return 0;
	}

	public int setParam(String key, String value) {
		params.put(key, value);
		return 0;
	}

	public int setAudioStreamType(int streamType) {
		return 0;
	}

	/**
	 * The grant depends only on a non-empty app id and API key, ignoring the mode and the secret
	 * key, whereas the Baidu SDK validates the credentials.
	 */
	public AuthInfo auth(TtsMode mode) {
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(apiKey)) {
			return new AuthInfo(false, "app id or api key missing");
		}
		return new AuthInfo(true, null);
	}

	public int initTts(TtsMode mode) {
		AuthInfo info = auth(mode);
		initialised = info.isSuccess();
		return initialised ? 0 : ERROR_NOT_INITIALISED;
	}

	public int loadModel(String textModelFile, String speechModelFile) {
		return 0;
	}

	public int speak(final String text) {
		if (!initialised) {
			return ERROR_NOT_INITIALISED;
		}
		if (TextUtils.isEmpty(text)) {
			return ERROR_TEXT_EMPTY;
		}
		final String id = String.valueOf(nextUtterance++);
		// No audio is produced: the listener's events for the whole sentence are posted together
		// on the main looper, whereas the Baidu SDK reports them as it synthesises and plays.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				listener.onSynthesizeStart(id);
				listener.onSynthesizeFinish(id);
				listener.onSpeechStart(id);
				listener.onSpeechProgressChanged(id, text.length());
				listener.onSpeechFinish(id);
			}
		});
		return 0;
	}

	public int pause() {
		return 0;
	}

	public int resume() {
		return 0;
	}

	public int stop() {
		handler.removeCallbacksAndMessages(null);
		return 0;
	}

	public void release() {
		stop();
		initialised = false;
		listener = null;
	}
}
