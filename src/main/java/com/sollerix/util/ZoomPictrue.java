package com.sollerix.util;

import android.graphics.Bitmap;

public class ZoomPictrue {

	/** bitmap scaled down by the largest power of two that keeps it at least reqWidth x reqHeight. */
	public static Bitmap decodeSampleBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
		int sample = 1;
		while (bitmap.getWidth() / (sample * 2) >= reqWidth && bitmap.getHeight() / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample == 1 ? bitmap
				: Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sample, bitmap.getHeight() / sample, true);
	}
}
