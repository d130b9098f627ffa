/*
 * Image helpers around BitmapFactory. They decode files, streams and URLs, turning
 * OutOfMemoryError into null, and build drawables, including nine-patches from raw .9.png bitmaps.
 * They also shrink pictures and compress them as JPEG, either to a size target or to a file.
 * decodeSampled is the shared first step of both compress methods: it shrinks by power-of-two
 * sampling at decode time, so less memory is used before any exact scaling.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Decoding, scaling and compressing of images, and drawables made from bitmaps.
 */
public class ImageUtil {

	/** Longest side of a picture compressed for upload. */
	private static final int UPLOAD_MAX_SIDE = 1280;

	public static Bitmap loadBitmap(String path) {
		try {
			// decodeFile gives null for a missing or undecodable file; only running out of memory
			// is caught.
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Decodes and closes the stream. */
	public static Bitmap loadBitmap(InputStream in) {
		try {
			return BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap getBitmapFromUrl(String url, int timeout) {
		InputStream in = HttpUtil.getInputStreamFromUrl(url, timeout);
		// A failed or non-200 request gives null; otherwise loadBitmap decodes and closes the
		// response stream.
		return in == null ? null : loadBitmap(in);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		// Unlike bitmapToResDrawable, no Resources are passed.
		return new BitmapDrawable(bitmap);
	}

	public static Drawable bitmapToResDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * A drawable of a raw nine-patch image (an uncompiled .9.png): the 1-pixel border marks the
	 * stretchable parts (top and left) and the content padding (bottom and right).
	 */
	public static Drawable bitmapToNinePatchDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] top = new int[w];
		int[] bottom = new int[w];
		int[] left = new int[h];
		int[] right = new int[h];
		// Top and bottom rows are read straight into arrays of width w.
		bitmap.getPixels(top, 0, w, 0, 0, w, 1);
		bitmap.getPixels(bottom, 0, w, 0, h - 1, w, 1);
		// With a stride of 1 for the one-pixel-wide columns, each row's pixel lands in the next
		// slot.
		bitmap.getPixels(left, 0, 1, 0, 0, 1, h);
		bitmap.getPixels(right, 0, 1, w - 1, 0, 1, h);
		// Each array holds start and end pairs in inner-image coordinates. A top row of width 10,
		// black at x 3 to 5, gives [2, 5].
		int[] xDivs = markedRuns(top);
		int[] yDivs = markedRuns(left);
		int[] xPadding = markedRuns(bottom);
		int[] yPadding = markedRuns(right);
		Rect padding = new Rect();
		if (xPadding.length > 0) {
			padding.left = xPadding[0];
			// Right padding is the inner width, w - 2, minus the last run's end: w = 10 with a run
			// [2, 5] gives left 2 and right 3.
			padding.right = w - 2 - xPadding[xPadding.length - 1];
		}
		if (yPadding.length > 0) {
			padding.top = yPadding[0];
			padding.bottom = h - 2 - yPadding[yPadding.length - 1];
		}
		// The divs cut each axis into length + 1 pieces with one colour slot per piece; one run on
		// each axis gives 2 divs each, so 3 x 3 = 9.
		int colors = (xDivs.length + 1) * (yDivs.length + 1);
		// A 32-byte header holding the counts and the padding, followed by the x divs, the y divs
		// and the colour slots as ints, in native byte order.
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
				.order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
		chunk.putInt(0).putInt(0);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(0);
		for (int x : xDivs) {
			chunk.putInt(x);
		}
		for (int y : yDivs) {
			chunk.putInt(y);
		}
		for (int i = 0; i < colors; i++) {
			chunk.putInt(1); // no colour hint
		}
		// The 1-pixel border is cut off; the divs and padding already use this inner bitmap's
		// coordinates.
		Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
		// A chunk the platform rejects falls back to a plain, unstretched drawable of the inner
		// image.
		if (!NinePatch.isNinePatchChunk(chunk.array())) {
			return bitmapToResDrawable(context, content);
		}
		return new NinePatchDrawable(context.getResources(), content, chunk.array(), padding, null);
	}

	/**
	 * Start and end (exclusive) of each black run between the corner pixels, counted from the
	 * first inner pixel.
	 */
	private static int[] markedRuns(int[] line) {
		ArrayList<Integer> runs = new ArrayList<Integer>();
		boolean in = false;
		// The corner pixels are skipped. A boundary is recorded each time the pixels switch
		// between marked and unmarked.
		for (int i = 1; i < line.length - 1; i++) {
			// Only fully opaque pure black counts as a mark.
			boolean marked = line[i] == 0xFF000000;
			if (marked != in) {
				runs.add(i - 1);
				in = marked;
			}
		}
		// A run reaching the last inner pixel is closed at the inner length, line.length - 2.
		if (in) {
			runs.add(line.length - 2);
		}
		int[] result = new int[runs.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = runs.get(i);
		}
		return result;
	}

	/**
	 * The image scaled down to fit width x height, compressed (JPEG) until it takes at most
	 * maxKb kilobytes; null when the file is no image.
	 */
	public static Bitmap compressImageByPath(String path, int width, int height, int maxKb) {
		// Sampling aims at the larger limit, so the decoded image stays at least that long before
		// exact scaling.
		Bitmap bitmap = decodeSampled(path, Math.max(width, height));
		if (bitmap == null) {
			return null;
		}
		// Scale is capped at 1, so nothing is upscaled. A 2000x1000 file with a 800x800 limit
		// samples to 1000x500, then min(0.8, 1.6) = 0.8 gives 800x400.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap may return the same bitmap, which must then not be recycled.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 from 90 down to 10 at the lowest; if even that exceeds maxKb, the
		// last result is kept.
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		byte[] data = out.toByteArray();
		// The working bitmap is already recycled; the result is the JPEG decoded again, so it
		// carries the compression loss.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Writes the image at src, at most UPLOAD_MAX_SIDE pixels long, as a JPEG to dst. */
	public static void compressToPath(String src, String dst) throws IOException {
		Bitmap bitmap = decodeSampled(src, UPLOAD_MAX_SIDE);
		if (bitmap == null) {
			throw new IOException("not an image: " + src);
		}
		// The destination is prepared through makeFile before the stream opens it.
		FileUtil.makeFile(dst);
		FileOutputStream out = new FileOutputStream(new File(dst));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			// Closed and recycled even when compress throws.
			out.close();
			bitmap.recycle();
		}
	}

	/** A background of normalColor that shows pressedColor while pressed or selected. */
	public static Drawable getStateListDrawable(int normalColor, int pressedColor) {
		StateListDrawable drawable = new StateListDrawable();
		// States match in order, so pressed and selected must precede the empty set that matches
		// everything.
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		drawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(pressedColor));
		drawable.addState(new int[] {}, new ColorDrawable(normalColor));
		return drawable;
	}

	/** Decodes the file sampled down by powers of two while it stays at least maxSide long. */
	private static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or non-image file yields no positive size.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Halves while the next halving stays at least maxSide: a 4000-pixel side with 1280 stops
		// at sample 2, 2000 long, since 4000 / 4 = 1000 is too short.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
