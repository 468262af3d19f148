/*
 * Draws a two-series history chart: the first value of each sampled record is plotted against a
 * left scale and the third value against a right scale, as smoothed curves inside a framed, dashed
 * grid. A pre-draw listener keeps the view size and three horizontal bands current: a 10% title
 * strip, the plot area and a 10% bottom strip. initData supplies colours, records and rounded
 * scale maxima, and onDraw paints the frame first, then the curves. Both drawing steps share the
 * canvas field and the two series paints, so they only work while onDraw runs, and their order
 * matters because each one changes the paints' style.
 */
package com.sollerix.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;

import com.sollerix.draw.Cubic;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HistorySpeedCadenceCure extends View {
	/**
	 * Measured size in pixels, refreshed on each pre-draw pass; zero before the first pass, so
	 * nothing is laid out until then.
	 */
	int height;
	int width;
	Paint MaxPaint;
	int color1;
	int color2;
	/**
	 * Left-axis top value after rounding in initData; zero until initData runs.
	 */
	float maxData1;
	Paint framePaint;
	Paint ReticularPaint;
	Paint textColor1;
	/**
	 * Number of equal horizontal bands in the plot area; the grid draws maxLine-1 dashed lines and
	 * maxLine labels per axis.
	 */
	int maxLine = 8;
	Paint textColor2;
	float maxData2;
	Canvas canvas;
	/**
	 * Heights of the title strip, plot area and bottom strip; top plus mid is the y of the plot's
	 * bottom line, where a value of zero lands.
	 */
	float topframeHeight = 0;
	float midframeHeight = 0;
	float bottomframeHeight = 0;
	/**
	 * Each record is read at index 0 for the left series and, when it has more than two elements,
	 * at index 2 for the right series.
	 */
	List<float[]> listData = new ArrayList<float[]>();
	String text1 = "1";
	String text2 = "2";
	String text3 = "3";
	float distancePoint = 200;
	float Movex = 0;
	float MultipleX = 1;

	public HistorySpeedCadenceCure(Context context) {
		super(context);
		initMeasured();
		initPaint();
	}

	public HistorySpeedCadenceCure(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMeasured();
		initPaint();
	}

	public HistorySpeedCadenceCure(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initMeasured();
		initPaint();
	}

	/**
	 * On every pre-draw pass, re-reads the measured size, recomputes the bands and asks for a
	 * redraw; returning true lets the pending draw go ahead. A 400 px tall view gets 40 px strips
	 * and a 320 px plot area.
	 */
	public void initMeasured() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				height = getMeasuredHeight();
				width = getMeasuredWidth();
				topframeHeight = height * 0.1f;
				bottomframeHeight = height * 0.1f;
				midframeHeight = height - topframeHeight - bottomframeHeight;
				invalidate();
				return true;
			}
		});
	}
	

	public void initPaint() {
		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.parseColor("#C1C1C1"));

		ReticularPaint = new Paint();
		ReticularPaint.setStyle(Style.STROKE);
		ReticularPaint.setAntiAlias(true);
		ReticularPaint.setColor(Color.GRAY);
		ReticularPaint.setColor(Color.parseColor("#D5D5D5"));

		textColor1 = new Paint();
		textColor1.setStrokeWidth(4);
		textColor1.setAntiAlias(true);

		textColor2 = new Paint();
		textColor2.setStrokeWidth(5);
		textColor2.setAntiAlias(true);

		MaxPaint = new Paint();
		MaxPaint.setStrokeWidth(1);
		MaxPaint.setAntiAlias(true);
	}

	/**
	 * Colours go both to the series paints and to fields, because drawFrame re-applies the stored
	 * colours on every draw. Scale maxima are rounded up so each of the eight bands has a
	 * whole-number step.
	 */
	public void initData(int Color1, int Color2, List<float[]> listData,
			float MaxData1, float MaxData2, String text1,String text2) {
		this.color1 = Color1;
		textColor1.setColor(Color1);
		this.color2 = Color2;
		textColor2.setColor(Color2);
		MaxPaint.setColor(Color1);

		this.listData = listData;
		// Truncates MaxData1+0.9, drops it to a multiple of 8 and adds 8: 20 becomes 24, 15.2
		// becomes 24, and 0 becomes 8.
		maxData1 = (int) (MaxData1+0.9)/8*8+8;
		// Truncates MaxData2-1 toward zero, drops it to a multiple of 80 and adds 80: 160 stays
		// 160, 100 becomes 160, and 0 gives 80.
		maxData2= (int)(MaxData2-1)/80*80+80;
		this.text1 = text1;
		this.text2 = text2;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Kept so drawFrame and CureDraw, which take no arguments, can draw on it.
		this.canvas = canvas;
		// Frame first: drawFrame sets both series paints to fill style for text, and CureDraw then
		// switches them to stroke, so the curves land on top of the grid.
		drawFrame();
		CureDraw();
		super.onDraw(canvas);
	}

	public void CureDraw() {
		List<Float> speedPoint_y = new ArrayList<Float>();
		List<Float> cadencePoint_y = new ArrayList<Float>();

		// Takes every twelfth record starting at index 0, and never the last record: 100 records
		// give indices 0, 12, ..., 96, nine points. A value of 0 maps to the plot's bottom line
		// and the scale maximum to its top line.
		for (int i = 0; i < listData.size() - 1; i++) {
		
			if(i%12==0){
			speedPoint_y.add(((topframeHeight + midframeHeight)- (midframeHeight
					/ maxData1 * listData.get(i)[0] * 1.0f)));
			if(listData.get(i).length>2){
				cadencePoint_y.add(((topframeHeight + midframeHeight)- (midframeHeight
						/ maxData2 * listData.get(i)[2] * 1.0f)));
			}else{
				cadencePoint_y.add(((topframeHeight + midframeHeight)- (midframeHeight
						/ maxData2 * 0.0f * 1.0f)));
			}
			}
		}
		// a spline needs at least two points
		if (speedPoint_y.size() < 2) {
			return;
		}
		// Spacing is width divided by the point count in integer arithmetic: 1000 px and 7 points
		// give a 142 px step, so points sit at 0 to 852.
		List<Float> point1_x = new ArrayList<Float>();
		for (int i = 0; i < speedPoint_y.size(); i++) {
			point1_x.add(1.0f * (width / speedPoint_y.size()) * i);
		}

		// X and y are splined separately over the same parameter, so segment i of calculate_x
		// pairs with segment i of each y list to trace one parametric curve.
		List<Cubic> calculate_x = calculate(point1_x);
		List<Cubic> speed_calculate_y = calculate(speedPoint_y);
		List<Cubic> cadence_calculate_y = calculate(cadencePoint_y);

		Path speed_curvePath = new Path();
		speed_curvePath.moveTo(calculate_x.get(0).eval(0),
				speed_calculate_y.get(0).eval(0));
		Path cadence_curvePath = new Path();
		cadence_curvePath.moveTo(calculate_x.get(0).eval(0),
				cadence_calculate_y.get(0).eval(0));

		// Each segment becomes STEPS straight pieces at u = 0.1, 0.2, ..., 1.0; u = 0 of the first
		// segment comes from the moveTo above.
		for (int i = 0; i < calculate_x.size(); i++) {
			for (int j = 1; j <= STEPS; j++) {
				float u = j / (float) STEPS;
				speed_curvePath.lineTo(calculate_x.get(i).eval(u),
						speed_calculate_y.get(i).eval(u));
				cadence_curvePath.lineTo(calculate_x.get(i).eval(u),
						cadence_calculate_y.get(i).eval(u));

			}
		}
		// drawFrame leaves both paints at stroke width 1, so the curves are stroked at that width.
		textColor1.setStyle(Style.STROKE);
		canvas.drawPath(speed_curvePath, textColor1);
		textColor2.setStyle(Style.STROKE);
		canvas.drawPath(cadence_curvePath, textColor2);
	}

	/**
	 * Draws the two series titles, the border lines, the dashed grid and the axis labels, leaving
	 * both series paints in fill style at stroke width 1.
	 */
	public void drawFrame() {
		textColor1.setStrokeWidth(1);
		textColor1.setStyle(Style.FILL);
	
		textColor1.setColor(color1);
		textColor1.setTextSize(width*0.035f);
		// The title baseline sits two thirds of the way down the title strip, half plus a sixth.
		canvas.drawText(text1, 0, topframeHeight /2.0f+topframeHeight/6.0f, textColor1);
		
		textColor2.setStrokeWidth(1);
		textColor2.setStyle(Style.FILL);
		textColor2.setTextSize(width*0.035f);
		textColor2.setColor(color2);
		canvas.drawText(text2, width-width*0.26f, topframeHeight / 2+ topframeHeight / 6.0f,textColor2);

		canvas.drawLine(0, topframeHeight, width,
				topframeHeight, framePaint);// 顶

		canvas.drawLine(0, topframeHeight + midframeHeight, width, topframeHeight
				+ midframeHeight, framePaint);
		canvas.drawLine(1, topframeHeight, 1, topframeHeight
				+ midframeHeight, framePaint);// 左
		
		canvas.drawLine(width - 1,
				topframeHeight, width - 1, topframeHeight
						+ midframeHeight, framePaint);// 右

		Path path = new Path();
		// 画虚点
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 3);
		ReticularPaint.setPathEffect(effects);
		for (int i = 1; i < maxLine; i++) {
			path.moveTo(0,
					midframeHeight / 1.0f/ maxLine * i + topframeHeight);
			path.lineTo(width - 1,
					midframeHeight / 1.0f/ maxLine * i + topframeHeight);
			canvas.drawPath(path, ReticularPaint);
			path.reset();
		}

		textColor1.setTextSize(width*0.03f);
		textColor2.setTextSize(width*0.03f);
		// Label i is maxData1*(7-i)/8, the value of grid line i+1, drawn two thirds of the way
		// down band i so it sits just above that line: with maxData1 = 24 the left labels read
		// 21.0, 18.0, down to 0.0.
		for (int i = 0; i < maxLine; i++) {
			canvas.drawText((maxData1 - maxData1 / maxLine - i * maxData1
					/ maxLine) + "", width * 0.01f, midframeHeight /1.0f/ maxLine * i + topframeHeight + midframeHeight / 1.0f/maxLine/1.5f,textColor1);

			String number = (int) (maxData2 - maxData2 / maxLine - i
					* maxData2 / maxLine) + "";
			
			// Right labels move left by their digit count to stay right-aligned: one, two or more
			// characters start 2.8%, 4.2% or 6.5% of the width from the right edge.
			if (number.length() <= 1) {
				canvas.drawText(number, width-width*0.028f, midframeHeight /1.0f/ maxLine * i + topframeHeight + midframeHeight / 1.0f/maxLine/1.5f,textColor2);
			} else if (number.length() <= 2){
				canvas.drawText(number, width-width*0.042f, midframeHeight /1.0f/ maxLine * i + topframeHeight + midframeHeight / 1.0f/maxLine/1.5f,textColor2);
			}else{
				canvas.drawText(number, width-width*0.065f, midframeHeight /1.0f/ maxLine * i + topframeHeight + midframeHeight / 1.0f/maxLine/1.5f,textColor2);
			}
		}

	}

	/**
	 * Natural cubic spline through the values at unit parameter spacing: a forward sweep (gamma,
	 * delta) and back substitution solve a tridiagonal system for the slope D at each knot, then
	 * one cubic is built per neighbouring pair, giving size-1 cubics. Needs at least two values.
	 */
	private List<Cubic> calculate(List<Float> x) {
		int n = x.size() - 1;
		float[] gamma = new float[n + 1];
		float[] delta = new float[n + 1];
		float[] D = new float[n + 1];

		// gamma holds reciprocal pivots; the end rows use 2 on the diagonal and inner rows 4,
		// which gives zero second derivative at both ends.
		gamma[0] = 0.5f;
		for (int i = 1; i < n; i++)
			gamma[i] = 1f / (4 - gamma[i - 1]);
		gamma[n] = 1f / (2 - gamma[n - 1]);

		delta[0] = 3 * (x.get(1) - x.get(0)) * gamma[0];
		for (int i = 1; i < n; i++) {
			delta[i] = (3 * (x.get(i + 1) - x.get(i - 1)) - delta[i - 1])
					* gamma[i];
		}
		delta[n] = (3 * (x.get(n) - x.get(n - 1)) - delta[n - 1]) * gamma[n];

		D[n] = delta[n];
		for (int i = n - 1; i >= 0; i--) {
			D[i] = delta[i] - gamma[i] * D[i + 1];
		}

		List<Cubic> cubics = new LinkedList<Cubic>();
		// Read as a + b·u + c·u² + d·u³, each cubic equals x[i] at u = 0 and x[i+1] at u = 1 with
		// slopes D[i] and D[i+1]. For x = {0, 10}: gamma = {0.5, 2/3}, delta = {15, 10}, D = {10,
		// 10}, so the cubic is 0 + 10u, a straight line.
		for (int i = 0; i < n; i++) {
			Cubic c = new Cubic(x.get(i), D[i], 3 * (x.get(i + 1) - x.get(i))
					- 2 * D[i] - D[i + 1], 2 * (x.get(i) - x.get(i + 1)) + D[i]
					+ D[i + 1]);
			cubics.add(c);
		}
		return cubics;
	}

	/**
	 * Line pieces per spline segment in CureDraw.
	 */
	private static final int STEPS = 10;
}
