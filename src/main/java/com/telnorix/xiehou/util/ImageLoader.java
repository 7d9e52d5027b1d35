/*
 * Shows a placeholder in an ImageView at once, then replaces it with a bitmap taken from
 * BitmapCache or fetched over HTTP on a shared pool of three worker threads. loadImage tags the
 * view with its url before doing anything else. The worker caches the decoded bitmap and posts
 * back to the main looper, where the tag is compared so that a view since reused for another url
 * keeps its newer image. A failed download caches nothing and leaves the placeholder in place.
 */
package com.telnorix.xiehou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 网络图片加载: 先显示默认图, 下载后换上 (BitmapCache 缓存) */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader instance shares these three threads; daemon threads never hold
	 * the JVM open.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * 0 means no placeholder is set, and the view keeps whatever drawable it had. The value
	 * persists for every later call on the same instance.
	 */
	private int defaultRes;

	/** 设置默认图片 */
	public ImageLoader defaultImage(int resId) {
		defaultRes = resId;
		return this;
	}

	/**
	 * Runs on the main thread, because it changes the view directly before handing the download to
	 * the pool.
	 */
	public void loadImage(final String url, final ImageView iv, ScaleType whileDefault, final ScaleType loaded) {
		if (iv == null) {
			return;
		}
		// The tag is set first, even for a null url, so a result still on its way for an earlier
		// url fails the tag check and is dropped.
		iv.setTag(url);
		iv.setScaleType(whileDefault);
		if (defaultRes != 0) {
			iv.setImageResource(defaultRes);
		}
		if (url == null) {
			return;
		}
		// A cache hit is shown synchronously, and no thread is used.
		Bitmap cached = BitmapCache.getInstance().getBitmap(url);
		if (cached != null) {
			show(iv, cached, loaded);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// download gives null on a non-200 status, on any exception, or when the stream
				// can't be decoded.
				final Bitmap bmp = download(url);
				if (bmp == null) {
					return; // 失败: 保留默认图
				}
				BitmapCache.getInstance().putBitmap(url, bmp);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// the view may have been given another url meanwhile
						if (url.equals(iv.getTag())) {
							show(iv, bmp, loaded);
						}
					}
				});
			}
		});
	}

	private static void show(ImageView iv, Bitmap bmp, ScaleType scale) {
		iv.setScaleType(scale);
		iv.setImageBitmap(bmp);
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each wait at most 10 s; the finally block disconnects on every
			// path, including early returns.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
