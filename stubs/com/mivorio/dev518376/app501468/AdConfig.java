// Stand-in for the ad service's settings: the places in the app where a banner may show.
package com.mivorio.dev518376.app501468;

public final class AdConfig {
	public enum Placement {
		CONTENT
	}
}
