/*
 * Small HTTP helpers: URL building, UTF-8 form encoding, and a blocking form POST that returns the
 * whole answer as text. post holds the calling thread until the answer is read, which is why login
 * calls it from its own thread.
 */
package com.jalvedex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class WebUtils {

	/** urlString against base (or alone when base is null); null when it is no URL. */
	public static URL createURL(String urlString, URL base) {
		try {
			return base == null ? new URL(urlString) : new URL(base, urlString);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public static String encode(String value) throws UnsupportedEncodingException {
		// A null value becomes "" rather than "null". Spaces become + and reserved signs are
		// escaped, so "a b&c" gives a+b%26c.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	/** Posts the form body and returns the answer; an HTTP error status throws. */
	public static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including 201 and 204, throws before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			IOUtils.copy(conn.getInputStream(), buffer);
			return buffer.toString("UTF-8");
		} finally {
			// The connection is released on every path, including after an exception.
			conn.disconnect();
		}
	}
}
