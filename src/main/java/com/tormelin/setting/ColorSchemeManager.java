package com.tormelin.setting;

/** The colour scheme in use by the reader, as chosen from the scheme screens. */
public class ColorSchemeManager {

	private static ColorSchemeManager instance;

	private ColorSchemeManager() {
	}

	public static synchronized ColorSchemeManager getInstance() {
		if (instance == null) {
			instance = new ColorSchemeManager();
		}
		return instance;
	}

	public String getCurrentSchemeName() {
		return ReadSettings.getInstance().getSchemeName();
	}

	public boolean isCurrent(ColorScheme scheme) {
		return scheme != null && scheme.getName() != null && scheme.getName().equals(getCurrentSchemeName());
	}

	/** Makes the scheme the one the reader shows. */
	public void apply(ColorScheme scheme) {
		ColorScheme.apply(scheme);
	}
}
