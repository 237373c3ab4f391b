package com.tormelin.changdulib.app;

import android.content.Context;

import com.tormelin.frame.AppContextHolder;

/** The application context as the library sees it: the one the Application hands to AppContextHolder. */
public class AppContext {

	public static Context getContext() {
		return AppContextHolder.appContext;
	}
}
