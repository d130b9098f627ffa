/*
 * Passes a file straight to ImageUtil.loadBitmap, with no sampling or scaling.
 */
package com.alnevio.online.utils;

import android.graphics.Bitmap;

/**
 * Decodes image files at their own size.
 */
public class LoadImageUtil {

	/** The file's bitmap; null when it is no image or memory runs out. */
	public static Bitmap getFullSizeBitmap(String filePath) {
		return ImageUtil.loadBitmap(filePath);
	}
}
