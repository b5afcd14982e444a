package com.mivorio.dev518376.app501468;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, puts it in the ImageCache and shows it in the view,
 * if the view's tag still holds the asset's path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView view;
	private final String path;
	private final ImageCache cache;

	public ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
		cache = ImageCache.getInstance(view.getContext());
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream stream = cache.getContext().getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			return bitmap != null ? new BitmapDrawable(cache.getContext().getResources(), bitmap) : null;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null) {
			cache.put(path, drawable);
			if (path.equals(view.getTag())) {
				view.setImageDrawable(drawable);
				view.setTag(null);
			}
		}
	}
}
