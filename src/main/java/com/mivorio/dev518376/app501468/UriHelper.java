package com.mivorio.dev518376.app501468;

import android.net.Uri;

/**
 * Tells the web page screen's links apart and formats them for messages.
 */
public final class UriHelper {
	/**
	 * The scheme of the app's own links, such as mivorio://Gallery67400.
	 */
	public static final String APP_SCHEME = "mivorio";

	private static final int MAX_DISPLAY_LENGTH = 50;

	public static boolean isAppUri(Uri uri) {
		return APP_SCHEME.equals(uri.getScheme());
	}

	public static String getDisplayUrl(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/**
	 * The tel: URI that the dialer opens: the number, without any fragment.
	 */
	public static Uri getDialUri(Uri uri) {
		return Uri.parse("tel:" + uri.getSchemeSpecificPart());
	}

	/**
	 * Links to the app's own files load in the web view even when links open externally.
	 */
	public static boolean shouldStayInApp(Uri uri) {
		return "file".equals(uri.getScheme());
	}

	public static String shortenForDisplay(String url) {
		return url.length() <= MAX_DISPLAY_LENGTH ? url : url.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
	}
}
