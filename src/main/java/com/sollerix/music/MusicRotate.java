/*
 * Custom view that draws the bundled icon bitmap turned about its own center, one degree further
 * on each draw. Calling invalidate from onDraw schedules the next draw at once, so the image keeps
 * spinning for as long as the view is shown. Each of the three constructors sets a white
 * background and decodes the same drawable.
 */
package com.sollerix.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.telvatec.sollerix.R;

import java.io.InputStream;

@SuppressLint("DrawAllocation")
public class MusicRotate extends View {
	/**
	 * Angle used for the next draw; once it passes 360 it restarts at 0, so the drawn angles run
	 * from 0 to 360.
	 */
	private int degree = 0;
	private Bitmap bitmap1;
	

	public MusicRotate(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		InputStream is = getResources().openRawResource(R.drawable.icon);
		bitmap1 = BitmapFactory.decodeStream(is);
	}

	public MusicRotate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		InputStream is = getResources().openRawResource(R.drawable.icon);
		bitmap1 = BitmapFactory.decodeStream(is);
	}

	public MusicRotate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.WHITE);
		InputStream is = getResources().openRawResource(R.drawable.icon);
		bitmap1 = BitmapFactory.decodeStream(is);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Matrix matrix = new Matrix();

		if (degree > 360) {
			degree = 0;
		}
		matrix
				.preRotate(degree++, bitmap1.getWidth() / 2.0F, bitmap1
						.getHeight() / 2.0F);
		canvas.drawBitmap(bitmap1, matrix, null);
		// Requests another draw straight away, so the rotation advances once per frame.
		invalidate();
	}
}
