package com.fenlevel.swreader;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
