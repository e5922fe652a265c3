package cn.alveria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import cn.alveria.R;

/**
 * Starts a TakePhoto pick from the button that was tapped: the "photo" buttons take a picture
 * with the camera, the "local" buttons pick one from the gallery.
 */
public class CustomHelper {

	/**
	 * compressImage lowers the JPEG quality until the image fits this many kilobytes.
	 */
	private static final int MAX_KB = 100;

	private CustomHelper() {

	}

	/**
	 * limit is the number of photos and width x height the wanted size. The TakePhoto used here
	 * picks one photo and returns the file itself as the compressed copy, so only single picks
	 * are made and the size and the three flags (compress, show progress, crop) are not applied.
	 */
	public static CustomHelper of(int limit, int width, int height, boolean compress, boolean showProgress,
			boolean crop) {
		return new CustomHelper();
	}

	public void onClick(View view, TakePhoto takePhoto) {
		onClick(view.getId(), takePhoto);
	}

	/**
	 * Ids other than the camera and gallery buttons do nothing.
	 */
	public void onClick(int viewId, TakePhoto takePhoto) {
		if (viewId == R.id.actionsheet_dc_photo_photo || viewId == R.id.actionsheet_sr_photo_photo
				|| viewId == R.id.bt_changehead_camera || viewId == R.id.iv_card) {
			// Each capture goes to a new file named by the current time.
			File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			takePhoto.onPickFromCapture(Uri.fromFile(file));
		} else if (viewId == R.id.actionsheet_dc_photo_local || viewId == R.id.actionsheet_sr_photo_local
				|| viewId == R.id.bt_changehead_gallery || viewId == R.id.scanning_card) {
			takePhoto.onPickFromGallery();
		}
	}

	/**
	 * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 until it fits MAX_KB
	 * (or the quality reaches 10), and decodes the result.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}
}
