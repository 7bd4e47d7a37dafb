package com.example.gallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures on a background thread, keeps each loaded one, and answers on the UI thread.
 */
public class AsyncImageLoader {

	/**
	 * Entries are put only inside runnables posted to the main looper and are never removed, so a
	 * URL stays cached for the loader's life.
	 */
	private Map<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the picture at once when it was loaded before; otherwise returns null and hands it
	 * to the callback when it arrives.
	 */
	public Drawable loadDrawable(final Resources res, final String imageUrl, final ImageCallback imageCallback) {
		final Drawable cached = imageCache.get(imageUrl);
		if (cached != null) {
			// On a hit the callback also runs, synchronously, before the drawable is returned.
			imageCallback.imageLoaded(cached, imageUrl);
			return cached;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = ImgSwitchActivity.getHttpBitmap(imageUrl);
				// A failed fetch caches nothing and calls nothing back, so the next call for that
				// URL tries again.
				if (bitmap == null)
					return;
				final Drawable drawable = new BitmapDrawable(res, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// Two requests for the same URL both fetch; the later put replaces the
						// earlier drawable.
						imageCache.put(imageUrl, drawable);
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
