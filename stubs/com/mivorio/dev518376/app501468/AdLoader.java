// Stand-in for the ad service: there is no ad network here, so the banner space stays empty.
package com.mivorio.dev518376.app501468;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
	public static void loadBannerAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
	}
}
