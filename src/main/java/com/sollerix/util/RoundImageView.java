/*
 * Crops the image to a circle by clipping the canvas before the ImageView draws, then strokes up
 * to two rings around it. Each ring's band is as wide as the stroke, so the rings sit edge to edge
 * just outside the clipped picture.
 */
package com.sollerix.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvatec.sollerix.R;

/**
 * Shows its picture cropped to a circle, inside up to two rings border_thickness wide: an outer
 * one in border_outside_color and an inner one in border_inside_color (a ring with no colour is
 * left out).
 */
public class RoundImageView extends ImageView {
	private int thickness, insideColor, outsideColor;
	private Path path = new Path();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		thickness = a.getDimensionPixelSize(R.styleable.RoundImageView_border_thickness, 0);
		insideColor = a.getColor(R.styleable.RoundImageView_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.RoundImageView_border_outside_color, 0);
		a.recycle();
		setScaleType(ScaleType.CENTER_CROP);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		// Only rings with a colour take space, and none do when thickness is zero. For example, in
		// a 100x80 view with thickness 4 and both colours set, r is 40 and the picture is clipped
		// to radius 32.
		int rings = thickness == 0 ? 0 : (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		path.reset();
		path.addCircle(cx, cy, r - rings * thickness, Path.Direction.CW);
		// Save and restore limit the clip to the picture, so the rings drawn afterwards are not
		// cut away.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (rings > 0 && outsideColor != 0) {
			paint.setColor(outsideColor);
			// The stroke is centred on its circle, so radius r - thickness/2 fills the band from r
			// - thickness to r: 36 to 40 in the example.
			canvas.drawCircle(cx, cy, r - thickness / 2f, paint);
			// Steps inward so the inner ring lies just inside the outer one (32 to 36 in the
			// example). With no outer ring, the inner ring takes the outermost band.
			r -= thickness;
		}
		if (rings > 0 && insideColor != 0) {
			paint.setColor(insideColor);
			canvas.drawCircle(cx, cy, r - thickness / 2f, paint);
		}
	}
}
