package com.mivorio.dev518376.app501468;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What this device allows, and the intents that hand a link to another app or to one of the
 * app's own screens.
 */
public final class DeviceCapabilities {

	/**
	 * True where this device takes no wallpaper from apps.
	 */
	public static boolean isRestricted() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return !wallpaperManager.isWallpaperSupported() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
	}

	/**
	 * The messaging intent for an sms: or smsto: link.
	 */
	public static Intent createIntent(Uri uri, String scheme) {
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/**
	 * Starts the app's screen that a mivorio://ScreenName link names. False where it names none.
	 */
	public static boolean handleAppUri(Activity activity, Uri uri) {
		try {
			Class<?> screen = Class.forName(DeviceCapabilities.class.getPackage().getName() + "." + uri.getHost());
			if (Activity.class.isAssignableFrom(screen)) {
				activity.startActivity(new Intent(activity, screen));
				return true;
			}
		} catch (ClassNotFoundException e) {
		}
		return false;
	}

	/**
	 * Views the URL in another app; throws ActivityNotFoundException where none takes it.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
