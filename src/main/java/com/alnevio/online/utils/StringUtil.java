/*
 * Stateless text helpers for emptiness, equality, input length, whitespace merging and time
 * formatting.
 */
package com.alnevio.online.utils;

/**
 * Text helpers. They take CharSequence, so nicknames with a VIP image span pass as they are.
 */
public class StringUtil {

	/** null or no characters. */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** null, or only whitespace. */
	public static boolean isBlank(CharSequence str) {
		// trim removes only characters up to U+0020, so full-width spaces count as content.
		return str == null || str.toString().trim().length() == 0;
	}

	/** Same text, two nulls included. */
	public static boolean isEquals(CharSequence a, CharSequence b) {
		if (a == null || b == null) {
			return a == b;
		}
		// Plain text is compared, so spans and the CharSequence class make no difference.
		return a.toString().equals(b.toString());
	}

	/**
	 * Length against the input limits (140 for a broadcast): an ASCII character counts 1, any
	 * other (Chinese) counts 2.
	 */
	public static int calculateLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			// Counts UTF-16 units: a, b and one Chinese character give 1 + 1 + 2 = 4; a character
			// outside the BMP counts 4 as two surrogates.
			length += str.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	/**
	 * Trims the text and merges each run of spaces into one space and each run of blank lines
	 * into one line break.
	 */
	public static String mergeBlank(String str) {
		if (str == null) {
			return null;
		}
		// Horizontal runs go first. Then all whitespace around a line break, other breaks
		// included, collapses to one newline: a, space, two newlines, space, b gives a, newline,
		// b.
		return str.trim().replaceAll("[ \\t\\u3000]+", " ").replaceAll("\\s*\\n\\s*", "\n");
	}

	/** Milliseconds as "mm:ss". */
	public static String makeTimeString(int millis) {
		int seconds = millis / 1000;
		// Minutes are not capped: 3,725,000 ms is 3725 s, shown as 62:05.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
