package com.sollerix.util;

import android.app.Application;

/**
 * The application: gives its context to the classes that have none of their own.
 */
public class ContextUtil extends Application {

	private static ContextUtil instance;

	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
