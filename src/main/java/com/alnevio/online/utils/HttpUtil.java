/*
 * HTTP requests over HttpURLConnection. getInputStreamFromUrl hands back the open response stream
 * for the caller to consume. httpPost builds the whole request body in memory first, URL-encoded
 * or multipart depending on whether any value is a File, then sends it and reads the answer as
 * UTF-8 text. Both log failures through LogUtil and return null instead of throwing.
 */
package com.alnevio.online.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls: a GET for a resource and a form POST.
 */
public class HttpUtil {

	/**
	 * Opens a GET of the URL. The caller reads and closes the stream; null when the request
	 * failed or was not answered with 200.
	 */
	public static InputStream getInputStreamFromUrl(String url, int timeout) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout in milliseconds bounds both connecting and each read; 0 waits
			// without limit.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
			// A non-200 answer releases the connection here; on success the connection stays open
			// until the caller closes the stream.
			conn.disconnect();
		} catch (Exception e) {
			LogUtil.d("GET " + url + " failed: " + e);
		}
		return null;
	}

	/**
	 * POSTs the parameters as a form (UTF-8) and returns the answer's text; null when the request
	 * failed or was not answered with 200. A parameter whose value is a File is uploaded: the
	 * form is then sent as multipart/form-data.
	 */
	public static String httpPost(String url, HashMap<String, Object> params) {
		try {
			// The body is complete before connecting, so a file parameter is read into memory
			// whole.
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			if (!hasFile(params)) {
				StringBuilder text = new StringBuilder();
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// The separator goes before every pair but the first: a=1 and b="x y" give
					// a=1&b=x+y, in the map's iteration order.
					if (text.length() > 0) {
						text.append('&');
					}
					text.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
				form.write(text.toString().getBytes("UTF-8"));
			} else {
				// The current time in milliseconds gives each request its own boundary.
				String boundary = "----alnevio" + System.currentTimeMillis();
				contentType = "multipart/form-data; boundary=" + boundary;
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					Object value = entry.getValue();
					// Each part opens with the boundary line and its field name; a file part adds
					// its file name and a binary content type.
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
					if (value instanceof File) {
						head += "; filename=\"" + ((File) value).getName()
								+ "\"\r\nContent-Type: application/octet-stream";
					}
					// The blank line ends the part's headers; its content follows.
					form.write((head + "\r\n\r\n").getBytes("UTF-8"));
					if (value instanceof File) {
						InputStream in = new FileInputStream((File) value);
						copy(in, form);
						in.close();
					} else {
						form.write(String.valueOf(value).getBytes("UTF-8"));
					}
					// CRLF ends each part's content before the next boundary line.
					form.write("\r\n".getBytes("UTF-8"));
				}
				// The closing boundary carries two extra dashes, ending the form.
				form.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// setDoOutput enables the request body that getOutputStream later writes.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			// The buffered body is written in one go.
			form.writeTo(out);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			in.close();
			// The answer is decoded as UTF-8 whatever charset the server names.
			return body.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.d("POST " + url + " failed: " + e);
			return null;
		}
	}

	/**
	 * A single File among the values switches the whole form to multipart.
	 */
	private static boolean hasFile(HashMap<String, Object> params) {
		for (Object value : params.values()) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Neither stream is closed here; callers close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
