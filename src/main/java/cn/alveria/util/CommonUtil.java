package cn.alveria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CommonUtil {

	/**
	 * Decoded images are kept within this many pixels on each side.
	 */
	private static final int MAX_SIDE = 1024;

	private CommonUtil() {

	}

	/**
	 * Decodes a local image file, halving its size until both sides fit MAX_SIDE, so a full-size
	 * photo does not fill the memory. Null when the file is missing or is not an image.
	 */
	public static Bitmap getBitmapInLocal(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
