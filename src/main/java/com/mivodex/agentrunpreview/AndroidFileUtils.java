package com.mivodex.agentrunpreview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.mivodex.agentrunpreview.util.FileUtils;

import java.io.ByteArrayOutputStream;

public class AndroidFileUtils implements FileUtils {

	@Override
	public byte[] toPNG(byte[] bytes) {
		// Decodes the input image and re-encodes it as PNG; PNG is lossless, so the quality
		// argument of 0 below has no effect on the output.
		Bitmap myBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		byte[] buffer = null;
		// Starting capacity is two bytes per pixel, e.g. 100x50 gives 10000 bytes; the stream
		// still grows on its own if that is too small.
		int byteBufferSize = myBitmap.getWidth() * myBitmap.getHeight() * 2; // *2
																				// to
																				// make
																				// sure
																				// there
																				// is
																				// room
																				// enough
		boolean saved = false;

		// Retries until compress reports success, growing the initial capacity by half each time,
		// e.g. 10000 then 15000; a compress that never succeeds keeps this loop running.
		while (!saved) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(
					byteBufferSize);
			// compress bitmap to PNG (CompressFormat can be .PNG or .JPEG)
			// Bear in mind that JPEG is lossy, so the output would
			// NOT contain a pixel perfect representation of your original
			// bitmap.

			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
			saved = myBitmap.compress(compressFormat, 0, outStream);

			if (saved) {
				buffer = outStream.toByteArray();
			} else {
				// if saving failed grow the temporary buffer by half
				// and try again
				byteBufferSize = byteBufferSize * 3 / 2;
			}
		}
		return buffer;
	}

	@Override
	public String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
