package com.mivorio.dev518376.app501468;

import android.app.Application;

/**
 * The app's Application; getInstance() gives the running one to static code and the providers.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
