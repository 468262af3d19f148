/*
 * Draws a route over a map-sized view as thick coloured segments, with start and end bitmaps and
 * numbered circle markers on top. A caller supplies screen points, a parallel list of speeds and a
 * zoom through setPoint, which triggers a redraw; the bitmaps come from the other setters. At zoom
 * 17 or more onDraw passes every segment to drawAll. Below that it joins every step-th point
 * through drawSome, which reads the segment end from the shared field point. Each segment is red
 * when both end speeds are at most 1.5, yellow when both exceed it, and a 15-step gradient
 * otherwise.
 */
package com.sollerix.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

//用于画线和图标的类  
public class Rendering extends View {  

	/**
	 * Screen pixel coordinates of the route in drawing order; every index read here is also read
	 * from listSpeed, so listSpeed must be at least as long.
	 */
	private ArrayList<Point> listPoint;  
	private ArrayList<Float> listSpeed;  
	private ArrayList<Point> listCircleDistance;
	/**
	 * End point of the segment being drawn in sampled mode; drawLine assigns it before each
	 * drawSome call, which reads it instead of taking it as a parameter.
	 */
	private Point point;  
	/**
	 * Shared by route lines, joint circles and the start and end bitmaps; its colour is
	 * overwritten for every segment and sub-segment.
	 */
	private Paint paint1;  
	private Paint paint2;  
	private Bitmap mBeginMark;  
	private Bitmap mFloowMark;  
	private Bitmap mCircleMark;
	private float[] pts;  
	/**
	 * Map zoom passed in through setPoint; 17 and above draws every segment, anything below draws
	 * a sampled subset.
	 */
	private float zoom;
	
	/**
	 * Gradient from yellow to red in 15 colours: the red channel falls from 252 to 243 and green
	 * from 212 to 128. The mixed-speed loops walk it forwards or backwards.
	 */
	int yellow = Color.argb(255, 252, 212, 11);
	int color1 = Color.argb(255, 252, 208, 21);
	int color2 = Color.argb(255, 251, 196, 21);
	int color3 = Color.argb(255, 250, 186, 21);
	int color4 = Color.argb(255, 249, 176, 21);
	int color5 = Color.argb(255, 248, 167, 20);
	int color6 = Color.argb(255, 247, 156, 20);
	int color7 = Color.argb(255, 246, 146, 20);
	int color8 = Color.argb(255, 244, 134, 19);
	int color9 = Color.argb(255, 243, 130, 19);
	int color10 = Color.argb(255, 243, 130, 21);
	int color11 = Color.argb(255, 243, 129, 22);
	int color12 = Color.argb(255, 243, 129, 24);
	int color13 = Color.argb(255, 243, 128, 26);
	int red = Color.argb(255, 243, 128, 27);

