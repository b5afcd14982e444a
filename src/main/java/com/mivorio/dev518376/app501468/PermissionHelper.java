package com.mivorio.dev518376.app501468;

import android.app.Activity;
import android.content.Intent;

/**
 * The fallback of the "set as wallpaper" flow, for when no app takes the ATTACH_DATA chooser: the
 * system's wallpaper picker, where the device has one.
 */
public final class PermissionHelper {

	/**
	 * Whether the chooser flow is used even where the platform predates it.
	 */
	public static boolean isChooserPreferred() {
		return false;
	}

	public static boolean canHandleFallback() {
		return wallpaperPicker().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void handleFallback(Activity activity) {
		activity.startActivity(wallpaperPicker());
	}

	private static Intent wallpaperPicker() {
		return new Intent(Intent.ACTION_SET_WALLPAPER);
	}
}
