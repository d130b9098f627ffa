/*
 * File helpers built on the chat library's FileUtils, whose makeFile is called before every write.
 * Both writeFile variants report failure by returning false instead of throwing, and close the
 * streams they were given or opened in a finally block.
 */
package com.alnevio.online.utils;

import com.alnevio.correspondence.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the SDK's cache on external storage; the extension and file creation are the chat
 * library's.
 */
public class FileUtil extends FileUtils {

	/**
	 * Writes the stream to the file, creating its folders, and closes the stream. False when it
	 * failed.
	 */
	public static boolean writeFile(String path, InputStream in) {
		OutputStream out = null;
		try {
			makeFile(path);
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream. A failure
			// partway leaves a partial file behind and returns false.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close(out);
			close(in);
		}
	}

	/** Writes or appends the text, creating the file's folders. */
	public static boolean writeFile(String path, String text, boolean append) {
		OutputStream out = null;
		try {
			makeFile(path);
			// With append false, an existing file is overwritten from the start.
			out = new FileOutputStream(path, append);
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close(out);
		}
	}

	/** The last segment of a path or URL, without a query. */
	public static String getFileNameFormUrl(String url) {
		if (url == null) {
			return "";
		}
		// Cutting at the first '?' first keeps a slash inside the query from counting:
		// a/b.png?x=c/d gives b.png.
		int query = url.indexOf('?');
		if (query != -1) {
			url = url.substring(0, query);
		}
		// With no slash, lastIndexOf gives -1 and the whole string comes back; a path ending in a
		// slash gives an empty name.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean isFileExist(String path) {
		// Only a regular file counts; a folder at the path gives false.
		return path != null && new File(path).isFile();
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles is null for a plain file, so the recursion stops there. Children go first
		// because File.delete removes a folder only when it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * A failing close is ignored so it cannot change an outcome already decided.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
