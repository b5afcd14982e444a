package com.mivorio.dev518376.app501468;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up the theme resource that an activity runs with: its own from the manifest, or else the
 * application's.
 */
public final class ThemeHelper {
	public static int resolveTheme(Context context) {
		if (context instanceof Activity) {
			try {
				return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return context.getApplicationInfo().theme;
	}
}
