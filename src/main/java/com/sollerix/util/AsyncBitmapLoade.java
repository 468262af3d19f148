package com.sollerix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loads pictures from the network in the background and keeps them for the next call. */
public class AsyncBitmapLoade {
	private static Map<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Returns the picture at imageURL if it is kept already. Otherwise returns null, loads it on a
	 * background thread and, once it has it, hands it to imageCallBack on the main thread.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		SoftReference<Bitmap> kept = cache.get(imageURL);
		if (kept != null && kept.get() != null) {
			return kept.get();
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageURL).openConnection();
					final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					conn.disconnect();
					if (bitmap != null) {
						cache.put(imageURL, new SoftReference<Bitmap>(bitmap));
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageCallBack.imageLoad(imageView, bitmap);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}
}
