package com.mivorio.dev518376.app501468;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Target that only stores and returns its request through the given RequestHolder. All other
 * callbacks do nothing.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
	private RequestHolder delegate;

	public ClearingTarget(RequestHolder requestHolder) {
		delegate = requestHolder;
	}

	@Override
	public b_2 a() {
		return delegate.getRequest();
	}

	@Override
	public void a(Drawable drawable) {
	}

	@Override
	public void a(com.bumptech.glide.f.b.g cb) {
        // NOTE: If you see an ILLEGAL ARGUMENT EXCEPTION here, then you need to implement getSize properly in your ClearingTarget.
		cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
		// Reports Integer.MIN_VALUE for both dimensions, then always throws.
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {
	}

	@Override
	public void a(b_2 request) {
		delegate.setRequest(request);
	}

	@Override
	public void a(Exception e, Drawable errorDrawable) {
	}

	@Override
	public void b() {
	}

	@Override
	public void b(Drawable placeholder) {
	}

	@Override
	public void c() {
	}

	@Override
	public void e_() {
	}
}
