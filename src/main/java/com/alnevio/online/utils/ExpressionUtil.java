/*
 * Turns face codes in a text into inline images. Each emoji_N match with N from 1 to FACE_COUNT is
 * looked up through ImageCacheUtil under FaceConstant's resource path. The image is laid over the
 * code's characters as a bottom-aligned ImageSpan, 24 dip square. Codes out of range, or with no
 * image found, stay as plain text.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alnevio.online.constant.FaceConstant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the face codes of a text (emoji_1 to emoji_30) as their images.
 */
public class ExpressionUtil {

	private static final int FACE_COUNT = 30;

	/** A code with its whole number, so emoji_1 does not match inside emoji_10. */
	private static final Pattern FACE_PATTERN = Pattern.compile("emoji_(\\d+)");

	/** The text with each face code covered by an image span of its face. */
	public static CharSequence getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		int size = DisplayUtil.dip2px(context, 24);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			int number = Integer.parseInt(matcher.group(1));
			if (number < 1 || number > FACE_COUNT) {
				continue;
			}
			// The whole match names the file, so emoji_7 is looked up as FACE_RES_PATH followed by
			// emoji_7.png.
			Drawable drawable = ImageCacheUtil.getInstance().loadResDrawable(context,
					FaceConstant.FACE_RES_PATH + matcher.group() + ".png");
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			// The span covers exactly the code's characters and the underlying text keeps the
			// code, so neighbouring text is untouched.
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
