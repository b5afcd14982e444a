package com.mivorio.dev518376.app501468;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView target that applies an optional color matrix to each drawable it shows. It keeps the
 * last drawable so later matrix changes can apply to it.
 */
public class ColorMatrixImageTarget extends com.bumptech.glide.f.b.c {
	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.a.b drawable;
	private int loopCount = -1;

	public ColorMatrixImageTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void setImage(com.bumptech.glide.load.resource.a.b resource) {
		((ImageView) h).setImageDrawable(resource);
	}

	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			// mutate() comes before setting the filter so the filter does not reach other
			// drawables that share the same state.
			drawable.mutate();
			drawable.setColorFilter(cf);
			drawable.a(loopCount);
			setImage(drawable);
		}
	}

	@Override
	public void a(Drawable placeholder) {
		super.a(placeholder);
	}

	public void showResource(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimationAction) {
		if (!resource.a()) {
			// Both ratios must lie within 0.05 of 1. For example, a 100x103 view gives 0.97. A
			// zero height gives infinity or NaN, which never passes.
			float screenAspectRatio = (float) h.getWidth() / (float) h.getHeight();
			float imageAspectRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			// Wrap the drawable when both the view and the image are nearly square.
			if (Math.abs(screenAspectRatio - 1) <= 0.05f && Math.abs(imageAspectRatio - 1) <= 0.05f) {
				resource = new com.bumptech.glide.f.b.h(resource, h.getWidth());
			}
		}
		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(cf);
		}
		super.a(resource, glideAnimationAction);
		// Stored so setColorMatrix and the start and stop callbacks act on the image now shown.
		drawable = resource;
		resource.a(loopCount);
		resource.start();
	}

	@Override
	public void a(Exception e, Drawable errorDrawable) {
		super.a(e, errorDrawable);
	}

	@Override
	public final void a(Object paramObject) {
		setImage((com.bumptech.glide.load.resource.a.b) paramObject);
	}

	@Override
	public void a(Object paramObject, com.bumptech.glide.f.a.c paramc) {
		showResource((com.bumptech.glide.load.resource.a.b) paramObject, paramc);
	}

	@Override
	public final void b() {
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	public final void b(Drawable placeholder) {
		super.b(placeholder);
	}

	@Override
	public final void c() {
		if (drawable != null) {
			drawable.stop();
		}
	}

	private void setDrawable(Drawable drawable) {
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(cf);
		}
		((ImageView) h).setImageDrawable(drawable);
	}

	@Override
	public final void c(Drawable drawable) {
		setDrawable(drawable);
	}
}
