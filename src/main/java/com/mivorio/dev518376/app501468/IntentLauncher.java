package com.mivorio.dev518376.app501468;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from another screen.
 */
public final class IntentLauncher {
	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
