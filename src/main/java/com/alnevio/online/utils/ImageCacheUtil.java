/*
 * Keeps decoded bitmaps in a two-level memory cache and loads missing ones from local files, app
 * assets or the network, reporting async results on the main thread. A lazily built singleton
 * sizes an LruCache from the device memory class. Entries pushed out of it move into a map of soft
 * references, and lookups check the LRU first and the soft map second. Async loads run on a fixed
 * thread pool, store the result in the LRU and post to a main-looper Handler that notifies the
 * callbacks queued in taskMap for that key. taskMap also marks keys being loaded synchronously, so
 * a second call for the same key returns without loading.
 */
package com.alnevio.online.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.global.Global;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCacheUtil {
	private static ImageCacheUtil imageCacheUtil;
	private Context context;
	public LruCache<String, Bitmap> imageLruCache;
	/**
	 * Filled by entryRemoved, which can run on pool threads during imageLruCache.put, and read on
	 * the main thread, hence the synchronized map.
	 */
	private Map<String, SoftReference<Bitmap>> imageSoftCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Budget in bytes; it stays 0, and imageLruCache stays null, when no application context
	 * exists yet.
	 */
	private int CACHE_SIZE;
	private ExecutorService executorService = Executors.newFixedThreadPool(SystemUtil.DEFAULT_THREAD_POOL_SIZE);
	private Handler handler;
	/**
	 * Each value is either the key string itself, marking a synchronous load in progress, or a
	 * synchronized list of callbacks waiting for an async load.
	 */
	private ConcurrentHashMap<String, Object> taskMap = new ConcurrentHashMap<String, Object>();

	public interface ImageCallback {

		public void imageLoaded(Bitmap bitmap);

		public void imageLoading();
	}

	public static synchronized ImageCacheUtil getInstance() {
		if (imageCacheUtil == null) {
			imageCacheUtil = new ImageCacheUtil();
		}
		return imageCacheUtil;
	}

	private ImageCacheUtil() {
		initImageLruCache();
	}
	/**
	 * When the context is null this returns early and leaves handler and imageLruCache null; the
	 * cache lookups call it again while imageLruCache is still null.
	 */
	private void initImageLruCache(){
		context = Global.getInstance().getApplicationContext();
		if(context == null){
			CACHE_SIZE = 0;
			return;
		}
		handler = new Handler(context.getMainLooper());
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
				int memClass = am.getMemoryClass();
				Log.d("SocialSdk-Online", "memClass:" + memClass);
				float percent = 0.20f;

				// The cast truncates: a memory class of 64 gives 12 (from 12.8), so a 12 MB cache;
				// 256 gives 51, capped to 32 MB.
				memClass = (int) (memClass * percent);
				
				if (memClass > 32) {
					memClass = 32;
				}
				Log.d("SocialSdk-Online", "image cache memClass:" + memClass);
				CACHE_SIZE = 1024 * 1024 * memClass;
				imageLruCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
				@Override
				protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Runs on eviction, explicit remove and replacement alike, so any bitmap leaving
				// the LRU stays reachable softly until the GC clears it.
				super.entryRemoved(evicted, key, oldValue, newValue);
				// 如果oldValue != null就将该图片加入到imageSoftCache
				if (oldValue != null && !oldValue.isRecycled()) {
				imageSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
				}
				@Override
				protected int sizeOf(String key, Bitmap value) {
				// Counts bytes so that entry sizes match the byte budget passed to the
				// constructor.
				return value.getRowBytes() * value.getHeight();
				}
			};
	}

	public void removeBitmapFromCache(String filePath) {
		Bitmap bitmap = null;
		// LRU removal fires entryRemoved, which re-adds the bitmap to the soft map, so the
		// soft-map removal must come after it.
		bitmap = imageLruCache.remove(filePath);
		imageSoftCache.remove(filePath);
		if(bitmap != null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	public synchronized boolean hasBitmapInCache(String filePath) {
		boolean hasBitmap = false;
		if(imageLruCache == null){
			initImageLruCache();
		}
		// Checks a snapshot copy, so the lookup does not count as an access and leaves the LRU
		// order unchanged.
		if (imageLruCache.snapshot().containsKey(filePath))
			hasBitmap = true;
		else if (imageSoftCache.containsKey(filePath)) {
			SoftReference<Bitmap> softReference = imageSoftCache.get(filePath);
			Bitmap bitmap = softReference.get();
			// A soft entry counts only while its bitmap has not been collected.
			if (bitmap != null) {
				hasBitmap = true;
			}
		}
		return hasBitmap;
	}
 
	public Bitmap loadBitmapFromCache(String filePath) {
		Bitmap bitmap = null;
		if(imageLruCache == null){
			initImageLruCache();
		}
		// get marks the entry most recently used; a miss or a recycled bitmap falls back to the
		// soft map, and cleared soft entries are dropped.
		bitmap = imageLruCache.get(filePath);
		if (bitmap == null || bitmap.isRecycled()) {

			if (imageSoftCache.containsKey(filePath)) {
				SoftReference<Bitmap> softReference = imageSoftCache
						.get(filePath);
				if (softReference.get() != null) {
					bitmap = softReference.get();
				} else {
					imageSoftCache.remove(filePath);
				}
			}
		}
		return bitmap;
	}

	public synchronized void evictAllToSoft() {
		if(imageLruCache != null){
			// Every entry passes through entryRemoved, so the LRU empties while its bitmaps remain
			// softly held.
			imageLruCache.evictAll();
		}
	}

	public synchronized void stopExecutorService() {
		if (!executorService.isShutdown() && !executorService.isTerminated()) {
			// Interrupts running loads and drops queued ones; clearing taskMap keeps stale keys
			// from blocking later loads, and waiting callbacks are not notified.
			executorService.shutdownNow();
			clearKey();
		}
	}

	/**
	 * Appends to an existing callback list (a null callback adds nothing); otherwise stores the
	 * key itself for a null callback or a new list holding the callback.
	 */
	private void putKey(String key, ImageCallback imageCallback) {
		if (taskMap.get(key) instanceof List) {
			if (imageCallback != null) {
				List<ImageCallback> list = (List<ImageCallback>) taskMap
						.get(key);
				list.add(imageCallback);
			}
		} else {
			if (imageCallback == null) {
				taskMap.put(key, key);
			} else {
				List<ImageCallback> list = Collections
						.synchronizedList(new ArrayList<ImageCallback>());
				list.add(imageCallback);
				taskMap.put(key, list);
			}
		}
	}

	private void removeKey(String key) {
		taskMap.remove(key);
	}

	private void clearKey() {
		taskMap.clear();
	}

	private boolean containsKey(String key) {
		return taskMap.containsKey(key);
	}
	
	/**
	 * Returns the bitmap only on a cache hit and null otherwise; the callback always hears the
	 * result through the main-thread handler, and a null path yields imageLoading then null.
	 */
	public Bitmap loadBitmap(final String filePath,final ImageCallback callback){
		Bitmap bitmap = null;
		if (filePath == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.imageLoading();
					callback.imageLoaded(null);
				}
			});
		} else if (hasBitmapInCache(filePath)) {
			bitmap = loadBitmapFromCache(filePath);
			final Bitmap bitmap1 = bitmap;
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.imageLoaded(bitmap1);
				}
			});
		} else {
			// Replaces a pool stopped by stopExecutorService so that new tasks can still be
			// submitted.
			synchronized (executorService) {
				if (executorService.isShutdown()
						|| executorService.isTerminated()) {
					executorService = Executors
							.newFixedThreadPool(SystemUtil.DEFAULT_THREAD_POOL_SIZE);
				}
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.imageLoading();
				}
			});
			// 同个任务重复添加监听
			putKey(filePath, callback);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					final Bitmap b = LoadImageUtil.getFullSizeBitmap(filePath);
					if (b != null) {
						imageLruCache.put(filePath, b);
					}
					handler.post(new Runnable() {
						public void run() {
							if (containsKey(filePath)) {
								List<ImageCallback> list = (List<ImageCallback>) taskMap
										.get(filePath);
								// The key is removed before the callbacks run, so a request made
								// from inside a callback starts a fresh load.
								removeKey(filePath);
								for (ImageCallback cb : list) {
									cb.imageLoaded(b);
								}
								list.clear();
							} else {
								removeKey(filePath);
								callback.imageLoaded(b);
							}
						}
					});
				}
			});
		}
		return bitmap;
	}

	/**
	 * A path with no file extension is rejected with a null result; an existing local file goes
	 * through loadBitmap, and anything else is cached under the URL string.
	 */
	public Bitmap loadBitmapFormUrl(final String imageUrl, final ImageCallback callback) {
		Bitmap bitmap = null;
		if (imageUrl == null
				|| FileUtil.getFileExtension(imageUrl).equals("")) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.imageLoading();
					callback.imageLoaded(null);
				}
			});
		} else {
			if (FileUtil.isFileExist(imageUrl)) {
				bitmap = loadBitmap(imageUrl,callback);
			} else {
				if (hasBitmapInCache(imageUrl)) {
					bitmap = loadBitmapFromCache(imageUrl);
					final Bitmap bitmap1 = bitmap;
					handler.post(new Runnable() {

						@Override
						public void run() {
							callback.imageLoaded(bitmap1);
						}
					});
				} else {
					synchronized (executorService) {
						if (executorService.isShutdown()
								|| executorService.isTerminated()) {
							executorService = Executors
									.newFixedThreadPool(SystemUtil.DEFAULT_THREAD_POOL_SIZE);
						}
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							callback.imageLoading();
						}
					});
					// 同个任务重复添加监听
					putKey(imageUrl, callback);
					executorService.submit(new Runnable() {
						@Override
						public void run() {
							InputStream is = null;
							Bitmap b = null;
							boolean hasSDCard = SystemUtil.isAvaiableSDCard();
							if (hasSDCard) {
								// Downloads are kept on external storage under a name derived from
								// the URL; an existing copy is decoded first and fetched again
								// only if decoding fails.
								String fileName = PublicConstant.IMAGE_CACHE_PATH
										+ FileUtil.getFileNameFormUrl(imageUrl);

								if (new File(fileName).exists()) {
									b = LoadImageUtil
											.getFullSizeBitmap(fileName);
									if (b == null) {
										is = HttpUtil.getInputStreamFromUrl(
												imageUrl, 6000);
										if (is != null) {
											FileUtil.writeFile(fileName, is);
											b = LoadImageUtil
													.getFullSizeBitmap(fileName);
										}
									}
								} else {
									is = HttpUtil.getInputStreamFromUrl(
											imageUrl, 6000);

									if (is != null) {
										FileUtil.writeFile(fileName, is);
										b = LoadImageUtil
												.getFullSizeBitmap(fileName);
									}
								}
							}
							// Decodes straight from the URL when there is no SD card, or when a
							// stream was obtained but the saved file still failed to decode; a
							// null stream gets no retry.
							if ((b == null && is != null) || !hasSDCard) {
								b = ImageUtil
										.getBitmapFromUrl(imageUrl, 6000);
							}
							final Bitmap finalBitmap = b;
							if (b != null) {
								imageLruCache.put(imageUrl, b);
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (containsKey(imageUrl)) {
										List<ImageCallback> list = (List<ImageCallback>) taskMap
												.get(imageUrl);
										removeKey(imageUrl);
										for (ImageCallback callback : list) {
											callback.imageLoaded(finalBitmap);
										}
										list.clear();
									} else {
										removeKey(imageUrl);
										callback.imageLoaded(finalBitmap);
									}
								}
							});

						}
					});
				}
			}
		}
		return bitmap;
	}

	public void putCacheImage(String key, Bitmap bitmap) {
		if (TextUtils.isEmpty(key) || bitmap == null) {
			return;
		}
		imageLruCache.put(key, bitmap);
	}

	/**
	 * Runs on the caller's thread and does not store its result in the cache; it returns null when
	 * the key is already marked in taskMap.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		if (hasBitmapInCache(path)) {
			bitmap = loadBitmapFromCache(path);
		} else {
			if (!containsKey(path)) {
				putKey(path, null);
				bitmap = ImageUtil.loadBitmap(path);
				removeKey(path);
				
			}
		}
		return bitmap;
	}

	/**
	 * Tries RES_PATH plus path on disk, then the asset at that name, then the asset under
	 * DEFUALT_RES_PATH when that differs; the result is cached under the bare path.
	 */
	public Bitmap loadResBitmap(Context context, String path) {
		Bitmap bitmap = null;
		if (hasBitmapInCache(path)) {
			bitmap = loadBitmapFromCache(path);
		} else {
			if (!containsKey(path)) {
				putKey(path, null);
				String pathName = PublicConstant.RES_PATH + path;
				File f = new File(pathName);
				if (f.exists()) {
					bitmap = ImageUtil.loadBitmap(pathName);
				} else {
					try {
						InputStream is = null;
						is = context.getAssets().open( pathName);
						bitmap = ImageUtil.loadBitmap(is);
					} catch (Exception e) {
						if (!pathName.equals(PublicConstant.DEFUALT_RES_PATH
								+ path)) {
							try {
								InputStream is = null;
								is = context.getAssets().open( PublicConstant.DEFUALT_RES_PATH
										+ path);
								bitmap = ImageUtil.loadBitmap(is);
							} catch (Exception e1) {
								Log.d("SocialSdk-Online", "资源加载失败:" + pathName);
							}
						} else {
							Log.d("SocialSdk-Online", "资源加载失败:" + pathName);
						}
					}
				}
				if (bitmap != null) {
					imageLruCache.put(path, bitmap);
				}
				removeKey(path);
			}
		}
		
		return bitmap;
	}

	public Drawable loadResDrawable(Context context, String path) {
		Drawable d = null;
		if (context == null || StringUtil.isBlank(path)) {
			return d;
		}
			Bitmap bitmap = loadResBitmap(context, path);
			// ".9.png" anywhere in the path selects the nine-patch conversion.
			if (path.lastIndexOf(".9.png") != -1) {
				d = ImageUtil.bitmapToNinePatchDrawable(context, bitmap);
			} else {
				d =ImageUtil.bitmapToResDrawable(context, bitmap);
			}
		return d;
	}
	

	public StateListDrawable getStateListDrawable(Context ctx,
			String picNormal, String picPressed) {

		// State sets are matched in the order added and the first match wins; pressed, selected
		// and checked use picPressed, and a disabled view matches no set.
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[] { android.R.attr.state_pressed },
				loadResDrawable(ctx, picPressed));
		listDrawable.addState(new int[] { android.R.attr.state_selected },
				loadResDrawable(ctx, picPressed));
		listDrawable.addState(new int[] { android.R.attr.state_checked },
				loadResDrawable(ctx, picPressed));
		listDrawable.addState(new int[] { android.R.attr.state_enabled },
				loadResDrawable(ctx, picNormal));

		return listDrawable;
	}
	
	public ColorStateList getStateListColorDrawable(Context ctx,
			int normalColor, int pressColor) {
		int[] colors = new int[] { pressColor, pressColor, pressColor, normalColor };
		int[][] states = new int[4][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_selected };
		states[2] = new int[] { android.R.attr.state_checked };
		// The empty set matches every state, so it must stay last, and each index of colors pairs
		// with the same index of states.
		states[3] = new int[] {};

		return new ColorStateList(states, colors);
	}

}
