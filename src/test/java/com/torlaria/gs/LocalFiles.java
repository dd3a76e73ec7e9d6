/*
 * Writes test files into the application's cache directory and reads HTTP bodies back by GET. Both
 * keep the whole content in memory, and the text is always UTF-8.
 */
package com.torlaria.gs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

/** Files a test hands the app (photos, voice notes) and what the server stand-in serves back at a URL. */
public final class LocalFiles {

	private LocalFiles() {
	}

	/** A file in the app's cache folder holding content (the device's photos and recordings stand in as text). */
	public static File write(String name, String content) throws IOException {
		// A file of the same name is overwritten, since FileOutputStream truncates it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}

	/** The body a GET of url answers, as UTF-8 text. */
	public static String fetch(String url) throws IOException {
		return new String(fetchBytes(url), "UTF-8");
	}

	/** The body a GET of url answers. */
	public static byte[] fetchBytes(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 fails with an IOException that carries the status and the
			// URL, including other 2xx codes such as 204 or 206.
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads 8 KB at a time until end of stream. An empty body returns an empty array.
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toByteArray();
		} finally {
			// Runs on success and also after the non-200 throw, releasing the connection either
			// way.
			conn.disconnect();
		}
	}
}
