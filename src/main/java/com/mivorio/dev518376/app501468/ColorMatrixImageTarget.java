/*
 * A Glide target that shows drawables in an ImageView with a color filter built from a
 * ColorMatrix. onResourceReady goes through showResource: nearly square static images are wrapped
 * in a SquaringDrawable, the filter is applied, and super hands the result to setResource. The
 * drawable is then kept so that setColorMatrix, onStart and onStop can act on it later.
 * Placeholder and error drawables arrive through setDrawable and get the same filter.
 */
package com.mivorio.dev518376.app501468;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixImageTarget extends GlideDrawableImageViewTarget {
	private ColorMatrix colorMatrix;
	/**
	 * The last resource passed to showResource. It stays null until the first load, and the null
	 * checks in setColorMatrix, onStart and onStop depend on that.
	 */
	private GlideDrawable drawable;
	/**
	 * -1 is Glide's loop-forever value, so animated resources repeat without end.
	 */
	private int loopCount = -1;

	public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void setImage(GlideDrawable resource) {
		view.setImageDrawable(resource);
	}

	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		// A null matrix leaves the current drawable untouched. A new matrix is applied at once
		// only if a resource has already been shown.
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			// mutate gives this drawable its own state, so the filter does not spread to other
			// drawables that share the same constant state.
			drawable.mutate();
			drawable.setColorFilter(cf);
			drawable.setLoopCount(loopCount);
			setImage(drawable);
		}
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		super.onLoadStarted(placeholder);
	}

	public void showResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimationAction) {
		if (!resource.isAnimated()) {
			// Example: a 500x510 view gives 0.98 (off by 0.02) and a 300x300 image gives 1.0. Both
			// fall within 0.05, so the image is wrapped at width 500.
			float screenAspectRatio = (float) view.getWidth() / (float) view.getHeight();
			float imageAspectRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			// Wrap the drawable when both the view and the image are nearly square.
			if (Math.abs(screenAspectRatio - 1) <= 0.05f && Math.abs(imageAspectRatio - 1) <= 0.05f) {
				resource = new SquaringDrawable(resource, view.getWidth());
			}
		}
		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(cf);
		}
		// super either runs the animation or calls setResource, which routes to setImage. The loop
		// count is set and start is called only after that.
		super.onResourceReady(resource, glideAnimationAction);
		drawable = resource;
		resource.setLoopCount(loopCount);
		resource.start();
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
	}

	@Override
	public final void setResource(GlideDrawable resource) {
		setImage(resource);
	}

	@Override
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
		showResource(resource, glideAnimation);
	}

	@Override
	public final void onStart() {
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public final void onLoadCleared(Drawable placeholder) {
		super.onLoadCleared(placeholder);
	}

	@Override
	public final void onStop() {
		if (drawable != null) {
			drawable.stop();
		}
	}

	private void showDrawable(Drawable drawable) {
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(cf);
		}
		view.setImageDrawable(drawable);
	}

	@Override
	public final void setDrawable(Drawable drawable) {
		showDrawable(drawable);
	}
}
