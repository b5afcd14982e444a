/*
 * Holds static audio state shared by all users of the class: a local broadcast manager, a pending
 * flag, the last received audio item and a receiver. When a broadcast carries the expected action,
 * the receiver parses the playback state extra. If that state is Paused and a request is pending,
 * it stores the parcelable item and clears the flag.
 */
package com.mivorio.dev518376.app501468;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;
    static boolean audioPending = false;
    static AudioItem currentAudio = null;
    static AudioServiceReceiver audioReceiver = null;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                // Enum.valueOf throws if the extra is null or is not a PlaybackState name.
                switch (AudioPlayerService.PlaybackState.valueOf(state)) {
                    case Paused:
                        if (audioPending) {
                            currentAudio = (AudioItem) intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
