/*
 * fetchDrawable downloads and decodes an image synchronously. fetchDrawableOnThread runs that in
 * an AsyncTask on the thread pool and puts the result into an ImageView. The cache map belongs to
 * each ImageManager instance, is keyed by URL, and is filled only when the caller asks for
 * caching.
 */
package com.talnelio.adozioni.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scarica le immagini dal web; quelle chieste con cache restano in memoria per url.
 */
public class ImageManager {

	/**
	 * A ConcurrentHashMap, because several tasks may read and write it at once; entries are never
	 * removed, so cached bitmaps stay in memory as long as this instance does.
	 */
	private Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();

	/**
	 * Scarica e decodifica l'immagine; null se manca l'url o il download non riesce.
	 */
	public Bitmap fetchDrawable(String url) {
		if (Utils.isNullOrEmpty(url)) {
			return null;
		}
		try {
			InputStream is = new URL(url).openStream();
			try {
				// decodeStream returns null for data it cannot decode, which the caller sees the
				// same way as a failed download.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "Immagine non disponibile: " + url, e);
			return null;
		}
	}

	/**
	 * Come l'altra forma; una view senza immagine viene nascosta.
	 */
	public void fetchDrawableOnThread(String url, ImageView imageView, boolean useCache) {
		fetchDrawableOnThread(url, imageView, useCache, true);
	}

	/**
	 * Scarica fuori dal thread della UI e mostra l'immagine nel thread della UI.
	 * useCache: l'immagine resta in memoria e le richieste seguenti dello stesso url non la
	 * riscaricano. hideIfMissing: se l'immagine non si puo' avere la view viene nascosta.
	 */
	public void fetchDrawableOnThread(final String url, final ImageView imageView, final boolean useCache,
			final boolean hideIfMissing) {
		// THREAD_POOL_EXECUTOR lets several images load in parallel instead of waiting behind
		// other AsyncTasks.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// ConcurrentHashMap rejects null keys, hence the url check before get.
				Bitmap bitmap = (useCache && url != null) ? cache.get(url) : null;
				if (bitmap == null) {
					bitmap = fetchDrawable(url);
					// Failures are not cached, so a later request for the same URL tries again;
					// two tasks started together for one URL may both download it.
					if (useCache && bitmap != null) {
						cache.put(url, bitmap);
					}
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// onPostExecute runs on the UI thread, so the view is only touched there.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else if (hideIfMissing) {
					imageView.setVisibility(View.GONE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
