/*
 * Draws a chart of one indoor workout as a custom view: speed on a left axis, incline on a right
 * axis and cadence on a middle axis, plotted along the distance covered. initIndoorData parses a
 * bracketed record string into the speed, incline and cadence arrays and their extremes. Each draw
 * runs frame(), which sets the axis tops, then indoorCurve(), which scales the curves by those
 * same tops, so the two must keep that order. Size and margins come from a pre-draw listener, and
 * a two-finger pinch changes the horizontal scale MultipleX and redraws.
 */
package com.sollerix.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HistoryItemIndoorDraw extends View implements View.OnTouchListener {

	List<Float> indoorSpeedList;
	List<Float> indoorInclineList;
	List<Float> indoorDistanceList;

	// 总距离数
	float indoorDistances;

	// 平均速度
	float averageSpeed;
	// 每次运动的速度
	float[] indoorSpeeds;
	// 坡度
	float[] indoorInclines;
	/**
	 * Cadence samples, filled only from records with more than five fields, so this can be shorter
	 * than indoorSpeeds or empty.
	 */
	float[] indoorCadence;

	/**
	 * Measured size, set by the pre-draw listener; it is 0 until the first pre-draw pass, and
	 * every coordinate below is derived from it.
	 */
	float width;
	float height;
	// 画笔
	Paint framePaint, ReticularPaint, leftTopTextPaint, rightTopTextPaint,
			leftbottomTextPaint, averageSpeedPaint, bottomTextPaint, midTopTextPaint;
	// 四周边距
	float marginLeft, marginRight, marginTop, marginBottom;
	/**
	 * Valid only during the current onDraw call; frame and indoorCurve draw through it instead of
	 * taking it as a parameter.
	 */
	Canvas canvas;

	// 最大速度
	float maxSpeed = 0f;
	/**
	 * Extremes of the incline samples; maxIncline is recomputed by initIndoorData on every call.
	 */
	float maxIncline = 0f;
	float minIncline = 0f;

	/**
	 * A maxCadence of 0 means no usable cadence, so the middle axis shows plain indices and no
	 * cadence curve is drawn.
	 */
	float maxCadence = 0f;
	float minCadence= 0f;
	// 最大的边线数
	int maxSpeedLine = 21;
	/**
	 * Starts at 14 but is overwritten in frame before any incline label or curve uses it.
	 */
	int maxInclineLine = 14;
	/**
	 * Cadence axis bounds, computed in frame only while maxCadence is above 0, before indoorCurve
	 * reads them.
	 */
	int maxcadenceLine;
	int mincadenceLine;
	// 各角的标题文本
	String leftTopText, leftbottomText, rightTopText, midTopText;
	/**
	 * Horizontal scale of the plotted curves and distance grid, starting at 1 and changed in steps
	 * of 0.012 by onTouch.
	 */
	float MultipleX = 1;
	/**
	 * Finger spread from the last two-pointer move; it is not reset between gestures, so a new
	 * pinch is compared with the last spread of the previous one.
	 */
	float oldLineDistance, newLineDistance;

	/**
	 * Builds the paints, registers the pre-draw listener that measures the view, and makes the
	 * view focusable with itself as touch listener so pinch gestures reach onTouch.
	 */
	public HistoryItemIndoorDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
		initMeasured();
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
	}

	/**
	 * Everything, the curves included, is drawn by frame(); the base View drawing runs afterwards.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is kept only for frame() and indoorCurve() during this draw call.
		this.canvas = canvas;
		frame();

		super.onDraw(canvas);
	}

	/**
	 * The corner titles are drawn only when non-null, and these setters do not invalidate, so a
	 * new text shows on the next redraw.
	 */
	public void setLeftbottomText(String text) {
		leftbottomText = text;
	}

	public void setLeftTopText(String text) {
		leftTopText = text;
	}

	public void setMidTopText(String text) {
		midTopText = text;
	}

	public void setRightTopText(String text) {
		rightTopText = text;
	}

	/**
	 * The listener stays registered, so margins are recomputed before every draw; for example, a
	 * 1000 by 500 view gets side margins of 30 and top and bottom margins of 50.
	 */
	public void initMeasured() {
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			boolean refreshed = false;

			@Override
			public boolean onPreDraw() {
				// 获取控件的高度
				height = getMeasuredHeight();
				// 获取控件的宽度
				width = getMeasuredWidth();
				marginLeft = width * 0.03f;
				marginRight = marginLeft;
				marginTop = height * 0.1f;
				marginBottom = height * 0.1f;
				// On the first pass the draw is cancelled by returning false and a new one is
				// requested, so the first frame actually drawn already has the measured size.
				if (!refreshed) {
					refreshed = true;
					invalidate();
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Creates the paints with their colours; frame calls this again at the start of every draw,
	 * and the title text sizes are set later in frame from marginTop.
	 */
	public void initData() {
		// 背景画笔
		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.parseColor("#C1C1C1"));

		ReticularPaint = new Paint();
		ReticularPaint.setStyle(Paint.Style.STROKE);
		ReticularPaint.setAntiAlias(true);
		ReticularPaint.setColor(Color.parseColor("#D5D5D5"));

		leftTopTextPaint = new Paint();
		leftTopTextPaint.setAntiAlias(true);
		leftTopTextPaint.setStrokeWidth(3);
		leftTopTextPaint.setColor(Color.parseColor("#e00490CC"));

		rightTopTextPaint = new Paint();
		rightTopTextPaint.setAntiAlias(true);
		rightTopTextPaint.setStrokeWidth(3);
		rightTopTextPaint.setColor(Color.parseColor("#e0C6C6C6"));

		leftbottomTextPaint = new Paint();
		leftbottomTextPaint.setAntiAlias(true);
		leftbottomTextPaint.setColor(Color.parseColor("#e0929292"));
		
		midTopTextPaint = new Paint();
		midTopTextPaint.setAntiAlias(true);
		midTopTextPaint.setColor(Color.parseColor("#e04CB848"));

		// 平均速度Paint
		averageSpeedPaint = new Paint();
		averageSpeedPaint.setStrokeWidth(3);
		averageSpeedPaint.setAntiAlias(true);
		averageSpeedPaint.setColor(Color.parseColor("#e0FECF8E"));
		// 底部距离文字
		bottomTextPaint = new Paint();
		bottomTextPaint.setAntiAlias(true);
		bottomTextPaint.setTextSize(15);
		bottomTextPaint.setColor(Color.BLACK);
	}

	/**
	 * Draws the border, dashed bands, titles and the three axis scales, then the curves and
	 * distance grid when speed data exists.
	 */
	public void frame() {
		// Paints are rebuilt on every draw because indoorCurve leaves shaders and styles on the
		// text paints. Without this, the next pass would draw labels with a gradient fill or as
		// outlines.
		initData();
		canvas.drawLine(marginLeft, marginTop, width - marginRight, marginTop,
				framePaint);
		canvas.drawLine(marginLeft, height - marginBottom, width - marginRight,
				height - marginBottom, framePaint);
		canvas.drawLine(marginLeft, marginTop, marginLeft, height
				- marginBottom, framePaint);
		canvas.drawLine(width - marginRight, marginTop, width - marginRight,
				height - marginBottom, framePaint);
		// 分段背景
		Path path = new Path();
		// Dashes of 3 pixels drawn and 3 skipped, used for both the horizontal bands and the
		// vertical distance lines.
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 3);
		ReticularPaint.setPathEffect(effects);
		// Eight bands give seven inner dashed lines; with a plot height of 400 and marginTop 50
		// they sit at y = 100, 150, … 400.
		int bands = 8;
		for (int i = 1; i < bands; i++) {
			path.moveTo(marginLeft, ((height - marginTop - marginBottom) / 1f)
					/ bands * i + marginTop);
			path.lineTo(width - marginRight,
					((height - marginTop - marginBottom) / 1f) / bands * i
							+ marginTop);
			canvas.drawPath(path, ReticularPaint);
			path.reset();
		}
		// Title text height is 45% of the top margin, with the baseline 20% of the margin above
		// the plot.
		if (leftTopText != null) {
			leftTopTextPaint.setTextSize(marginTop * 0.45f);
			canvas.drawText(leftTopText, marginLeft + marginLeft * 0.08f,
					marginTop - marginTop * 0.2f, leftTopTextPaint);
		}
		if (leftbottomText != null) {
			leftbottomTextPaint.setTextSize(marginTop * 0.45f);
			canvas.drawText(leftbottomText, marginLeft + marginLeft * 0.08f,
					height - marginTop + marginTop * 0.5f, leftbottomTextPaint);
		}

		// The right title is shifted left by 14.4% of the width so that its end stays inside the
		// frame.
		if (rightTopText != null) {
			rightTopTextPaint.setTextSize(marginTop * 0.45f);
			// 4.8是几个字的长度
			canvas.drawText(rightTopText,
					width - width * 0.03f * 4.8f - marginLeft, marginTop
							- marginTop * 0.2f, rightTopTextPaint);
		}
		if (midTopText != null && maxCadence>=0) {
			midTopTextPaint.setTextSize(marginTop * 0.45f);
			canvas.drawText(midTopText, width / 2
					- width * 0.06f, marginTop
					- marginTop * 0.2f, midTopTextPaint);
		}
		// 左边速度
		maxSpeedLine = (((int) Math.ceil(maxSpeed / 8f)) * 8) + 8;
		// The speed top is rounded up to a multiple of 8, plus 8, so every band gets an integer
		// step: maxSpeed 10.3 gives ceil(1.29) = 2, so 16 + 8 = 24, and labels 0, 3, … 21 run from
		// the bottom line upwards. With no speed the top is 8.
		for (int i = 0; i < bands; i++) {
			String number = (maxSpeedLine / bands * i) + "";
			canvas.drawText(number, marginLeft + width * 0.01f,
					((height - marginTop - marginBottom)) / bands
							* (bands - i) + marginTop, leftTopTextPaint);
		}
		// Cadence axis: the lower bound is rounded down to a multiple of 5, and the span is
		// rounded up to a multiple of 40, at least 40. For example, min 143 and max 172 give
		// 140..180. Each label is rounded up to a multiple of 5: step 40/8 = 5, so i = 3 gives
		// (140 + 15 + 4) / 5 * 5 = 155.
		if(maxCadence > 0){
			mincadenceLine = (int) (Math.floor(minCadence / 5)*5);
			maxcadenceLine = (int) (Math.max(1, Math.ceil((maxCadence - mincadenceLine) / 40))*40)
					+ mincadenceLine;
			// 中间步频
			for (int i = bands - 1; i >= 0; i--) {
				String number = ((((mincadenceLine + ((maxcadenceLine - mincadenceLine) / bands)
						* i + 4) / 5)) * 5)
						+ "";
				canvas.drawText(number, width / 2 - marginLeft * 0.08f,
						((height - marginTop - marginBottom)) / bands
								* (bands - i) + marginTop, midTopTextPaint);
			}
		}else{
			// Without cadence data the middle axis labels are just the band indices 0 to 7.
			for (int i = bands - 1; i >= 0; i--) {
				String number = i + "";
				canvas.drawText(number, width / 2 - marginLeft * 0.08f,
						((height - marginTop - marginBottom)) / bands
								* (bands - i) + marginTop, midTopTextPaint);
			}
		}
		// 右边坡度
		if (maxIncline > 0) {
			// The same rounding as the speed axis: maxIncline 5 gives 8 + 8 = 16 and labels 0, 2,
			// … 14.
			maxInclineLine = (((int) Math.ceil(maxIncline / 8f)) * 8) + 8;
			for (int i = 0; i < bands; i++) {
				String number = (maxInclineLine / bands * i) + "";
				// Each label moves left by 1% of the width per digit, so wider numbers stay inside
				// the right border.
				canvas.drawText(number, width - width * 0.03f
						- number.length() * width * 0.01f - marginLeft,
						((height - marginTop - marginBottom)) / bands
								* (bands - i) + marginTop, rightTopTextPaint);
			}
		} else {
			// 走的没有坡度
			maxInclineLine = (((int) Math.ceil(maxIncline / 8f)) * 8) + 8;
			// With no incline the top is 8 and the labels are 0 to 7.
			for (int i = 0; i < bands; i++) {
				String number = (maxInclineLine / bands * i) + "";
				canvas.drawText(number, width - width * 0.03f
						- number.length() * width * 0.01f - marginLeft,
						((height - marginTop - marginBottom)) / bands
								* (bands - i) + marginTop, rightTopTextPaint);
			}

		}

		// Curves are drawn before the vertical grid, so the grid lines and distance labels lie
		// over them.
		if (indoorSpeeds != null && indoorSpeeds.length > 0) {
			indoorCurve();
			// 中间分段画线
			float distanceSUM = indoorDistances / 6f;
			// Six vertical lines divide the scaled plot width; their labels are the total distance
			// times i / 6.
			for (int i = 1; i < 7; i++) {
				path.moveTo(marginLeft + (width - marginLeft - marginRight)
						* MultipleX / 1 / 6 * i, marginTop);
				path.lineTo(marginLeft + (width - marginLeft - marginRight)
						* MultipleX / 1 / 6 * i, height - marginTop);
				canvas.drawPath(path, ReticularPaint);
				// Rounded half-up to two decimals: a total of 3.5 gives 0.5833… per step, so the
				// first label reads 0.58 and the sixth 3.5.
				float distance = new BigDecimal(i * distanceSUM).setScale(2,
						BigDecimal.ROUND_HALF_UP).floatValue();
				canvas.drawText(
						distance + "",
						marginLeft - width * 0.02f
								+ (width - marginLeft - marginRight)
								* MultipleX / 1 / 6 * i,
						height - marginTop + marginTop * 0.5f, bottomTextPaint);
				path.reset();
			}
		}
	}

	/**
	 * Depends on maxSpeedLine, maxInclineLine and the cadence bounds that frame has just computed.
	 */
	public void indoorCurve() {
		// 走跑平均速度
		averageSpeedPaint.setStyle(Paint.Style.STROKE);
		// A horizontal line at the average speed on the speed scale: with a plot height of 400,
		// maxSpeedLine 24 and an average of 6, it lies 100 pixels above the bottom line.
		canvas.drawLine(marginLeft, height - marginBottom
				- ((height - marginTop - marginBottom) / maxSpeedLine)
				* averageSpeed, (width - marginRight) * MultipleX, height
				- marginBottom
				- ((height - marginTop - marginBottom) / maxSpeedLine)
				* averageSpeed, averageSpeedPaint);
		// A rectangle from the bottom line up to one pixel below the average line, filled so that
		// the area under the average is shaded without covering the line itself.
		Path averageSpeedpath = new Path();
		averageSpeedpath.moveTo(marginLeft, height - marginBottom);
		averageSpeedpath.lineTo(
				marginLeft,
				height
						- marginBottom
						- ((height - marginTop - marginBottom) / maxSpeedLine)
						* averageSpeed + 1);
		averageSpeedpath
				.lineTo((width - marginRight)
						* MultipleX,
						height
								- marginBottom
								- ((height - marginTop - marginBottom) / maxSpeedLine)
								* averageSpeed + 1);
		averageSpeedpath.lineTo((width - marginRight)
				* MultipleX, height - marginBottom);
		averageSpeedpath.close();
		// 设置渐变色
		LinearGradient averageSpeedGradient = new LinearGradient(0, 0, 0, 0,
				Color.parseColor("#e0FFF7EA"), Color.parseColor("#e0FFFBF5"),
				Shader.TileMode.CLAMP);
		averageSpeedPaint.setShader(averageSpeedGradient);
		averageSpeedPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(averageSpeedpath, averageSpeedPaint);
		// 速度变化曲线
		Path speedCurvePath = new Path();
		// The first move and the first loop step land on the same point, so the curve begins at
		// the left border.
		speedCurvePath.moveTo(marginLeft, height - marginBottom
				- ((height - marginTop - marginBottom) / maxSpeedLine)
				* indoorSpeeds[0]);
		for (int i = 0; i < indoorSpeeds.length; i++) {
			// Samples are spread evenly across the plot width times MultipleX: 5 samples over 940
			// pixels are 235 apart before scaling.
			speedCurvePath.lineTo((width - marginLeft - marginRight)
					/ (indoorSpeeds.length - 1) * i * MultipleX + marginLeft,

					height
							- marginBottom
							- ((height - marginTop - marginBottom) / maxSpeedLine)
							* indoorSpeeds[i]);
		}
		// The speed curve reuses the top-left title paint, so it takes the same colour as that
		// title.
		leftTopTextPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(speedCurvePath, leftTopTextPaint);
		// 坡度变化曲线
		if (maxIncline > 0) {
			// Incline samples are drawn on the right axis scale, first as a stroked curve.
			Path inclineCurvePath = new Path();
			inclineCurvePath.moveTo(marginLeft, height - marginBottom
					- ((height - marginTop - marginBottom) / maxInclineLine)
					* indoorInclines[0]);
			for (int i = 0; i < indoorInclines.length; i++) {
				inclineCurvePath.lineTo((width - marginLeft - marginRight)
						/ (indoorInclines.length - 1) * i * MultipleX
						+ marginLeft,

						height
								- marginBottom
								- ((height - marginTop - marginBottom) / maxInclineLine)
								* indoorInclines[i]);
			}
			rightTopTextPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(inclineCurvePath, rightTopTextPaint);

			// The same curve again, starting and ending at the minIncline level, so that filling
			// it shades the area between that level and the curve.
			inclineCurvePath = new Path();
			inclineCurvePath.moveTo(marginLeft, height - marginBottom
					- ((height - marginTop - marginBottom) / maxInclineLine)
					* minIncline);
			for (int i = 0; i < indoorInclines.length; i++) {
				inclineCurvePath.lineTo(
						(width - marginLeft - marginRight)
								/ (indoorInclines.length - 1) * i * MultipleX
								+ marginLeft,

						height
								- marginBottom
								- ((height - marginTop - marginBottom) / maxInclineLine)
								* indoorInclines[i]);
			}
			inclineCurvePath.lineTo((width - marginLeft - marginRight)
					* MultipleX + marginLeft, height - marginBottom
					- ((height - marginTop - marginBottom) / maxInclineLine)
					* minIncline);
			LinearGradient Inclinegradient = new LinearGradient(0, 0, 0, 0,
					Color.parseColor("#e0EFEFEF"), Color.parseColor("#e0F5F5F5"),
					Shader.TileMode.CLAMP);
			rightTopTextPaint.setShader(Inclinegradient);
			rightTopTextPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(inclineCurvePath, rightTopTextPaint);
		}
		

		// maxcadenceLine − mincadenceLine is at least 40 whenever this branch runs, so the cadence
		// scale divisor cannot be zero.
		if (maxCadence > 0) {
			// 步频变化曲线
			Path CadenceCurvePath = new Path();
			// Cadence is placed relative to the lower bound: with bounds 140..180 and a plot
			// height of 400, a cadence of 160 lies 200 pixels above the bottom line.
			CadenceCurvePath.moveTo(
					(width - marginLeft - marginRight)
							/ (indoorCadence.length - 1) * 0 + marginLeft,
					height
							- marginBottom
							- ((height - marginTop - marginBottom) 
							/(maxcadenceLine - mincadenceLine))
							* (indoorCadence[0] - mincadenceLine));
			for (int i = 0; i < indoorCadence.length; i++) {
				CadenceCurvePath.lineTo((width - marginLeft - marginRight)
						/ (indoorCadence.length - 1) * i * MultipleX
						+ marginLeft,

						height
								- marginBottom
								- ((height - marginTop - marginBottom) 
										/(maxcadenceLine - mincadenceLine))
								* (indoorCadence[i] - mincadenceLine));
			}
			midTopTextPaint.setStrokeWidth(3);
			midTopTextPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(CadenceCurvePath, midTopTextPaint);
		}
		
	}

	/**
	 * Parses records and fills the sample arrays and their extremes; averageSpeed and the total
	 * distance are stored even when parsing stops early.
	 */
	public void initIndoorData(float indoorDistances, String datas,
			float averageSpeed) {
		Log.i("adsadsadsadsadsad", datas);
		this.averageSpeed = averageSpeed;
		this.indoorDistances = indoorDistances;
		// "[[5.2,1,150,0,0,120],[5.4,1,152,0,0,170]]" splits into two pieces; stripping "[" and
		// "]]" leaves "5.2,1,150,0,0,120" and "5.4,1,152,0,0,170". Fewer than two pieces leaves
		// the previous arrays untouched.
		String[] datasSplit = datas.split("\\],");
		if(datasSplit.length >= 2){
			List<Float> SpeedList = new ArrayList<Float>();
			List<Float> InclineList = new ArrayList<Float>();
			List<Float> CadenceList = new ArrayList<Float>();
			
			// Running sums for one bucket, plus the sixth-field value at which the previous bucket
			// closed.
			float TempDistanceSum = 0  , TempPoint = 0 , TempSpeed = 0, TempIncline = 0,TempCadence = 0 ;
			for (int i = 0; i < datasSplit.length; i++) {
				datasSplit[i] = datasSplit[i].replaceAll("\\[", "").replaceAll("\\]\\]", "");
				String[] itemDatas = datasSplit[i].split(",");
				// Fields used are 0 speed, 1 incline and 2 cadence, with field 5 as a running
				// position; a malformed number throws NumberFormatException out of this method.
				if(itemDatas.length > 5){
					
					// Above 50 records the samples are averaged into buckets, so the curve does
					// not get one point per record.
					if(datasSplit.length > 50){
						TempPoint += 1;
						TempSpeed += Float.valueOf(itemDatas[0]);
						TempIncline += Float.valueOf(itemDatas[1]);
						TempCadence += Float.valueOf(itemDatas[2]);
						// A bucket closes once field 5 has advanced by 50 since the last close:
						// values 20, 40 and 60 close one bucket averaging three records. A
						// trailing bucket that never reaches 50 is dropped.
						if(Float.valueOf(itemDatas[5])-TempDistanceSum >= 50){
							TempDistanceSum = Float.valueOf(itemDatas[5]);
							SpeedList.add(TempSpeed/TempPoint);
							InclineList.add(TempIncline/TempPoint);
							CadenceList.add(TempCadence/TempPoint);
							TempPoint = 0;
							TempSpeed = 0;
							TempIncline = 0;
							TempCadence = 0;
						}
					}else{
						SpeedList.add(Float.valueOf(itemDatas[0]));
						InclineList.add(Float.valueOf(itemDatas[1]));
						CadenceList.add(Float.valueOf(itemDatas[2]));
					}
				}else{
					// 字段较少的数据：速度需除以10，且没有步频
					SpeedList.add(Float.valueOf(itemDatas[0])/10f);
					InclineList.add(Float.valueOf(itemDatas[1]));
				}
			}
			// Each branch adds to both the speed and the incline lists, so these two arrays always
			// have the same length and one loop fills both.
			indoorSpeeds = new float[SpeedList.size()];
			indoorInclines = new float[InclineList.size()];
			indoorCadence = new float[CadenceList.size()];
			for(int i = 0 ; i < indoorSpeeds.length ; i++){
				indoorSpeeds[i] = SpeedList.get(i);
				indoorInclines[i] = InclineList.get(i);
			}
			for(int i = 0 ; i < indoorCadence.length ; i++){
				indoorCadence[i] = CadenceList.get(i);
			}
			// The extremes below are read from these same arrays after filtering.
			Filtering filtering = new Filtering();
			filtering.linear(indoorSpeeds, indoorSpeeds.length);
			filtering.linear(indoorInclines, indoorInclines.length);
			filtering.linear(indoorCadence, indoorCadence.length);

			// The maxima restart at 0, so negative samples never raise them; negatives are then
			// clamped to 0 in the same pass.
			maxSpeed = 0;
			maxIncline = 0;
			maxCadence = 0;
			for (int i = 0; i < indoorSpeeds.length; i++) {
				if (indoorSpeeds[i] > maxSpeed) {
					maxSpeed = indoorSpeeds[i];
				}
				if (indoorInclines[i] > maxIncline) {
					maxIncline = indoorInclines[i];
				}
				if (indoorSpeeds[i] < 0) {
					indoorSpeeds[i] = 0;
				}
				if (indoorInclines[i] < 0) {
					indoorInclines[i] = 0;
				}
			}
			for (int i = 0; i < indoorCadence.length; i++) {
				if (indoorCadence[i] > maxCadence) {
					maxCadence = indoorCadence[i];
				}
				if (indoorCadence[i] < 0) {
					indoorCadence[i] = 0;
				}
			}
			
			// A peak cadence below 5 counts as no cadence, which turns off the cadence axis scale
			// and curve.
			if(maxCadence < 5){
				maxCadence = 0;
			}
			// The minimum search starts from the peak and moves down to the smallest sample; it
			// stays 0 when the cadence was zeroed above.
			minCadence = maxCadence;
			for (int i = 0; i < indoorSpeeds.length; i++) {
				if (indoorInclines[i] < minIncline) {
					minIncline = indoorSpeeds[i];
				}
			}
			for (int i = 0; i < indoorCadence.length; i++) {
				if (indoorCadence[i] < minCadence) {
					minCadence = indoorCadence[i];
				}
			}
		}
		
	}

	/**
	 * Only two-finger moves change the scale, but every event triggers a redraw and is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& event.getPointerCount() == 2) {
			// 计算多点触控的距离
			float newLineDistance = (float) Math
					.sqrt(Math.pow(event.getX(1) - event.getX(0), 2)
							+ Math.pow(event.getY(1) - event.getY(0), 2));

			// Spreading the fingers grows MultipleX only while it is below 1, so the plot can
			// return to full width but not go past it.
			if (newLineDistance > oldLineDistance) {
				if (width - marginLeft - marginRight > (width - marginLeft - marginRight) * MultipleX) {
					MultipleX += 0.012f;
				}
				oldLineDistance = newLineDistance;
			} else if (newLineDistance < oldLineDistance) {
				// Pinching shrinks MultipleX while the scaled width is more than half the view:
				// for width 1000 and plot width 940 it stops near 500 / 940 ≈ 0.53.
				if (width / 2 < (width - marginLeft - marginRight) * MultipleX) {
					MultipleX -= 0.012f;
				}
				oldLineDistance = newLineDistance;
			}
		}
		invalidate();
		return true;
	}

}
