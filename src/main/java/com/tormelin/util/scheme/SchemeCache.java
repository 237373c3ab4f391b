package com.tormelin.util.scheme;

import com.tormelin.setting.ColorScheme;
import com.tormelin.skin.scheme.SchemeApplier;

import java.io.IOException;

/** Keeps colour schemes in the SettingScheme folder, where the reader lists its schemes from. */
public class SchemeCache {

	private SchemeCache() {
	}

	/** Writes each scheme (null slots skipped); the first failure stops and is thrown. */
	public static void save(ColorScheme[] schemes) throws IOException {
		if (schemes == null) {
			return;
		}
		for (ColorScheme scheme : schemes) {
			if (scheme != null) {
				SchemeApplier.install(scheme);
			}
		}
	}
}
