/*
 * Supplies the file-descriptor form of the decoder's native create call that API 31 and later use,
 * so that picture files on disk can be decoded under Robolectric. It wraps the descriptor in a
 * stream and passes it to the inherited stream form, which leaves decoding to that stream path.
 */
package com.torlaria.gs.preview;

import static android.os.Build.VERSION_CODES.S;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's legacy ImageDecoder shadow lacks the file form that API 31+ declares (with a length), so
 * MediaStore.Images.Media.insertImage(resolver, path, ...) cannot read a picture file on this host; this reads the
 * file through the shadow's stream form, as the device's decoder reads it.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ImageDecoderFdShadow extends ShadowImageDecoder {

	@Implementation(minSdk = S)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
			throws IOException {
		// The length argument is ignored, and the stream reads from the descriptor's current
		// position onward. A fresh 16 KB array goes in as the buffer argument.
		return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
	}
}
