// Stand-in for the analytics services (Google Analytics and Flurry): it writes each event to the log.
package com.mivorio.dev518376.app501468;

import android.util.Log;

public final class AnalyticsTracker {
	private static final String TAG = "AnalyticsTracker";

	public static void trackScreenAndEventInGoogleAnalytics(String category, String action, String label) {
		Log.i(TAG, "Google Analytics event: " + category + " / " + action + " / " + label);
	}

	public static void trackScreenAndEventInFlurry(String category, String action) {
		Log.i(TAG, "Flurry event: " + category + " / " + action);
	}
}
