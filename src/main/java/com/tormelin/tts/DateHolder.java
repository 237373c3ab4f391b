package com.tormelin.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.speech.TtsEngineManager;

import java.io.File;

/**
 * The listening settings (engine and listen type) and the speech trial: the trial counts as
 * activated only once an activation is recorded, which nothing here grants.
 */
public class DateHolder {
	private static final String PREFS = "tts_setting";

	private static SharedPreferences prefs() {
		return ApplicationInit.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** True once the speech trial has been activated. */
	public static boolean isActivated() {
		return prefs().getBoolean("activated", false);
	}

	public static void showExpiredTip() {
		Toast.makeText(ApplicationInit.context, R.string.tts_trial_expired, Toast.LENGTH_LONG).show();
	}

	/** True when a speech engine is installed and can read. */
	public static boolean isTtsReady() {
		return TtsEngineManager.getInstance().isAvailable();
	}

	public static void installTts() {
		TtsEngine.requestInstall();
	}

	/** 1 or 2: the engine picked in the speech choice dialog. */
	public static void setEngineType(int type) {
		prefs().edit().putInt("engine_type", type).apply();
	}

	public static int getEngineType() {
		return prefs().getInt("engine_type", 2);
	}

	public static void setListenType(int type) {
		prefs().edit().putInt("listen_type", type).apply();
	}

	public static int getListenType() {
		return prefs().getInt("listen_type", 0);
	}

	/** Where the downloaded speech engine package is kept. */
	public static String getApkPath() {
		File dir = ApplicationInit.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = ApplicationInit.context.getFilesDir();
		}
		return new File(dir, "tts_engine.apk").getAbsolutePath();
	}
}
