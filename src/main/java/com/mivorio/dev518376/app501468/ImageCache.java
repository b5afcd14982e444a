package com.mivorio.dev518376.app501468;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * The process's cache of decoded asset images, by asset path, sized to an eighth of the memory
 * the app may use.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> drawables;

	private ImageCache(Context context) {
		this.context = context;
		drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached image of the asset, or null after starting the task that loads it.
	 */
	public BitmapDrawable getCachedDrawable(String path, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	Context getContext() {
		return context;
	}

	void put(String path, BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
