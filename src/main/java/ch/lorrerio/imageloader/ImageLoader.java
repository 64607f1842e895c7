/*
 * Shows pictures from URLs on image views without blocking the UI thread. DisplayImage records in
 * a weak map the URL each view last asked for, sets no_image, and hands getBitmap to a pool of
 * three threads. getBitmap tries the in-memory map, then the cached file, and downloads into that
 * file only when it is absent. The result is posted back to the main looper and set only if the
 * view still wants that URL, so a view reused for another URL never shows the older picture.
 */
package ch.lorrerio.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import ch.lorrerio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from URLs on image views. The view gets no_image at once; the picture is then
 * taken off the UI thread from memory, else from the FileCache, else downloaded into the cache,
 * and set on the UI thread when the view still waits for that URL.
 */
public class ImageLoader {

	/**
	 * Synchronized because the three pool threads read and write it at the same time; decoded
	 * bitmaps are kept here keyed by URL.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views the UI no longer holds be collected; the value is the latest URL asked
	 * for that view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FileCache fileCache;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// A later call for the same view overwrites this URL, which is what the check on the UI
		// thread compares against.
		imageViews.put(imageView, url);
		imageView.setImageResource(R.drawable.no_image);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// Example: a view asks for A, then B; when A's task ends, imageViews gives
						// B, so A's bitmap is dropped and the view waits for B.
						if (bitmap != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			return bitmap;

		File file = fileCache.getFile(url);
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = is.read(buffer)) != -1;)
					os.write(buffer, 0, n);
				os.close();
				is.close();
			}
			// decodeFile gives null for bytes it cannot decode; then nothing is cached in memory,
			// null is returned and the view keeps no_image.
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null)
				memoryCache.put(url, bitmap);
		} catch (Exception e) {
			Log.v("ImageLoader", "Could not load " + url + ": " + e.getMessage());
			// Deleting the file, which may hold a partial download, makes the next request
			// download again instead of decoding a truncated file.
			file.delete();
		}
		return bitmap;
	}
}
