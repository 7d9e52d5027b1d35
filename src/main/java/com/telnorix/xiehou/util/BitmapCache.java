/*
 * Process-wide in-memory bitmap cache keyed by URL. It is created lazily by the synchronized
 * getInstance and bounded, in kilobytes, to an eighth of the heap limit.
 */
package com.telnorix.xiehou.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** 图片内存缓存 (LRU, 最多 1/8 可用内存) */
public class BitmapCache {
	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// sizes in KB, so a large heap cannot overflow the int
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bmp) {
				// Sizes are in KB to match the limit, with a minimum of 1 so tiny bitmaps still
				// count; a 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39.
				return Math.max(1, bmp.getByteCount() / 1024);
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	public void putBitmap(String url, Bitmap bmp) {
		cache.put(url, bmp);
	}

	public void clearCache() {
		cache.evictAll();
	}
}
