package com.tormelin.setting;

import android.content.Context;

import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The colour schemes the reader can use: the built-in ones of assets/TextBackImage and the ones
 * saved under the SettingScheme folder (one folder with a scheme.ini each).
 */
public class ColorSchemeStore {

	private static ColorSchemeStore instance;

	private ColorSchemeStore() {
	}

	public static synchronized ColorSchemeStore getInstance(Context context) {
		if (instance == null) {
			instance = new ColorSchemeStore();
		}
		return instance;
	}

	public List<ColorScheme> getSchemes() {
		List<ColorScheme> schemes = new ArrayList<ColorScheme>();
		for (ColorScheme scheme : BackPageSchemes.loadAllSchemes()) {
			if (scheme != null && scheme.getName() != null) {
				schemes.add(scheme);
			}
		}
		File[] dirs = new File(StoragePaths.getPath("/SettingScheme/")).listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				ColorScheme scheme = dir.isDirectory() ? BackPageSchemes.loadSchemeFromFile(dir) : null;
				if (scheme != null && scheme.getName() != null) {
					schemes.add(scheme);
				}
			}
		}
		return schemes;
	}
}
