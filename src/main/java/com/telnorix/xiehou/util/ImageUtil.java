/*
 * Builds the path of the app's image cache folder on external storage and creates the folders on
 * each call. The path is returned whether or not mkdirs succeeds.
 */
package com.telnorix.xiehou.util;

import android.os.Environment;

import java.io.File;

/** 图片缓存目录 */
public class ImageUtil {

	/** the cache folder (created if missing), ending in "/" */
	public static String getImgCacheUrl() {
		String path = Environment.getExternalStorageDirectory() + "/xiehou/cache/";
		new File(path).mkdirs();
		return path;
	}
}
