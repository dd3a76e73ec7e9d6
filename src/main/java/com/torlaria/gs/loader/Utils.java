/*
 * Holds one static helper that copies a stream to the end in 1024-byte chunks.
 */
package com.torlaria.gs.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the image and audio loaders.
 */
public class Utils {

	/**
	 * Copies everything from is to os; the caller closes both streams.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int bufferSize = 1024;
		byte[] bytes = new byte[bufferSize];
		for (;;) {
			// read may return fewer than 1024 bytes, so only count bytes are written. A result of
			// -1 means end of stream.
			int count = is.read(bytes, 0, bufferSize);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}
}
