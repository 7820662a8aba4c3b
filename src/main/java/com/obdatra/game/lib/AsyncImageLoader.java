/*
 * Loads app icon bitmaps for list rows by checking three sources in order: the shared icon cache
 * in UpdateOnlineAppsHelper, then a bundled drawable, then an HTTP download on a new thread.
 * loadDrawableAndUpdateUI returns a cached or bundled bitmap at once. When it has to download, it
 * returns null and later passes the result through a Handler to the caller's ImageCallback.
 * loadDrawableAtBg follows the same order but only fills the cache, using a low-priority thread.
 * Both methods key the cache by image URL, so a bundled drawable is also stored under its URL.
 */
package com.obdatra.game.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	private static final boolean DEBUG = false;

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Receives the downloaded bitmap, which may be null, together with the ImageView given to
	 * loadDrawableAndUpdateUI.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, ImageView imageView);
	}

	public Bitmap loadDrawableAndUpdateUI(final Context context, final String pkgName, final String imageUrl,
			final ImageView imageView, final ImageCallback imageCallback) {

		Bitmap r = null;
		// An empty URL gives null with no lookup, no download and no callback.
		if (imageUrl.equals("")) {
			r = null;
		} else {
			
			// A cache hit returns at once, and the callback is never called.
			if (UpdateOnlineAppsHelper.sIconsCache.get(imageUrl) != null) {
				r = UpdateOnlineAppsHelper.sIconsCache.get(imageUrl);

				if( r != null ) {
					return r;
				}
			}

			// Built on the calling thread, so handleMessage and the callback run on that thread's
			// looper, which is the UI thread when called from getView.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (imageCallback != null) {
						imageCallback.imageLoaded((Bitmap) message.obj, imageView);
					}
				}
			};

			// For example, package "com.example.game" is looked up as drawable "com_example_game"
			// in the host app's own package.
			String name = pkgName.replace(".", "_");
			int rid = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (rid != 0) {
				r = BitmapFactory.decodeResource(context.getResources(), rid);
				// Stored under the URL, not the package, so the next call for this URL hits the
				// cache above.
				UpdateOnlineAppsHelper.sIconsCache.put(imageUrl, r);
			} else {
				Thread t = new Thread() {
					@Override
					public void run() {
						Bitmap drawable = loadImageFromUrl(imageUrl);
						// If the download fails, this falls back to whatever the cache holds now,
						// perhaps filled by another thread meanwhile. The message is sent even
						// when the result is null.
						if (drawable == null) {
							drawable = UpdateOnlineAppsHelper.sIconsCache.get(imageUrl);
						} else  {
							UpdateOnlineAppsHelper.sIconsCache.put(imageUrl, drawable);
						}
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				};
				// Uses maximum priority because a visible row is waiting, unlike the
				// minimum-priority prefetch in loadDrawableAtBg.
				t.setPriority(Thread.MAX_PRIORITY);
				t.start();
			}
		}
		// Null here means either an empty URL or a download that is still running.
		return r;
	}

	public void loadDrawableAtBg(final Context context, final String pkgName, final String imageUrl) {

		if (imageUrl.equals("")) {
		} else {
			
			if (UpdateOnlineAppsHelper.sIconsCache.get(imageUrl) != null) {
				return;
			}

			String name = pkgName.replace(".", "_");
			int rid = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (rid != 0) {
				Bitmap d = BitmapFactory.decodeResource(context.getResources(), rid);
				UpdateOnlineAppsHelper.sIconsCache.put(imageUrl, d);
			} else {
				Thread t = new Thread() {
					@Override
					public void run() {
						Bitmap drawable = loadImageFromUrl(imageUrl);
						// A failed download leaves the cache unchanged, so a later call tries
						// again.
						if (drawable != null) {
							UpdateOnlineAppsHelper.sIconsCache.put(imageUrl, drawable);
						}
					}
				};

				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			}
		}
	}

	/**
	 * Returns null when the server sends no Content-Length, on a URL or I/O error, or when the
	 * bytes don't decode; the connection is closed in every case.
	 */
	public Bitmap loadImageFromUrl(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL pictureUrl = new URL(url);
			
			conn = (HttpURLConnection) pictureUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			int fileLength = conn.getContentLength();
			if (fileLength < 0)
				return null;
			
			ByteArrayOutputStream picStream = new ByteArrayOutputStream();
			byte[] temp = new byte[512];
			int readLen = 0;
			int destPos = 0;

			// Reads at most 512 bytes each time and never past Content-Length. For example, 1300
			// bytes are read as 512, 512, then 276. The loop also stops early if read returns 0 or
			// -1.
			while (destPos < fileLength
					&& (readLen = is.read(temp, 0, Math.min(temp.length, fileLength - destPos))) > 0) {
				picStream.write(temp, 0, readLen);
				destPos += readLen;
			}

			byte[] picArray = picStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(picArray, 0, picArray.length);

			return bitmap;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
}
