/*
 * Draws a scrollable, zoomable chart of three series, labelled speed, step rate and incline. Each
 * series is a gradient-filled area over a dashed grid of twelve columns, with elapsed-time labels
 * along the bottom. Callers push one sample of all three values at a time through addCurveData,
 * which turns them into plot coordinates in three parallel lists. onDraw redraws the frame and
 * grid on every pass, and draws the curves once at least two samples exist. Drawing and touch
 * handling share the offset Movex and the zoom MultipleX: drags and auto-scroll change the offset,
 * and two-finger pinches change the zoom.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.List;

public class IndoorRunCrue extends View implements View.OnTouchListener{
	int width;
	int height;
	Canvas canvas;
	/**
	 * The three header text paints (Speed, Incline, StepRate) also serve as the incline outline
	 * stroke in drawCurve, so their style changes during each draw. The three Curve*Share paints
	 * receive a fresh gradient shader on every draw.
	 */
	Paint ReticularPaintSpeedText,ReticularPaintInclineText,SpeedTextPaint,CurvePaintSpeedShare,CurvePaintStepsShare,CurvePaintinclineShare,InclineTextPaint,StepRateTextPaint,CirclePaintSpeedWhite,CirclePaintSpeed,CirclePaintStepsWhite,CirclePaintSteps,CirclePaintinclineWhite,CirclePaintincline,timePaint,framePaint,ReticularPaint,SpeedNumberTextPaint,StepsNumberTextPaint,InclineNumberTextPaint,MinuteTextPaint;
	int StrokeWidth=2;
	float topframeHeight=0;//上面框高
	float midframeHeight=0;//中间框高
	float buttonframeHeight=0;//下面框高
	float marginLiftframe=0;//左边距
	float marginRightframe=0;//右边距
	/**
	 * widthframe is the plot width, split into twelve equal columns. timeMargin is the width of
	 * two columns, which is the spacing between time labels.
	 */
	float timeMargin=0,widthframe;
	int maxSpeed=Utility.MAX_SPEED/10;//最高配速；截取整数；除10
	/**
	 * Rounds up to the next multiple of 8 that is strictly greater than maxSpeed. For example,
	 * maxSpeed 16 gives (24/8)*8 = 24, and maxSpeed 15 gives (23/8)*8 = 16. This is the number of
	 * grid rows, and therefore the value that maps to the top of the plot.
	 */
	int lineNumber=(maxSpeed+8)/8*8;//速度格条数；	
	/**
	 * Each list holds unscaled plot coordinates, and index i in all three lists is the same
	 * sample. The on-screen x of a point is (x + Movex) * MultipleX.
	 */
	List<Point> speedsPoint = new ArrayList<Point>(); //动态显示的数据
	List<Point> inclinePoint = new ArrayList<Point>(); //动态显示的数据
	List<Point> stepsPoint = new ArrayList<Point>(); //动态显示的数据
	/**
	 * Horizontal zoom factor applied after the offset. onTouch keeps it roughly between 0.5 and 3,
	 * in steps of 0.01.
	 */
	float MultipleX=1;//缩放
	/**
	 * Holds the finger's x minus the current Movex at touch-down. A drag therefore continues from
	 * the existing offset instead of jumping back to zero.
	 */
	float DOWNX;//每次落下的点消去上一次偏移量的原点
	float  Movex;//左右偏移量
	float newLineDistance;
	/**
	 * Finger distance from the previous two-pointer move. It starts at 0, so the first pinch move
	 * always counts as spreading.
	 */
	float oldLineDistance;
	int drawTime=1000;
	/**
	 * timeNumber is the number of whole two-column intervals the data covers. markTimeNumber is
	 * the last interval that triggered an auto-scroll step.
	 */
	int timeNumber ,markTimeNumber;
	double nLenStart =0;
	int ShiftCount=0;//时间轴整体左移的格数
	/**
	 * isTouch blocks auto-scroll while a finger is down. TwoPoint stays set from the first pinch
	 * until the finger lifts, so the remaining finger cannot start a drag that jumps the chart.
	 */
	boolean isTouch=false;
	boolean TwoPoint=false;
	public IndoorRunCrue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		initMeasured();
		setFocusable(true);  
		setFocusableInTouchMode(true);  
		if(getParent()!=null)
			getParent().requestDisallowInterceptTouchEvent(true);
	}
	public IndoorRunCrue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initMeasured();
		// Only this constructor calls setOnTouchListener(this). Views built with the other two
		// constructors do not route touches to onTouch from this class.
		setOnTouchListener(this);  
		setFocusable(true);  
		setFocusableInTouchMode(true);  
	}
	public IndoorRunCrue(Context context) {
		super(context);
		initPaint();
		initMeasured();
		setFocusable(true);  
		setFocusableInTouchMode(true);  
	}
	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);   
		this.canvas=canvas;
        // frame() resets the text paints to FILL and drawCurve then switches them to STROKE, so
        // this order must hold on every draw.
        frame();
        if(speedsPoint.size()>1)
		   drawCurve();//滑道 
	}
	public void initMeasured()
	{
		ViewTreeObserver vto = this.getViewTreeObserver();
		// The listener is never removed, so it runs before every draw and the layout follows any
		// size change. Returning true lets the draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				height = getMeasuredHeight();
				width = getMeasuredWidth();
				
				
				// The header band and the time-label band each take 10% of the height, and the
				// plot gets the remaining 80%. For example, a height of 1000 gives bands of 100
				// and a plot from y 100 to 900.
				topframeHeight=height*0.1f;//上面框高
				buttonframeHeight=height*0.1f;//下面框高	
				midframeHeight=height-topframeHeight-buttonframeHeight;
				marginLiftframe=0;//左边距
				marginRightframe=0;//右边距		
				widthframe=width-marginLiftframe-marginRightframe;
				timeMargin=marginLiftframe+widthframe/12.0f*2;//时间轴间距
				
				// Text sizes scale with the view height. The initial sizes set in initPaint
				// therefore only matter before the first pre-draw pass.
				SpeedTextPaint.setTextSize(height*0.04f);	
				InclineTextPaint.setTextSize(height*0.04f);	
				StepRateTextPaint.setTextSize(height*0.04f);	
				timePaint.setTextSize(height*0.038f);	
				SpeedNumberTextPaint.setTextSize(height*0.038f);	
				StepsNumberTextPaint.setTextSize(height*0.038f);	
				InclineNumberTextPaint.setTextSize(height*0.038f);	
				MinuteTextPaint.setTextSize(height*0.038f);
				// Seeds one zero sample at the origin once a size is known; drawCurve draws only
				// after a second sample arrives.
				if(speedsPoint.size()<1)
				{
					addCurveData(0,0,0);					
		    		postInvalidate();
			        invalidate();  
				}				
				return true;
			}
		});
	}
	public void initPaint() {//初始化画笔
		//格线曲线文字用画笔
		ReticularPaintSpeedText = new Paint();
		ReticularPaintSpeedText.setAntiAlias(true);//设置画笔的锯齿效果
		ReticularPaintSpeedText.setColor(Color.BLUE);
		
		//格线曲线文字用画笔
		ReticularPaintInclineText = new Paint();
		ReticularPaintInclineText.setAntiAlias(true);//设置画笔的锯齿效果
		ReticularPaintInclineText.setColor(Color.WHITE);
		//显示速度/min文字用画笔
		SpeedTextPaint = new Paint();
		SpeedTextPaint.setTextSize(18);
		SpeedTextPaint.setStrokeWidth(3);
		SpeedTextPaint.setAntiAlias(true);//设置画笔的锯齿效果
		SpeedTextPaint.setColor(Color.parseColor("#0683F4"));
			
		//速度曲线片
		CurvePaintSpeedShare = new Paint();		
		CurvePaintSpeedShare.setAntiAlias(true);//设置画笔的锯齿效果
		//步频曲线片
		CurvePaintStepsShare = new Paint();		
		CurvePaintStepsShare.setAntiAlias(true);//设置画笔的锯齿效果
		//坡度曲线片
		CurvePaintinclineShare = new Paint();		
		CurvePaintinclineShare.setAntiAlias(true);//设置画笔的锯齿效果
				
		//内部白色圆画笔
		CirclePaintSpeedWhite = new Paint();
		CirclePaintSpeedWhite.setAntiAlias(true);
		CirclePaintSpeedWhite.setColor(Color.WHITE);
		//外框圆画笔
		CirclePaintSpeed = new Paint();
		CirclePaintSpeed.setStyle(Paint.Style.STROKE);
		CirclePaintSpeed.setStrokeWidth(3);
		CirclePaintSpeed.setAntiAlias(true);
		CirclePaintSpeed.setColor(Color.parseColor("#0683F4"));
		
		//内部白色圆画笔
		CirclePaintStepsWhite = new Paint();
		CirclePaintStepsWhite.setAntiAlias(true);//设置画笔的锯齿效果
		CirclePaintStepsWhite.setColor(Color.WHITE);
		//外框圆画笔
		CirclePaintSteps = new Paint();
		CirclePaintSteps.setStyle(Paint.Style.STROKE);
		CirclePaintSteps.setStrokeWidth(3);
		CirclePaintSteps.setAntiAlias(true);
		CirclePaintSteps.setColor(Color.parseColor("#1DB003"));
		
		//内部白色圆画笔
		CirclePaintinclineWhite = new Paint();
		CirclePaintinclineWhite.setAntiAlias(true);
		CirclePaintinclineWhite.setColor(Color.WHITE);
		//外框圆画笔
		CirclePaintincline = new Paint();
		CirclePaintincline.setStyle(Paint.Style.STROKE);
		CirclePaintincline.setStrokeWidth(3);
		CirclePaintincline.setAntiAlias(true);
		CirclePaintincline.setColor(Color.parseColor("#EA9444"));
		
		timePaint = new Paint();
		timePaint.setStrokeWidth(5);
		timePaint.setAntiAlias(true);
		timePaint.setColor(Color.BLACK);
		timePaint.setTextSize(15);
		
		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.parseColor("#C1C1C1"));
		
		//速度数字用画笔
		SpeedNumberTextPaint = new Paint();
		SpeedNumberTextPaint.setTextSize(15);		
		SpeedNumberTextPaint.setColor(Color.parseColor("#0683F4"));
		SpeedNumberTextPaint.setAntiAlias(true);//设置画笔的锯齿效果
		
		//步频数字用画笔
		StepsNumberTextPaint = new Paint();
		StepsNumberTextPaint.setTextSize(15);
		StepsNumberTextPaint.setColor(Color.parseColor("#1DB003"));
		StepsNumberTextPaint.setAntiAlias(true);//设置画笔的锯齿效果
		
		//显示坡度/min文字用画笔		
		InclineTextPaint = new Paint();
		InclineTextPaint.setColor(Color.parseColor("#EA9444"));
		InclineTextPaint.setTextSize(18);	
		InclineTextPaint.setAntiAlias(true);//设置画笔的锯齿效果
		InclineTextPaint.setStrokeWidth(3);
		
		//坡度数字用画笔		
		InclineNumberTextPaint = new Paint();
		InclineNumberTextPaint.setColor(Color.parseColor("#EA9444"));
		InclineNumberTextPaint.setTextSize(15);
		InclineNumberTextPaint.setAntiAlias(true);//设置画笔的锯齿效果
		
		//显示步率/min文字用画笔		
		StepRateTextPaint = new Paint();
		StepRateTextPaint.setTextSize(18);	
		StepRateTextPaint.setColor(Color.parseColor("#148403"));
		StepRateTextPaint.setAntiAlias(true);//设置画笔的锯齿效果		
		
		//分钟文字用画笔		
		MinuteTextPaint = new Paint();
		MinuteTextPaint.setTextSize(15);
		MinuteTextPaint.setColor(Color.GRAY);
		MinuteTextPaint.setAntiAlias(true);//设置画笔的锯齿效果
		
		//格线用画笔		
		ReticularPaint = new Paint();
		ReticularPaint.setStyle(Paint.Style.STROKE);
		ReticularPaint.setAntiAlias(true);//设置画笔的锯齿效果
		ReticularPaint.setColor(Color.GRAY);//设置画笔颜色
		ReticularPaint.setColor(Color.parseColor("#D5D5D5"));//设置画笔颜色
	}
	public void drawCurve()
	{		
		// These paints were left as FILL by frame(). STROKE makes the incline line below appear as
		// an outline rather than a filled shape.
		InclineTextPaint.setStyle(Paint.Style.STROKE);
		SpeedTextPaint.setStyle(Paint.Style.STROKE);
		StepRateTextPaint.setStyle(Paint.Style.STROKE);
		
		Path speedpath = new Path();//折线路径实例化对象;
		// Each area path starts on the plot's bottom line below the first sample. After the
		// polyline it is closed back down to that line, so the fill covers the region under the
		// curve.
		speedpath.moveTo((speedsPoint.get(0).x+Movex)*MultipleX, height-buttonframeHeight);
		
		// The gradient runs from the latest sample's height down to the plot bottom. The fill's
		// colour band therefore moves as the newest value changes.
		LinearGradient mLinearGradient = new LinearGradient(0,speedsPoint.get(speedsPoint.size()-1).y,0,topframeHeight+midframeHeight ,Color.parseColor("#e070B7FC"),Color.parseColor("#e0B7DBFE"), Shader.TileMode.CLAMP);			
		CurvePaintSpeedShare.setShader(mLinearGradient);
		
		
		Path inclinepath = new Path();//折线路径实例化对象;
		inclinepath.moveTo((inclinePoint.get(0).x+Movex)*MultipleX, height-buttonframeHeight);		
		LinearGradient mLinearGradientIncline = new LinearGradient(0,inclinePoint.get(inclinePoint.size()-1).y,0,topframeHeight+midframeHeight ,Color.parseColor("#e0EFAF73"),Color.parseColor("#e0F3C498"), Shader.TileMode.CLAMP);			
		CurvePaintinclineShare.setShader(mLinearGradientIncline);
		
		Path stepspath = new Path();//折线路径实例化对象;
		// Step values are stored on the same scale as speed, then drawn at y/10 + midframeHeight.
		// This squeezes the step curve into a tenth of its height near the bottom of the plot. The
		// baseline uses the same transform on the bottom line, so a step value of 0 still sits on
		// the baseline.
		stepspath.moveTo((stepsPoint.get(0).x+Movex)*MultipleX, (height-buttonframeHeight)/10.0f+midframeHeight);
		LinearGradient mLinearGradientSteps = new LinearGradient(0,(stepsPoint.get(stepsPoint.size()-1).y)/10.0f+midframeHeight,0,(topframeHeight+midframeHeight)/10.0f+midframeHeight ,Color.parseColor("#e0D0FEC8"),Color.parseColor("#6E9DFD8C"), Shader.TileMode.CLAMP);			
		CurvePaintStepsShare.setShader(mLinearGradientSteps);
		
		// Indexes inclinePoint and stepsPoint with speed indices. This relies on addCurveData
		// growing all three lists together.
		for(int i=1;i<speedsPoint.size();i++)
	    {
			speedpath.lineTo((speedsPoint.get(i).x+Movex)*MultipleX, speedsPoint.get(i).y);
			inclinepath.lineTo((inclinePoint.get(i).x+Movex)*MultipleX, inclinePoint.get(i).y);
			stepspath.lineTo((stepsPoint.get(i).x+Movex)*MultipleX, (stepsPoint.get(i).y)/10.0f+midframeHeight);
	    }
		// Drawn before close(), so the incline outline is only the open polyline and not the
		// vertical edges added below.
		canvas.drawPath(inclinepath, InclineTextPaint);//坡度曲线		
		
		speedpath.lineTo((speedsPoint.get(speedsPoint.size()-1).x+Movex)*MultipleX, height-buttonframeHeight);
		speedpath.close();
		inclinepath.lineTo((inclinePoint.get(inclinePoint.size()-1).x+Movex)*MultipleX, height-buttonframeHeight);
		inclinepath.close();
		stepspath.lineTo((stepsPoint.get(stepsPoint.size()-1).x+Movex)*MultipleX, (height-buttonframeHeight)/10.0f+midframeHeight);
		stepspath.close();

		canvas.drawPath(speedpath, CurvePaintSpeedShare);//速度曲线
		canvas.drawPath(inclinepath, CurvePaintinclineShare);//坡度曲线
		canvas.drawPath(stepspath, CurvePaintStepsShare);//步频曲线	
		
		// One marker per grid column, because addCurveData places 60 samples in each column. Each
		// marker is a white disc of radius 8 under a coloured ring of radius 5.
		for(int i=0;i<inclinePoint.size();i++)
	    {
			if(i%60==0)
			{
				canvas.drawCircle((inclinePoint.get(i).x+Movex)*MultipleX, inclinePoint.get(i).y, 8, CirclePaintinclineWhite);
				canvas.drawCircle((inclinePoint.get(i).x+Movex)*MultipleX, inclinePoint.get(i).y, 5, CirclePaintincline);
				
				canvas.drawCircle((speedsPoint.get(i).x+Movex)*MultipleX, speedsPoint.get(i).y, 8, CirclePaintSpeedWhite);
				canvas.drawCircle((speedsPoint.get(i).x+Movex)*MultipleX, speedsPoint.get(i).y, 5, CirclePaintSpeed);
				
				canvas.drawCircle((stepsPoint.get(i).x+Movex)*MultipleX, (stepsPoint.get(i).y)/10.0f+midframeHeight, 8, CirclePaintStepsWhite);
				canvas.drawCircle((stepsPoint.get(i).x+Movex)*MultipleX, (stepsPoint.get(i).y)/10.0f+midframeHeight, 5, CirclePaintSteps);
			}
	    }
		// Example: with widthframe 1200 each column is 100, so a last x of 750 gives (int)7.5 = 7
		// and then 7/2 = 3 intervals.
		timeNumber=(int) (speedsPoint.get(speedsPoint.size()-1).x/(widthframe/12.0f))/2;
		String ms = null;
		// Until the data reaches six intervals, a fixed row of six labels from 00:00 to 00:10 is
		// shown. After that, one label is drawn per covered interval plus the origin.
		if(timeNumber<6)
		{
			for(int i=0;i<6;i++)
			{
				ms=secToTime(i*2*60);
				// Labels move and scale with the curves because they use the same (x + Movex) *
				// MultipleX transform.
				canvas.drawText(ms,(timeMargin*i+Movex)*MultipleX*1      , topframeHeight+midframeHeight+topframeHeight*0.6f, timePaint);
			}
		}
		else
		{
			for(int i=0;i<=timeNumber;i++)
			{
				ms=secToTime(i*2*60);				
				canvas.drawText(ms,(timeMargin*i+Movex)*MultipleX*1       , topframeHeight+midframeHeight+topframeHeight*0.6f, timePaint);
			}
			// markTimeNumber makes ShiftCount rise at most once per interval, and only once the data
			// passes the right edge; auto-scroll then shifts left by two columns per step unless a
			// finger is down.
			if(markTimeNumber!=timeNumber &&speedsPoint.get(speedsPoint.size()-1).x*MultipleX>marginLiftframe+widthframe)
			{
				markTimeNumber=timeNumber;
				ShiftCount++;
				// Example: with 100-pixel columns and ShiftCount 3, Movex becomes -600, so the
				// view has slid six columns left.
				if((speedsPoint.get(speedsPoint.size()-1).x+Movex)*MultipleX>=marginLiftframe+widthframe&&!isTouch)
					Movex=-widthframe/12.0f*2*ShiftCount;				
			}
		}
		
		
	}
	public void  addCurveData(float speed,float incline,float steps)//添加数据到滑道
    {
    	// Samples arriving before the first pre-draw pass has set height are dropped. All three
    	// lists grow together, which drawCurve relies on when it indexes incline and steps by the
    	// speed index.
    	if(height>0)
    	{
    		Point speedpoint = new Point(); 
    		// Each sample advances x by one sixtieth of a column. With width 1200 that step is
    		// 100/60 ≈ 1.67, so sample 120 lands at x 200, on the first time label after the
    		// origin. y maps a value v to topframeHeight + midframeHeight/lineNumber*(lineNumber -
    		// v). A value of 0 sits on the plot bottom and a value of lineNumber on the plot top.
    		speedpoint.set(marginLiftframe+width/12.0f/60*speedsPoint.size(), topframeHeight+midframeHeight/lineNumber*(lineNumber-speed));
    		speedsPoint.add(speedpoint);
    		
    		Point inclinepoint = new Point(); 
    		inclinepoint.set(marginLiftframe+width/12.0f/60*inclinePoint.size(), topframeHeight+midframeHeight/lineNumber*(lineNumber-incline));
    		inclinePoint.add(inclinepoint);
    		
    		Point stepspoint = new Point(); 
    		stepspoint.set(marginLiftframe+width/12.0f/60*stepsPoint.size(), topframeHeight+midframeHeight/lineNumber*(lineNumber-steps));
    		stepsPoint.add(stepspoint);
    	}
    }
	public void frame()//标尺画框
	{		
		// Resets the paints that drawCurve switched to STROKE, so the header titles are drawn
		// filled.
		InclineTextPaint.setStyle(Paint.Style.FILL);
		InclineTextPaint.setStrokeWidth(3);
		SpeedTextPaint.setStyle(Paint.Style.FILL);
		SpeedTextPaint.setStrokeWidth(3);
		StepRateTextPaint.setStyle(Paint.Style.FILL);
		StepRateTextPaint.setStrokeWidth(3);
		// The titles sit at two thirds of the header band's height: topframeHeight/2 +
		// topframeHeight/6.
		canvas.drawText(getContext().getString(R.string.speed),marginLiftframe+(width-marginLiftframe-marginRightframe)/3.0f*0+SpeedTextPaint.getTextSize(),topframeHeight/2.0f+topframeHeight/6.0f,SpeedTextPaint);
		canvas.drawText(getContext().getString(R.string.step_rate),marginLiftframe+(width-marginLiftframe-marginRightframe)/2.0f*1-SpeedTextPaint.getTextSize()*2+topframeHeight*0.9f,topframeHeight/2.0f+topframeHeight/6.0f,StepRateTextPaint);
		canvas.drawText(getContext().getString(R.string.incline),marginLiftframe+(width-marginLiftframe-marginRightframe)/3.0f*3-SpeedTextPaint.getTextSize()*3,topframeHeight/2.0f+topframeHeight/6.0f,InclineTextPaint);

		canvas.drawLine(marginLiftframe, topframeHeight, width-marginLiftframe, topframeHeight, framePaint);
		canvas.drawLine(marginLiftframe, topframeHeight+midframeHeight, width-marginLiftframe, topframeHeight+midframeHeight, framePaint);
		canvas.drawLine(marginLiftframe+1, topframeHeight, marginLiftframe+1, topframeHeight+midframeHeight, framePaint);
		canvas.drawLine(width-marginLiftframe-1, topframeHeight, width-marginLiftframe-1, topframeHeight+midframeHeight, framePaint);
		        
		 Path path = new Path();
    	    //虚线效果：偶数下标为线段长度，奇数下标为间隔长度，最后一个参数为相位偏移
    	PathEffect effects = new DashPathEffect(new float[]{3,3,3,3},3);
    		//设置画笔风格
    	ReticularPaint.setPathEffect(effects);
    	// Steps through every second row. Row i carries the value lineNumber - i, which matches
    	// the y mapping in addCurveData. The bottom row (i == lineNumber) gets labels but no
    	// dashed line, because the frame border already covers it.
    	for(int i=2;i<lineNumber+2;i+=2)
        {
    		if(i!=lineNumber)
    		{
    			path.moveTo(marginRightframe, midframeHeight/1.0f/lineNumber*i+topframeHeight);       		
                path.lineTo(width-marginLiftframe,  midframeHeight/1.0f/lineNumber*i+topframeHeight);
    		}                
            // Example with lineNumber 24 and i = 2: the speed label shows "22.0" (a float string),
            // the step label "220" and the incline label "22". Each label is placed a quarter row
            // above its line.
            canvas.drawText(lineNumber-i/1.0f+"",marginRightframe+5+midframeHeight/1.0f/lineNumber/5.0f,  midframeHeight/1.0f/lineNumber*i+topframeHeight-midframeHeight/1.0f/lineNumber/4.0f, SpeedNumberTextPaint);
            canvas.drawText((lineNumber-i)*10+"",width/2+midframeHeight/1.0f/lineNumber/5.0f, midframeHeight/1.0f/lineNumber*i+topframeHeight-midframeHeight/1.0f/lineNumber/4.0f, StepsNumberTextPaint);
            // Two-digit incline labels start further left, so that they stay inside the right
            // edge.
            if(lineNumber-i>=10)
            	canvas.drawText(lineNumber-i+"",marginLiftframe+widthframe-widthframe*0.045f, midframeHeight/1.0f/lineNumber*i+topframeHeight-midframeHeight/1.0f/lineNumber/4.0f, InclineNumberTextPaint);
            else
            	canvas.drawText(lineNumber-i+"",marginLiftframe+widthframe-widthframe*0.035f, midframeHeight/1.0f/lineNumber*i+topframeHeight-midframeHeight/1.0f/lineNumber/4.0f, InclineNumberTextPaint);
            canvas.drawPath(path, ReticularPaint);
            path.reset();
        }

    	// Draws the eleven inner column boundaries that split the plot into twelve columns.
    	for(int i=1;i<12;i++)
        {
    		path.moveTo(marginLiftframe+widthframe/12*i, topframeHeight);       		
            path.lineTo(marginLiftframe+widthframe/12*i, topframeHeight+midframeHeight);
            canvas.drawPath(path, ReticularPaint);
        }
        canvas.drawText(getContext().getString(R.string.minute),marginLiftframe+widthframe-widthframe/12/1.2f, topframeHeight+midframeHeight+topframeHeight*0.6f,MinuteTextPaint);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen x at touch-down. MOVE subtracts it to get the new offset.
			DOWNX=event.getX()-Movex;	
			getParent().requestDisallowInterceptTouchEvent(true);
			isTouch=true;
			} 
		 else if (event.getAction() == MotionEvent.ACTION_UP) {
			 getParent().requestDisallowInterceptTouchEvent(true);
			 isTouch=false;
			 TwoPoint=false;
			 if(speedsPoint.size()>1)
			 {
				 // On release, the offset snaps back to 0 in two cases: the data still fits inside
				 // the frame, or the user dragged right past the start. If the user dragged so far
				 // left that the newest point is inside the frame, the offset snaps to the
				 // auto-scroll position for the current ShiftCount. Otherwise the dragged offset
				 // is kept.
				 if((speedsPoint.get(speedsPoint.size()-1).x <=marginLiftframe+widthframe)||(Movex>=0))
					 Movex=0;	
				 else if(speedsPoint.get(speedsPoint.size()-1).x+Movex<=marginLiftframe+widthframe)
					 Movex=-widthframe/12.0f*2*ShiftCount;
				 invalidate();  
			 }			 
		 }
		 else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			 getParent().requestDisallowInterceptTouchEvent(true);
			 if(event.getPointerCount() == 2)
			 {
				 TwoPoint=true;
				 // Euclidean distance between the first two pointers. Comparing it with the
				 // previous distance tells whether the pinch is spreading or closing.
				 float newLineDistance = (float) Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
				 if(newLineDistance>oldLineDistance)
				 {						 
					 // When timeMargin is positive this is just MultipleX < 3. Likewise, the
					 // shrink branch below reduces to MultipleX > 0.5.
					 if(timeMargin*3>timeMargin*MultipleX)
						 MultipleX+=0.01f;
					 oldLineDistance=newLineDistance;	
				 }
				 else if(newLineDistance<oldLineDistance)
				 {
					
					 if(timeMargin*0.5f<timeMargin*MultipleX)
						 MultipleX-=0.01f;
					 oldLineDistance=newLineDistance;
				 }  
				 invalidate();
			 }
			 else if(!TwoPoint){
				 Movex=event.getX()-DOWNX;
				 invalidate();
			 }
		     
		}
		// Returning true consumes every event, which keeps the DOWN, MOVE and UP sequence coming
		// to this listener.
		return true;
	}
	
	/**
	 * Formats a number of seconds as hours:minutes and drops the seconds. For example, 7260 gives
	 * minute 121 and hour 2, so the result is "02:01". Zero or negative input gives "00:00". More
	 * than 99 hours returns the fixed string "99:59:59" instead.
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int minute;
		if (time <= 0)
			return "00:00";

		else {
			minute = time / 60;
			int hour=minute/60;// 转换为“小时”+“分”
			if (hour > 99)
				return "99:59:59";
			minute = minute % 60;
			timeStr = unitFormat(hour) + ":" + unitFormat(minute);
		}
		return timeStr;
	}

	public  static String unitFormat(int i) {
		// Pads 0 through 9 to two digits. Negative numbers and numbers of 10 or more are returned
		// unchanged.
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	
}
