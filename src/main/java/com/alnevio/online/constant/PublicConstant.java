package com.alnevio.online.constant;

import android.os.Environment;

/**
 * Paths of the social SDK's assets and of its files on external storage, and shared colours.
 */
public class PublicConstant {

	/** Assets folder of the SDK's images; names are appended to it. */
	public static final String RES_PATH = "social/res/";

	/** Assets folder tried when an image is not under RES_PATH. */
	public static final String DEFUALT_RES_PATH = "social/res/";

	/** Chinese strings file in assets. */
	public static final String STRING_ZN_PATH = "social/strings_zh.properties";

	/** Folder of everything the SDK writes; "clear cache" deletes it. */
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/social/cache";

	/** Downloaded and compressed images. */
	public static final String IMAGE_CACHE_PATH = CACHE_PATH + "/image/";

	/** Recorded voice messages. */
	public static final String AUDIO_CACHE_PATH = CACHE_PATH + "/audio/";

	/** Background of the SDK's pages. */
	public static final int DEFAULT_BACKGROUD_COLOR = 0xFFF0F0F0;
}
