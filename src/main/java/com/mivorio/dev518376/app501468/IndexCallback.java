package com.mivorio.dev518376.app501468;

/**
 * Told which entry of the photo index was selected.
 */
public interface IndexCallback {
	void onIndexSelected(int position);
}
