package com.sollerix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/** The image file at path, sampled down by a power of two toward reqWidth x reqHeight; null if it cannot be read. */
	public static Bitmap getPhoto(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Saves bitmap as a PNG named fileName in Utility.photo_SDcare. A name holding a path, or no bitmap, saves nothing. */
	public static void setPhoto(String fileName, Bitmap bitmap) {
		if (bitmap == null || !new File(fileName).getName().equals(fileName)) {
			return;
		}
		File dir = new File(Utility.photo_SDcare);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