	public Rendering(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);  
		// setFlags replaces the whole flag set, so only dithering remains on the paint;
		// anti-aliasing comes back at draw time through the filter set in onDraw.
		paint1.setFlags(Paint.DITHER_FLAG);  
		// The 14 px stroke pairs with the radius-7 circles drawn at each segment start, which
		// round off the joint between consecutive thick lines.
		paint1.setStrokeWidth(14);  
		paint1.setColor(yellow);  
		paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setFlags(Paint.DITHER_FLAG);  
		paint2.setStrokeWidth(15);  
		paint2.setColor(Color.BLACK);  
		paint2.setTextAlign(Paint.Align.CENTER);
		paint2.setTextSize(25);
	}  

	@Override  
	protected void onDraw(Canvas canvas) {  
		// The filter adds anti-aliasing and bitmap filtering to every paint used on this canvas
		// during the draw, without changing the paint objects themselves.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		if(zoom >= 17)
			drawAllLine(canvas);
		else
			drawLine(canvas);
		// Circle markers are drawn after the route so they sit on top; a null or empty list only
		// skips the markers, the route is already drawn.
		if(listCircleDistance == null || listCircleDistance.size() < 1)
			return;
		else{
			for (int i = 0; i < listCircleDistance.size(); i++) {
				canvas.drawBitmap(mCircleMark, listCircleDistance.get(i).x - 13, listCircleDistance.get(i).y - 21, paint2);
				// Labels count from 1, so the first marker shows "1"; the text is centred at an
				// offset right of and below the point.
				canvas.drawText((i+1)+"", listCircleDistance.get(i).x + 15, listCircleDistance.get(i).y + 17 , paint2);
			}
		}
	}

	/**
	 * Draws every consecutive pair as a segment, then the start and end bitmaps on top. With one
	 * point only the end bitmap is drawn, and with none nothing.
	 */
	private void drawAllLine(Canvas canvas){
		if (listPoint != null && listPoint.size() > 1) {  
			int height = canvas.getHeight();
			int width = canvas.getWidth();
			for (int i = 0; i < listPoint.size() - 1; i++) {
				boolean startOnCanvas = width >= listPoint.get(i).x && listPoint.get(i).x >= 0
						&& height >= listPoint.get(i).y && listPoint.get(i).y >= 0;
				boolean endOnCanvas = width >= listPoint.get(i+1).x && listPoint.get(i+1).x >= 0
						&& height >= listPoint.get(i+1).y && listPoint.get(i+1).y >= 0;
				// A segment is skipped only when both ends lie outside the canvas; one end inside
				// is enough to draw it.
				if(!startOnCanvas && !endOnCanvas)
					continue;
				drawAll(canvas, i);
			}
			canvas.drawBitmap(mBeginMark, listPoint.get(0).x - 10,  
					listPoint.get(0).y - 12, paint1);  
			canvas.drawBitmap(mFloowMark,  
					listPoint.get(listPoint.size() - 1).x - 15,  
					listPoint.get(listPoint.size() - 1).y - 21, paint1);  
		} else if (listPoint != null && listPoint.size() == 1) {  
			canvas.drawBitmap(mFloowMark,  
					listPoint.get(listPoint.size() - 1).x - 15,  
					listPoint.get(listPoint.size() - 1).y - 21, paint1);  
		}
	}
	
	/**
	 * Picks one of four cases from the speeds at points i and i+1 against 1.5; a NaN speed fails
	 * all four tests and draws nothing, and a null entry throws on unboxing.
	 */
	private void drawAll(Canvas canvas, int i){		// 绘制点处线路
		Float lineSpeed = listSpeed.get(i);
		Float nextLineSpeed = listSpeed.get(i+1);
		float stepX;  
		float stepY;
		if(lineSpeed <= 1.5 && nextLineSpeed <= 1.5){
			paint1.setColor(red);
			canvas.drawLine(listPoint.get(i).x, listPoint.get(i).y,	listPoint.get(i+1).x,listPoint.get(i+1).y, paint1);
			canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
		}else if(lineSpeed > 1.5 && nextLineSpeed > 1.5){
			paint1.setColor(yellow);
			canvas.drawLine(listPoint.get(i).x, listPoint.get(i).y,	listPoint.get(i+1).x,listPoint.get(i+1).y, paint1);
			canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
		}else if(lineSpeed <= 1.5 && nextLineSpeed > 1.5){
			// Splits the segment into 15 equal steps: from (0,0) to (30,15) gives stepX 2 and
			// stepY 1, so sub-segment j runs from (2(j-1), j-1) to (2j, j).
			stepX = (listPoint.get(i+1).x - listPoint.get(i).x) / 15.0F;
			stepY = (listPoint.get(i+1).y - listPoint.get(i).y) / 15.0F;
			for (int j = 1; j < 16; j++) {
				// The joint circle is drawn once, at the start point, in the first colour of the
				// gradient.
				if(j == 1){
					paint1.setColor(red);
					canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
				}else if(j == 2)
					paint1.setColor(color13);
				else if(j == 3)
					paint1.setColor(color12);
				else if(j == 4)
					paint1.setColor(color11);
				else if(j == 5)
					paint1.setColor(color10);
				else if(j == 6)
					paint1.setColor(color9);
				else if(j == 7)
					paint1.setColor(color8);
				else if(j == 8)
					paint1.setColor(color7);
				else if(j == 9)
					paint1.setColor(color6);
				else if(j == 10)
					paint1.setColor(color5);
				else if(j == 11)
					paint1.setColor(color4);
				else if(j == 12)
					paint1.setColor(color3);
				else if(j == 13)
					paint1.setColor(color2);
				else if(j == 14)
					paint1.setColor(color1);
				else if(j == 15)
					paint1.setColor(yellow);
				canvas.drawLine((j - 1) * stepX + listPoint.get(i).x,
						(j - 1) * stepY + listPoint.get(i).y, j * stepX + listPoint.get(i).x, j * stepY
								+ listPoint.get(i).y, paint1);
			}
		}else if(lineSpeed > 1.5 && nextLineSpeed <= 1.5){
			stepX = (listPoint.get(i+1).x - listPoint.get(i).x) / 15.0F;
			stepY = (listPoint.get(i+1).y - listPoint.get(i).y) / 15.0F;
			for (int j = 1; j < 16; j++) {
				if(j == 1){
					paint1.setColor(yellow);
					canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
				}else if(j == 2)
					paint1.setColor(color1);
				else if(j == 3)
					paint1.setColor(color2);
				else if(j == 4)
					paint1.setColor(color3);
				else if(j == 5)
					paint1.setColor(color4);
				else if(j == 6)
					paint1.setColor(color5);
				else if(j == 7)
					paint1.setColor(color6);
				else if(j == 8)
					paint1.setColor(color7);
				else if(j == 9)
					paint1.setColor(color8);
				else if(j == 10)
					paint1.setColor(color9);
				else if(j == 11)
					paint1.setColor(color10);
				else if(j == 12)
					paint1.setColor(color11);
				else if(j == 13)
					paint1.setColor(color12);
				else if(j == 14)
					paint1.setColor(color13);
				else if(j == 15)
					paint1.setColor(red);
				canvas.drawLine((j - 1) * stepX + listPoint.get(i).x,
						(j - 1) * stepY + listPoint.get(i).y, j * stepX + listPoint.get(i).x, j * stepY
								+ listPoint.get(i).y, paint1);
			}
		}
	}
	
	/**
	 * Joins every step-th point instead of every point, with the last span clamped to the final
	 * point, then draws the start and end bitmaps like drawAllLine.
	 */
	private void drawLine(Canvas canvas) {  // 绘制不显示点处线路
		int step;
		if (listPoint != null && listPoint.size() > 1) { 
			// Only reached below zoom 17, so the truncated distance from 22 is at least 5 and step
			// equals 6*d-15, at least 15. Zoom 16 gives d 6 and step 21; zoom 15 gives step 27.
			step = (int) Math.abs(zoom - 22);
			step = step + 5*(step-3);
			for (int i = 0; i < listPoint.size() - 1; i +=step) {
				Float nextLineSpeed;
				// With 50 points and step 21, i runs 0, 21, 42; at i 42 the index 63 is past the
				// end, so the span ends at point 49 and its speed is the last in listSpeed.
				if(i + step < listPoint.size() ){
					point = listPoint.get(i + step);
					nextLineSpeed = listSpeed.get(i + step);
				}else{
					point = listPoint.get(listPoint.size() - 1);
					nextLineSpeed = listSpeed.get(listSpeed.size() - 1);
				}
				Float lineSpeed = listSpeed.get(i);
				int height = canvas.getHeight();
				int width = canvas.getWidth();
				boolean startOnCanvas = width >= listPoint.get(i).x && listPoint.get(i).x >= 0
						&& height >= listPoint.get(i).y && listPoint.get(i).y >= 0;
				boolean endOnCanvas = width >= point.x && point.x >= 0
						&& height >= point.y && point.y >= 0;
				if(!startOnCanvas && !endOnCanvas)
					continue;
				drawSome(canvas, nextLineSpeed, i, lineSpeed);
			}
			canvas.drawBitmap(mBeginMark, listPoint.get(0).x - 10,  
					listPoint.get(0).y - 12, paint1);  
			 
			canvas.drawBitmap(mFloowMark,  
					listPoint.get(listPoint.size() - 1).x - 15,  
					listPoint.get(listPoint.size() - 1).y - 21, paint1);  
		} else if (listPoint != null && listPoint.size() == 1) {  
			canvas.drawBitmap(mFloowMark,  
					listPoint.get(listPoint.size() - 1).x - 15,  
					listPoint.get(listPoint.size() - 1).y - 21, paint1);  
		}
	} 
	
	/**
	 * Same four colour cases as drawAll, but the segment ends at the field point and nextLineSpeed
	 * is the speed at that sampled end.
	 */
	private void drawSome(Canvas canvas, Float nextLineSpeed, int i, Float lineSpeed){
		float stepX;  
		float stepY;
		if(lineSpeed <= 1.5 && nextLineSpeed <= 1.5){
			paint1.setColor(red);
			canvas.drawLine(listPoint.get(i).x, listPoint.get(i).y,	point.x,point.y, paint1);
			canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
		}else if(lineSpeed > 1.5 && nextLineSpeed > 1.5){
			paint1.setColor(yellow);
			canvas.drawLine(listPoint.get(i).x, listPoint.get(i).y,	point.x,point.y, paint1);
			canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
		}else if(lineSpeed <= 1.5 && nextLineSpeed > 1.5){
			stepX = (point.x - listPoint.get(i).x) / 15.0F;
			stepY = (point.y - listPoint.get(i).y) / 15.0F;
			for (int j = 1; j < 16; j++) {
				if(j == 1){
					paint1.setColor(red);
					canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
				}else if(j == 2)
					paint1.setColor(color13);
				else if(j == 3)
					paint1.setColor(color12);
				else if(j == 4)
					paint1.setColor(color11);
				else if(j == 5)
					paint1.setColor(color10);
				else if(j == 6)
					paint1.setColor(color9);
				else if(j == 7)
					paint1.setColor(color8);
				else if(j == 8)
					paint1.setColor(color7);
				else if(j == 9)
					paint1.setColor(color6);
				else if(j == 10)
					paint1.setColor(color5);
				else if(j == 11)
					paint1.setColor(color4);
				else if(j == 12)
					paint1.setColor(color3);
				else if(j == 13)
					paint1.setColor(color2);
				else if(j == 14)
					paint1.setColor(color1);
				else if(j == 15)
					paint1.setColor(yellow);
				canvas.drawLine((j - 1) * stepX + listPoint.get(i).x,
						(j - 1) * stepY + listPoint.get(i).y, j * stepX + listPoint.get(i).x, j * stepY
								+ listPoint.get(i).y, paint1);
			}
		}else if(lineSpeed > 1.5 && nextLineSpeed <= 1.5){
			stepX = (point.x - listPoint.get(i).x) / 15.0F;
			stepY = (point.y - listPoint.get(i).y) / 15.0F;
			for (int j = 1; j < 16; j++) {
				if(j == 1){
					paint1.setColor(yellow);
					canvas.drawCircle(listPoint.get(i).x, listPoint.get(i).y, 7, paint1);
				}else if(j == 2)
					paint1.setColor(color1);
				else if(j == 3)
					paint1.setColor(color2);
				else if(j == 4)
					paint1.setColor(color3);
				else if(j == 5)
					paint1.setColor(color4);
				else if(j == 6)
					paint1.setColor(color5);
				else if(j == 7)
					paint1.setColor(color6);
				else if(j == 8)
					paint1.setColor(color7);
				else if(j == 9)
					paint1.setColor(color8);
				else if(j == 10)
					paint1.setColor(color9);
				else if(j == 11)
					paint1.setColor(color10);
				else if(j == 12)
					paint1.setColor(color11);
				else if(j == 13)
					paint1.setColor(color12);
				else if(j == 14)
					paint1.setColor(color13);
				else if(j == 15)
					paint1.setColor(red);
				canvas.drawLine((j - 1) * stepX + listPoint.get(i).x,
						(j - 1) * stepY + listPoint.get(i).y, j * stepX + listPoint.get(i).x, j * stepY
								+ listPoint.get(i).y, paint1);
			}
		}
	}
	
	/**
	 * Stores the caller's lists as given, not copies, so later changes to them show on the next
	 * draw. invalidate() schedules onDraw, so the marker bitmaps should be set before this is
	 * called.
	 */
	public void setPoint(ArrayList<Point> pointList, ArrayList<Float> pointSpeed, float mapZoom) {  
		this.listPoint = pointList;  
		this.listSpeed = pointSpeed;  
		this.zoom = mapZoom;
		invalidate(); 
	}  

	public void setBeginMark(Bitmap beginMark) {  
		this.mBeginMark = beginMark;  
	}  

	public void setFloowMark(Bitmap floowMark) {  
		this.mFloowMark = floowMark;  
	}  
	
	/**
	 * Does not call invalidate, so new markers appear only on the next redraw, such as the one
	 * setPoint triggers.
	 */
	public void setCircleDistance(Bitmap circleMark, ArrayList<Point> circleDistancePointList){
		this.mCircleMark = circleMark;
		this.listCircleDistance = circleDistancePointList;
	}

}
