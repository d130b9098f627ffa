/*
 * Draws a GIF stretched into its bounds. The constructor checks the file's 6-byte signature, then
 * decodes the file as a Movie; if that gives no usable size, it keeps a single decoded Bitmap
 * instead. draw advances the Movie by elapsed uptime from the first draw and keeps requesting
 * redraws while the GIF has a duration. recycle drops both, so later draws paint nothing.
 */
package com.alnevio.libs.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A drawable that plays a GIF file, scaled to its bounds. Where the platform cannot play it, it
 * shows the GIF's first frame.
 */
public class GifDrawable extends Drawable {

	private Movie movie;
	private Bitmap frame;
	/**
	 * Uptime of the first draw, where 0 means the animation has not started.
	 */
	private long start;

	/** @throws IOException when the file cannot be read or is not a GIF */
	public GifDrawable(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			byte[] header = new byte[6];
			int n = in.read(header);
			// A file shorter than 6 bytes gets an empty signature and is rejected.
			String signature = n == 6 ? new String(header, "US-ASCII") : "";
			if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
				throw new IOException("not a GIF: " + path);
			}
		} finally {
			// The stream serves only the signature check, and decoding reads the path again.
			in.close();
		}
		movie = Movie.decodeFile(path);
		// A Movie without a usable size is dropped, so that exactly one of movie and frame is set.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			movie = null;
			frame = BitmapFactory.decodeFile(path);
			if (frame == null) {
				throw new IOException("bad GIF: " + path);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (frame != null) {
			canvas.drawBitmap(frame, null, getBounds(), null);
			return;
		}
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (start == 0) {
			start = now;
		}
		int duration = movie.duration();
		// Loops by taking elapsed time modulo duration. With a duration of 1200 ms, a draw 2500 ms
		// after the first one shows position 100 ms. A duration of 0 freezes at time 0.
		movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
		Rect bounds = getBounds();
		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// Maps the Movie's size onto the bounds; for example, a 100×50 GIF in 200×200 bounds
		// scales by 2 and 4. save and restore keep this transform from affecting later drawing.
		canvas.scale((float) bounds.width() / movie.width(), (float) bounds.height() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			// Schedules the next draw, which keeps the animation running. A GIF with no duration
			// is not invalidated again.
			invalidateSelf();
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// -1 means no intrinsic size, which is the case after recycle.
		return frame != null ? frame.getWidth() : movie == null ? -1 : movie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return frame != null ? frame.getHeight() : movie == null ? -1 : movie.height();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/** Stops playing and frees the frames. */
	public void recycle() {
		movie = null;
		if (frame != null) {
			// The bitmap cannot be drawn once recycled, so the reference is cleared too.
			frame.recycle();
			frame = null;
		}
	}
}
