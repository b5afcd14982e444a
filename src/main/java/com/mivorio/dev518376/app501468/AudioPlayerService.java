package com.mivorio.dev518376.app501468;

/**
 * The audio player, of which the app uses the states that its broadcasts report.
 */
public final class AudioPlayerService {
	public enum PlaybackState {
		Playing, Paused, Stopped
	}
}
