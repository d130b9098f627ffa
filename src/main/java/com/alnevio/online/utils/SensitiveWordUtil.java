/*
 * Keeps one process-wide set of lowercase words loaded from a resource beside the class and checks
 * text against it by substring search. Until init has run, or after clearKeywords, every text
 * passes. All access is synchronized on the single instance.
 */
package com.alnevio.online.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Sensitive words that users may not send, publish or take as a name. The list ships with the
 * SDK (sensitive_words.txt beside this class, UTF-8, one word a line).
 */
public class SensitiveWordUtil {

	private static final String WORDS_FILE = "sensitive_words.txt";

	private static SensitiveWordUtil instance;

	private final Set<String> keywords = new HashSet<String>();

	public static synchronized SensitiveWordUtil getInstance() {
		if (instance == null) {
			instance = new SensitiveWordUtil();
		}
		return instance;
	}

	/** Loads the word list; called off the UI thread at login. */
	public synchronized void init() {
		// A missing resource leaves the set as it was.
		InputStream in = SensitiveWordUtil.class.getResourceAsStream(WORDS_FILE);
		if (in == null) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!StringUtil.isBlank(line)) {
					// Trimmed and lowercased, so spacing around entries and letter case do not
					// matter; duplicate lines collapse in the set.
					keywords.add(line.trim().toLowerCase());
				}
			}
			reader.close();
		} catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
	}

	/** Whether the text holds one of the words (letters in any case). */
	public synchronized boolean isContentKeyWords(CharSequence content) {
		if (StringUtil.isEmpty(content)) {
			return false;
		}
		// Lowercased with the default locale, like the words in init.
		String text = content.toString().toLowerCase();
		for (String word : keywords) {
			// Plain substring match, so a word also hits inside a longer word.
			if (text.contains(word)) {
				return true;
			}
		}
		return false;
	}

	/** Drops the list at exit. */
	public synchronized void clearKeywords() {
		keywords.clear();
	}
}
