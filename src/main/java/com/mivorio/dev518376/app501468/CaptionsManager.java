/*
 * Shows or hides a caption view, either at once or by fading its alpha over the platform's short
 * animation time, which from reads once.
 */
package com.mivorio.dev518376.app501468;

import android.content.Context;
import android.view.View;

/**
 * Shows and hides the photo pages' captions, with a fade where asked.
 */
public final class CaptionsManager {
	private final long fadeDuration;

	private CaptionsManager(long fadeDuration) {
		this.fadeDuration = fadeDuration;
	}

	public static CaptionsManager from(Context context) {
		return new CaptionsManager(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
	}

	public void setCaptionVisible(final View caption, final boolean visible, boolean animate) {
		// Cancelling first keeps an earlier fade's end action from running, since an end action
		// runs only when its animation ends normally.
		caption.animate().cancel();
		if (!animate) {
			caption.setAlpha(1f);
			caption.setVisibility(visible ? View.VISIBLE : View.GONE);
			return;
		}
		caption.setVisibility(View.VISIBLE);
		caption.setAlpha(visible ? 0f : 1f);
		// When the fade ends, the non-animated branch runs, so a fade-out ends GONE and every path
		// leaves alpha at 1.
		caption.animate().alpha(visible ? 1f : 0f).setDuration(fadeDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				setCaptionVisible(caption, visible, false);
			}
		});
	}
}
