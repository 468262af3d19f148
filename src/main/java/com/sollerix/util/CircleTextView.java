/*
 * A TextView drawn over two concentric filled circles, with a ring that expands and fades when
 * onClink is called. onMeasure derives the centre and radii from the measured width and forces a
 * square size. setColor supplies the fill colours and leaves the ring invisible. onClink resets
 * the ring and starts a handler loop that advances it every 10 ms until it nears the view edge.
 */
package com.sollerix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("HandlerLeak")
public class CircleTextView extends TextView {

	Paint BgPaint = new Paint(), BorderPaint = new Paint();
	int MeasuredWidth = 0, MeasuredHeight = 0;
	float CircleRadius = 0, CircleRadiusBorder = 0, CirclePointX = 0,
			CirclePointY = 0;
	Paint WaterRipplePaint = new Paint();
	int WaterRippleAlpha = 255;
	float WaterRippleRadius = 0;

	public CircleTextView(Context context) {
		super(context);
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		MeasuredWidth = getMeasuredWidth();
		MeasuredHeight = getMeasuredHeight();

		// Both centre coordinates come from the width. For width 320 the centre is (160,160), the
		// inner radius 100, and the outer and starting ring radius 105.
		CirclePointX = MeasuredWidth / 2.0f;
		CirclePointY = MeasuredWidth / 2.0f;
		CircleRadius = MeasuredWidth / 3.2f;
		CircleRadiusBorder = MeasuredWidth / 3.2f + 5;
		WaterRippleRadius = CircleRadiusBorder;

		int max = Math.max(MeasuredWidth, MeasuredHeight);
		setMeasuredDimension(max, max);

	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing order matters: BgPaint fills the larger circle, BorderPaint the smaller one on
		// top, then the ring, and super.draw paints the text last so it stays visible.
		canvas.drawCircle(CirclePointX, CirclePointY, CircleRadiusBorder,
				BgPaint);
		canvas.drawCircle(CirclePointX, CirclePointY, CircleRadius, BorderPaint);
		canvas.drawCircle(CirclePointX, CirclePointY, WaterRippleRadius,
				WaterRipplePaint);
		super.draw(canvas);
	}

	public void setColor(int[] color) {
		BgPaint.setAntiAlias(true);
		BgPaint.setColor(Color.rgb(color[0], color[1], color[2]));
		BorderPaint.setAntiAlias(true);
		BorderPaint.setColor(Color.rgb(color[0] + 25, color[1] + 25, color[2] + 25));

		WaterRipplePaint = new Paint();
		WaterRipplePaint.setAntiAlias(true);
		WaterRipplePaint.setStrokeWidth(5);
		WaterRipplePaint.setStyle(Paint.Style.STROKE);
		WaterRipplePaint.setColor(Color.rgb(color[0], color[1], color[2]));
		// The ring stays invisible until onClink raises its alpha.
		WaterRipplePaint.setAlpha(0);

	}

	/**
	 * Restarts the ring from the outer circle at alpha 150 on every call, then starts the loop.
	 */
	public void onClink() {
		WaterRippleAlpha = 150;
		WaterRippleRadius = CircleRadiusBorder;
		handler.sendEmptyMessage(0);

		WaterRipplePaint.setAlpha(WaterRippleAlpha);
	}

	// Grows and fades the ripple ring step by step until it reaches the view edge
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:

				// The limit uses integer division. For width 320 it is 150, so the ring grows from
				// 105 in 15 steps of 3 to 150 with alpha 75, and the next message sets alpha to 0.
				if (WaterRippleRadius < MeasuredWidth / 2 - 10) {

					WaterRippleAlpha -= 5;
					WaterRippleRadius += 3;
					WaterRipplePaint.setAlpha(WaterRippleAlpha);
					invalidate();
					handler.sendEmptyMessageDelayed(0, 10);
				}else {
					WaterRippleAlpha = 0;
					WaterRipplePaint.setAlpha(WaterRippleAlpha);
					invalidate();
				}

				break;
			}
		};
	};


}
