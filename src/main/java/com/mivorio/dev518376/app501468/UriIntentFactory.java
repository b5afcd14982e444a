package com.mivorio.dev518376.app501468;

import android.net.Uri;

/**
 * The URIs that the web page screen's intents open.
 */
public final class UriIntentFactory {
	/**
	 * The URI that the intent opens. The code is kept as the caller passes it; nothing is read from
	 * it.
	 */
	public static Uri decorate(Uri uri, int code) {
		return uri;
	}

	/**
	 * The URI to open in another app.
	 */
	public static Uri toExternalUri(Uri uri) {
		return uri;
	}
}
