/*
 * A Glide Target that displays nothing. It only passes the request through a RequestHolder, so a
 * load can be tracked and later cleared without any view. Every load, resource and lifecycle
 * callback is an empty body, so Glide's notifications have no visible effect here.
 */
package com.mivorio.dev518376.app501468;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {
	/**
	 * Stores the Request that Glide assigns through setRequest and returns it from getRequest. The
	 * target keeps no other state.
	 */
	private RequestHolder delegate;

	public ClearingTarget(RequestHolder requestHolder) {
		delegate = requestHolder;
	}

	@Override
	public Request getRequest() {
		return delegate.getRequest();
	}

	@Override
	public void onLoadStarted(Drawable drawable) {
	}

	@Override
	public void getSize(SizeReadyCallback cb) {
        // NOTE: If you see an ILLEGAL ARGUMENT EXCEPTION here, then you need to implement getSize properly in your ClearingTarget.
		cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
	}

	@Override
	public void setRequest(Request request) {
		delegate.setRequest(request);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}
