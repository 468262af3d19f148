/*
 * A TextView that, while pressed, draws a green circle expanding and fading from the touch point.
 * Once the circle passes a horizontal distance, the view hides itself for five seconds and then
 * reappears. Touch handling, the paint and the show runnable are installed by init, which runs
 * from onMeasure, so the view reacts to touches only after it has been measured.
 */
package com.sollerix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LongPressTextView extends TextView implements View.OnTouchListener {
	int MeasuredWidth = 0;
	float CircleRadius = 0;
	Runnable countdownrunnable,showrunnable;
	Handler countdownHandler = new Handler(),showHandler=new Handler();
	Paint BgPaint;
	float CirclePointX = 0, CirclePointY = 0;
	int Alpha = 255;

	public LongPressTextView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);


	}

	public LongPressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);

	}

	public LongPressTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setFocusable(true);
		setFocusableInTouchMode(true);



	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		MeasuredWidth = getMeasuredWidth();
		// init runs on every measure pass, so the paint and show runnable are replaced each time.
		init();

	}

	public void init() {
		setOnTouchListener(this);
		BgPaint = new Paint();
		BgPaint.setColor(Color.parseColor("#0FC000"));
		showrunnable=new Runnable() {
			@Override
			public void run() {
				setVisibility(VISIBLE);
			}
		};


	}

	@Override
	protected void onDraw(Canvas canvas) {
		BgPaint.setAlpha(Alpha);
		canvas.drawCircle(CirclePointX, CirclePointY, CircleRadius, BgPaint);
		super.onDraw(canvas);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// The touch point becomes the circle's centre for this press.
			CirclePointX = event.getX();
			CirclePointY = event.getY();

			// Expands the circle while pressed; hides the view for 5 s once it covers the nearer edge
			countdownrunnable = new Runnable() {

				@Override
				public void run() {

					// Integer division: width 300 grows the radius 3 px per tick, but any width
					// under 100 adds 0 and the circle never grows.
					CircleRadius += MeasuredWidth / 100;
					// The threshold is the distance to the farther horizontal edge. With width
					// 300, a touch at x=50 compares the radius against 250, and a touch at x=200
					// compares it against 200.
					if (Math.abs(MeasuredWidth - CirclePointX) > MeasuredWidth / 2) {
						if (CircleRadius > Math.abs(MeasuredWidth - CirclePointX)) {
							setVisibility(GONE);
							showHandler.postDelayed(showrunnable, 5000);
						}
					}else {
						if (CircleRadius > CirclePointX) {
							setVisibility(GONE);
							showHandler.postDelayed(showrunnable, 5000);

						}
					}

					// The runnable reposts itself every 2 ms, even after hiding, until ACTION_UP
					// or ACTION_CANCEL removes it.
					Alpha -= 2;
					postInvalidate();
					countdownHandler.postDelayed(this, 2);

				}
			};
			// A zero delay still defers the first growth step to the next pass of the message
			// loop.
			countdownHandler.postDelayed(countdownrunnable, 0);

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			// Release or cancel resets the circle and stops the growth; a show runnable already
			// posted still fires.
			CircleRadius = 0;
			Alpha = 255;
			if (countdownrunnable != null) {
				countdownHandler.removeCallbacks(countdownrunnable);
				countdownrunnable = null;
			}
			invalidate();
			break;

		default:
			break;
		}

		// Consuming every event keeps ACTION_UP or ACTION_CANCEL arriving here, so the growth is
		// always stopped.
		return true;
	}

}
