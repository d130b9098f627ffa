/*
 * Shows a raw text resource in a scrolling, titled alert dialog with one OK button; show builds
 * the views and read loads the resource as UTF-8 text.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an agreement, a text in res/raw, in a dialog.
 */
public class Eula {

	public static void show(Activity activity, String title, int rawId) {
		TextView tv = new TextView(activity);
		// 12 dp turned into pixels, e.g. 24 px at a density of 2.0.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(read(activity, rawId));
		ScrollView sv = new ScrollView(activity);
		sv.addView(tv);
		new AlertDialog.Builder(activity).setTitle(title).setView(sv)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private static String read(Activity activity, int rawId) {
		InputStream in = activity.getResources().openRawResource(rawId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at the end of the resource, which ends the loop.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A read error shows an empty dialog rather than failing.
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
