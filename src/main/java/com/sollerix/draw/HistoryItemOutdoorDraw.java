/*
 * Draws a ride chart inside an Android View: speed, altitude and cadence curves over distance,
 * each on its own scale, with a dashed grid, corner captions and a shaded band up to the average
 * speed. initOutdoorData parses a bracketed record string into three parallel arrays and their
 * extremes. onDraw keeps the canvas and calls frame, which draws the border, grid and three label
 * columns, derives the scale tops from the extremes, and calls outdoorCurve only when speed data
 * exist. Margins come from the measured size in a pre-draw listener. Two-finger moves change
 * MultipleX, which stretches the curves and vertical grid lines horizontally.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener, so pinch handling needs no separate object.
 */
public class HistoryItemOutdoorDraw extends View implements View.OnTouchListener{
	
	float width;//空间宽度
	float height;//空间高度
	float marginLeft;//左边界
	float marginRight;//右边界
	float marginTop;//上边界
	float marginBottom;//下边界
	Paint framePaint;//画框笔描述信息
	Paint ReticularPaint;//画网格笔描述信息
	Paint leftTopTextPaint;//画左上角字画笔
	Paint leftbottomTextPaint;//画左下角字画笔
	Paint rightTopTextPaint;//画右上角字画笔
	Paint midTopTextPaint;//画中间上字画笔
	private Paint bottomTextPaint;//画底部字画笔
	Paint altitudeShader;//画海拔笔
	Paint averageSpeedPaint;//画平均速度笔
	Canvas canvas;
	String leftTopText;//左上角字
	String leftbottomText;//左下角字
	String rightTopText;//右上角字
	String midTopText;//中间上方字
	int maxaltitudeLine;//点距最大高度线
	int minaltitudeLine;//点距最小高度线
	int maxcadenceLine;//点距最大踏频线
	int mincadenceLine;//点距最小踏频线
	int maxspeedLine;//点距最大速度线
	int minspeedLine;//点距最小速度线
	float averageSpeed;//平均速度
	float OutdoorDistance;//总距离
	/**
	 * All extremes start at 0 and only initOutdoorData replaces them, so with no data frame falls
	 * back to its smallest scale ranges.
	 */
	float maxSpeed=0;//最大速度
	float maxAltitude=0;//最大海拔
	float minAltitude=0;//最小海拔
	float maxCadence=0;//最大踏频
	float minCadence=0;//最小踏频
	float maxDistance=0;//最大距离
	/**
	 * Parallel arrays of per-point means, always built together with the same length; null until
	 * initOutdoorData accepts a data string.
	 */
	float[] OutdoorSpeed;
	float[] OutdoorAltitude;
	float[] OutdoorCadence;
	/**
	 * Not reset when a gesture ends, so the first move of a new pinch is compared with the last
	 * spacing of the previous one.
	 */
	float oldLineDistance;//两指第一次间距
	float newLineDistance;//两指第二次间距
	/**
	 * Horizontal stretch for the curves, the average band and the vertical lines; onTouch raises
	 * it only while below 1, so it can end at most one step of 0.012 above 1.
	 */
	float MultipleX=1;//双指缩放倍数
	
	/**
	 * 设置回执控件参数
	 * @param context
	 * @param attrs
	 */
	

	public HistoryItemOutdoorDraw(Context context,AttributeSet attrs) {
		// Paints exist before any draw can happen; size and margins arrive later from the pre-draw
		// listener.
		super(context, attrs);
		initData();//初始化数据
		initMeasured();//初始化测量数据
		setFocusable(true);//可获得焦点
		setFocusableInTouchMode(true);
		this.setOnTouchListener(this);//监听触控内容
	}
	
	/**
	 * 回执画框
	 * @param canvas 画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Kept so that frame() and outdoorCurve() can draw. It is only valid during this call.
		this.canvas=canvas;
		frame();//绘制框关键方法
		super.onDraw(canvas);
	}
	
	/**
	 * 设置左下角字
	 * @param leftbottomText 字符
	 */
	public void setLeftbottomText(String leftbottomText) {
		// Only stores the text; frame draws it on the next pass, and a null value leaves that
		// caption out.
		this.leftbottomText = leftbottomText;
	}
	
	/**
	 * 设置左上角字
	 * @param leftTopText 字符
	 */
	public void setLeftTopText(String leftTopText) {
		this.leftTopText = leftTopText;
	}
	
	/**
	 * 设置右上角字
	 * @param rightTopText 字符
	 */
	
	public void setRightTopText(String rightTopText) {
		this.rightTopText = rightTopText;
	}
	
	/**
	 * 设置中间上方字
	 * @param midTopText 字符
	 */
	public void setMidTopText(String midTopText) {
		this.midTopText = midTopText;
	}
	

	public void initMeasured(){
		// The listener is never removed, so width, height and margins are recomputed from the
		// measured size before every draw and follow size changes.
		ViewTreeObserver vto = getViewTreeObserver(); //控制控件绘制过程
	    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	        boolean refreshed=false;
	        public boolean onPreDraw() {
	            height = getMeasuredHeight(); //高度
	            width = getMeasuredWidth();//宽度
	            /*定义好四个边界参数*/
	            marginLeft=width*0.03f;
	            marginRight=marginLeft;
	            marginTop=height*0.1f;
	            marginBottom=height*0.1f;
	            // The first pre-draw cancels its draw and requests another, so the first frame
	            // shown already uses these margins; later passes draw normally.
	            if (refreshed) {
	                return true;
	            } else {
	                refreshed=true;
	                invalidate();/*刷新控件，实现多次绘图*/
	                return false;
	            }
	        }
	    });
	}
	
	public void initData(){
		// Creates new Paint objects on each call instead of resetting the old ones, so settings
		// made while drawing last only one pass.
		framePaint=new Paint();
		framePaint.setAntiAlias(true);/*抗锯齿*/
		framePaint.setColor(Color.parseColor("#C1C1C1"));/*颜色设定*/
		ReticularPaint=new Paint();
		ReticularPaint.setStyle(Paint.Style.STROKE);/*描边*/
		ReticularPaint.setAntiAlias(true);/*抗锯齿*/
		ReticularPaint.setColor(Color.parseColor("#D5D5D5"));/*颜色设定*/
		leftTopTextPaint=new Paint();
		leftTopTextPaint.setAntiAlias(true);/*抗锯齿*/
		leftTopTextPaint.setColor(Color.parseColor("#0490CC"));/*颜色设定*/
		rightTopTextPaint=new Paint();
		rightTopTextPaint.setAntiAlias(true);/*抗锯齿*/
		rightTopTextPaint.setColor(Color.parseColor("#e0C6C6C6"));/*颜色设定*/
		leftbottomTextPaint=new Paint();
		leftbottomTextPaint.setAntiAlias(true);/*抗锯齿*/
		leftbottomTextPaint.setColor(Color.parseColor("#e0929292"));/*颜色设定*/
		midTopTextPaint=new Paint();
		midTopTextPaint.setAntiAlias(true);/*抗锯齿*/
		midTopTextPaint.setColor(Color.parseColor("#4CB848"));/*颜色设定*/
		averageSpeedPaint=new Paint();
		averageSpeedPaint.setStrokeWidth(3);
		averageSpeedPaint.setAntiAlias(true);/*抗锯齿*/
		averageSpeedPaint.setColor(Color.parseColor("#e0FECF8E"));/*颜色设定*/
		bottomTextPaint=new Paint();
		bottomTextPaint.setAntiAlias(true);/*抗锯齿*/
		// A fixed size of 15, unlike the other text paints, which frame sizes from marginTop.
		bottomTextPaint.setTextSize(15);/*字体大小设置*/
		bottomTextPaint.setColor(Color.BLACK);/*颜色设定*/
	}
	/**
	 * 框
	 */
	public void frame(){
		// outdoorCurve switches the text paints to stroke or fill and gives one a shader, so the
		// paints are rebuilt here on every frame to start each pass from the same state.
		initData();
		/*四个画笔组合分别为上下左右，四边*/
		canvas.drawLine(marginLeft, marginTop, width-marginRight, marginTop, framePaint);/*框上边线*/
		canvas.drawLine(marginLeft, height-marginBottom, width-marginRight, height-marginBottom, framePaint);/*框下边线*/
		canvas.drawLine(marginLeft, marginTop, marginLeft, height-marginBottom, framePaint);/*框左边线*/
		canvas.drawLine(width-marginRight, marginTop,width-marginRight, height-marginBottom, framePaint);/*框右边线*/
		/*画网格线,路径需要用到相邻线型的连接，故采用路径画线法*/
		Path path=new Path();
		/*PathEffect参数为虚线描述类*/
		PathEffect effects = new DashPathEffect(new float[]{3,3,3,3}, 3);
		ReticularPaint.setPathEffect(effects);/*将虚线描述加入画笔*/
		// Line sets both the eight grid bands and the eight label rows per scale; the loop draws
		// only the seven inner lines because the border covers the outer two.
		int Line= 8;/*横向线条个数*/
		/*绘制横线*/
		for(int i=1;i<Line;i++){
			// Row i sits i eighths of the plot height below marginTop; with height 400 and margins
			// 40 the rows fall every 40 from 80 to 320.
			path.moveTo(marginLeft, (height-marginTop-marginBottom)/1f/Line*i+marginTop);/*路径起点*/
			path.lineTo(width-marginRight, (height-marginTop-marginBottom)/1f/Line*i+marginTop);/*路径终点*/
			canvas.drawPath(path, ReticularPaint);/*画路径*/
			path.reset();/*清除路径起终点，准备下次画线*/
		}
		leftTopTextPaint.setTextSize(marginTop*0.45f);/*设定字体大小，根据框morheight来定，这样无论控件多大都不会超过上边框*/
		/*设定字符串的横坐标，*/
		if(leftTopText!=null)
		canvas.drawText(leftTopText, marginLeft+marginLeft*0.08f, marginTop-marginTop*0.2f, leftTopTextPaint);
		if(leftbottomText!=null){
		leftbottomTextPaint.setTextSize(marginTop*0.45f);
		canvas.drawText(leftbottomText, marginLeft+marginLeft*0.08f, height-marginTop+marginTop*0.5f, leftbottomTextPaint);//左下角字
		}
		if(rightTopText!=null){
		rightTopTextPaint.setTextSize(marginTop*0.45f);
		canvas.drawText(rightTopText, width-(width*0.03f)*4.8f-marginLeft, marginTop-marginTop*0.2f, rightTopTextPaint);
		}
		if(midTopText!=null){
		midTopTextPaint.setTextSize(marginTop*0.45f);
		canvas.drawText(midTopText, width/2-width*0.06f, marginTop-marginTop*0.2f, midTopTextPaint);
		}
		/*定义速度最大标线*/
		maxspeedLine=(int)((int)maxSpeed+0.9)/8*8+8;
		/*绘制数字文字*/
		for(int i=Line-1;i>=0;i--){
			// maxspeedLine, set just above, is the next multiple of 8 strictly above the integer
			// part of maxSpeed: 23.4 gives 24 and 24 gives 32. Labels step by maxspeedLine/8 in
			// integer division, so 24 gives 0, 3 up to 21, with i=0 on the bottom border and i=7
			// on the top inner grid line; the scale top gets no label.
			canvas.drawText(maxspeedLine/Line*i+"", marginLeft+width*0.01f, (height-marginTop-marginBottom)/Line*(Line-i)+marginTop, leftTopTextPaint);
		}
		/*定义踏频最小标线*/
		mincadenceLine=(int)(Math.floor(minCadence/5)*5);
		/*定义踏频最大标线*/
		maxcadenceLine=(int)(Math.max(1,Math.ceil((maxCadence-mincadenceLine)/40))*40)+mincadenceLine;
		/*绘制数字文字*/
		for(int i=Line-1;i>=0;i--){
			// mincadenceLine floors minCadence to a multiple of 5 and the range above it is
			// rounded up to a multiple of 40, at least 40: 62.3 and 95 give 60 and 100. Each step
			// range/8 is then a multiple of 5, so the +4 and /5*5 leave the value unchanged; i=3
			// gives 79/5*5 = 75.
			String number=(((maxcadenceLine-mincadenceLine)/Line*i+mincadenceLine+4)/5*5)+"";
			canvas.drawText(number, width/2-marginLeft*0.08f, (height-marginTop-marginBottom)/Line*(Line-i)+marginTop, midTopTextPaint);
		}
		/*定义海拔最小标线*/
		minaltitudeLine=(int)(Math.floor(minAltitude/10)*10);
		/*定义海拔最大标线*/
		maxaltitudeLine=(int)(Math.max(1,Math.ceil((maxAltitude-minaltitudeLine)/40))*40)+minaltitudeLine;
		/*绘制数字文字*/
		for(int i=0;i<Line;i++){
			// Same scheme with floors of 10: minAltitude 123 and maxAltitude 187 give 120 and 200,
			// so labels run 120, 130 up to 190 from the bottom.
			String number=((maxaltitudeLine-minaltitudeLine)/Line*i+minaltitudeLine)+"";
			// The x position moves left by 1% of the width per character, so longer labels still
			// end near the right border.
			canvas.drawText(number, width-width*0.03f-number.length()*width*0.01f-marginLeft, (height-marginTop-marginBottom)/Line*(Line-i)+marginTop, rightTopTextPaint);
		}
		/*绘制竖线*/
		if(OutdoorSpeed!=null&&OutdoorSpeed.length>0){
		// Runs after the three scale tops are computed above, since outdoorCurve maps every value
		// through them; the vertical dashed lines below are then painted over the curves.
		outdoorCurve();
		// Six equal distance steps: a distance of 12.5 gives labels 2.08, 4.17 up to 12.5 after
		// HALF_UP rounding to two places.
		float distanceSUM=OutdoorDistance/6f;		
		for(int i=1;i<7;i++){
			// Stretched by MultipleX like the curves, so at MultipleX 1 the sixth line lands on
			// the right border.
			path.moveTo(marginLeft+(width-marginLeft-marginRight)*MultipleX/1/6*i, marginTop);
			// Ending at height-marginTop matches the bottom border because the top and bottom
			// margins are set equal.
			path.lineTo(marginLeft+(width-marginLeft-marginRight)*MultipleX/1/6*i, height-marginTop);
			canvas.drawPath(path,ReticularPaint);
			BigDecimal b = new BigDecimal(i*distanceSUM);  
			float distance=  b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();		
			canvas.drawText(distance+"",marginLeft-width*0.02f+(width-marginLeft-marginRight)*MultipleX/1/6*i, height-marginTop+marginTop*0.5f, bottomTextPaint);
			path.reset();
			}
		}
		
	}


	/**
	 * 绘制曲线
	 */
	public void outdoorCurve(){
		/*画平均速度线*/
		averageSpeedPaint.setStyle(Paint.Style.STROKE);
		// Each y maps value v to height-marginBottom minus v times plot height over the scale
		// range; with plot height 320 and maxspeedLine 24, an average of 12 sits 160 above the
		// bottom border.
		canvas.drawLine(marginLeft,height-marginBottom-(height-marginTop-marginBottom)/maxspeedLine*averageSpeed,(width-marginRight)*MultipleX,height-marginBottom-(height-marginTop-marginBottom)/maxspeedLine*averageSpeed,averageSpeedPaint);
		Path averageSpeedpath=new Path();
		averageSpeedpath.moveTo(marginLeft,height-marginBottom);
		// The band's top lies 1 pixel below the average line so the fill starts under the stroke
		// just drawn.
		averageSpeedpath.lineTo(marginLeft,height-marginBottom-(height-marginTop-marginBottom)/maxspeedLine*averageSpeed+1);
		averageSpeedpath.lineTo((width-marginRight)*MultipleX,height-marginBottom-(height-marginTop-marginBottom)/maxspeedLine*averageSpeed+1);
		averageSpeedpath.lineTo((width-marginRight)*MultipleX,height-marginBottom);
		averageSpeedpath.close();
		LinearGradient averageSpeedGradient = new LinearGradient(0, 0, 0, 0,
				Color.parseColor("#e0FFF7EA"), Color.parseColor("#e0FFFBF5"), Shader.TileMode.CLAMP);
		averageSpeedPaint.setShader(averageSpeedGradient);
		averageSpeedPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(averageSpeedpath,averageSpeedPaint);			
		/*画海拔渐变折线*/
		Path AltitudeCurvePath=new Path();
		// Altitude is offset by minaltitudeLine, which maps to the bottom border; point i sits at
		// i/(n-1) of the plot width times MultipleX.
		AltitudeCurvePath.moveTo(marginLeft, height-marginBottom-(height-marginTop-marginBottom)/(maxaltitudeLine-minaltitudeLine)*(OutdoorAltitude[0]-minaltitudeLine));
		for(int i=1;i<OutdoorAltitude.length;i++){
		 AltitudeCurvePath.lineTo((width-marginLeft-marginRight)/(OutdoorAltitude.length-1)*i*MultipleX+marginLeft, height-marginBottom-(height-marginTop-marginBottom)/(maxaltitudeLine-minaltitudeLine)*(OutdoorAltitude[i]-minaltitudeLine));
		}
		rightTopTextPaint.setStrokeWidth(3);
		rightTopTextPaint.setStyle(Paint.Style.STROKE);//关闭颜色填充
		canvas.drawPath(AltitudeCurvePath, rightTopTextPaint);
		/*画海拔渐变色*/
		AltitudeCurvePath=new Path();
		// A second path for the shaded area: it starts and ends at the height of minAltitude, at
		// the left edge and the stretched right edge, and filling closes it between the curve and
		// that level.
		AltitudeCurvePath.moveTo(marginLeft, height-marginBottom-(height-marginTop-marginBottom)/(maxaltitudeLine-minaltitudeLine)*(minAltitude-minaltitudeLine));
		for(int i=0;i<OutdoorAltitude.length;i++){
		 AltitudeCurvePath.lineTo((width-marginLeft-marginRight)/(OutdoorAltitude.length-1)*i*MultipleX+marginLeft, height-marginBottom-(height-marginTop-marginBottom)/(maxaltitudeLine-minaltitudeLine)*(OutdoorAltitude[i]-minaltitudeLine));
		}
		AltitudeCurvePath.lineTo((width-marginLeft-marginRight)*MultipleX+marginLeft, height-marginBottom-(height-marginTop-marginBottom)/(maxaltitudeLine-minaltitudeLine)*(minAltitude-minaltitudeLine));
		LinearGradient Altitudegradient = new LinearGradient(0, 0, 0, 0,
				Color.parseColor("#e0EFEFEF"), Color.parseColor("#e0F5F5F5"), Shader.TileMode.CLAMP);
		rightTopTextPaint.setShader(Altitudegradient);
		rightTopTextPaint.setStyle(Paint.Style.FILL);	/*填充*/
		canvas.drawPath(AltitudeCurvePath, rightTopTextPaint);
		/*画速度曲线*/
		Path speedCurvePath=new Path();
		// Speed has no lower offset, so zero maps to the bottom border.
		speedCurvePath.moveTo((width-marginLeft-marginRight)/(OutdoorSpeed.length-1)*0+marginLeft, height-marginBottom-(height-marginTop-marginBottom)/maxspeedLine*OutdoorSpeed[0]);
		for(int i=0;i<OutdoorSpeed.length;i++){
		 speedCurvePath.lineTo((width-marginLeft-marginRight)/(OutdoorSpeed.length-1)*i*MultipleX+marginLeft, height-marginBottom-(height-marginTop-marginBottom)/maxspeedLine*OutdoorSpeed[i]); 
		}
		// Each curve uses its label paint, so speed matches the left labels, cadence the middle
		// ones and altitude the right ones.
		leftTopTextPaint.setStrokeWidth(3);
		leftTopTextPaint.setStyle(Paint.Style.STROKE);//关闭颜色填充
		canvas.drawPath(speedCurvePath, leftTopTextPaint);
		/*画踏频*/
		Path CadenceCurvePath=new Path();
		// The loop is bounded by the altitude length, which equals the cadence length because
		// initOutdoorData fills the three arrays together.
		CadenceCurvePath.moveTo((width-marginLeft-marginRight)/(OutdoorCadence.length-1)*0+marginLeft, height-marginBottom-(height-marginTop-marginBottom)/(maxcadenceLine-mincadenceLine)*(OutdoorCadence[0]-mincadenceLine));
		for(int i=0;i<OutdoorAltitude.length;i++){
		 CadenceCurvePath.lineTo((width-marginLeft-marginRight)/(OutdoorCadence.length-1)*i*MultipleX+marginLeft, height-marginBottom-(height-marginTop-marginBottom)/(maxcadenceLine-mincadenceLine)*(OutdoorCadence[i]-mincadenceLine)); 
		}
		midTopTextPaint.setStrokeWidth(3);
		midTopTextPaint.setStyle(Paint.Style.STROKE);//关闭颜色填充
		canvas.drawPath(CadenceCurvePath, midTopTextPaint);
	}
	
	/**
	 * Stores values and builds arrays without invalidating, so a redraw must be requested
	 * separately; distance feeds the bottom labels and AverageSpeed the band height.
	 */
	public void initOutdoorData(float distance,String datas,float AverageSpeed){
		averageSpeed=AverageSpeed;
		this.OutdoorDistance=distance;
		// Splitting on "]," and then stripping "[" and "]]" turns [[a,b,...],[c,d,...]] into
		// records of comma-separated fields; Float.valueOf throws NumberFormatException on a
		// non-numeric field. If the check below fails, arrays and extremes from an earlier call
		// stay in use.
		String[] dataStr=datas.split("\\],");/*定义字符串数据,并过滤掉尾巴不需要字符*/
	    // At least two records of the full eight fields are needed (older two-field samples have
	    // no altitude, cadence or distance), otherwise no arrays are built and nothing is drawn.
	    if(dataStr.length>=2&&dataStr[0].split(",").length>=8){/*保证数据完整性*/
	    List<Float> SpeedList=new ArrayList<Float>();
		List<Float> AltitudeList=new ArrayList<Float>();
		List<Float> CadenceList=new ArrayList<Float>();
	    // Running sums for the current group; TempDistanceSum holds field 7 of the last emitted
	    // record.
	    float TempDistanceSum=0;
	    float TempPoint=0;
	    float TempSpeed=0;
	    float TempAltitude=0;
	    float TempCadence=0;
	    for(int i=0;i<dataStr.length;i++){
	   	 dataStr[i]=dataStr[i].replaceAll("\\[", "").replaceAll("\\]\\]","");
	   	 String[] itemDatas=dataStr[i].split(",");
	   	 TempPoint++;
	   	 TempSpeed+=Float.valueOf(itemDatas[0]);
	   	 TempAltitude+=Float.valueOf(itemDatas[1]);
	   	 TempCadence+=Float.valueOf(itemDatas[2]);
	   	 // itemDatas[7] is taken as cumulative distance. A point is emitted each time it has moved at
	   	 // least 50 past the last emitted record, as the mean of the fields 0, 1 and 2 gathered
	   	 // since then. Records after the last emitted point are dropped.
	   	 if(Float.valueOf(itemDatas[7])-TempDistanceSum>=50){
	   		 // Example: field 7 values 20, 45, 70, 110 emit one point at 70, the mean of those
	   		 // three records; 110 is only 40 past it and is dropped. If no record gets 50 past 0,
	   		 // all three arrays are empty and frame skips the curves.
	   		 TempDistanceSum=Float.valueOf(itemDatas[7]);
	   		 SpeedList.add((TempSpeed)/TempPoint);
	   		 AltitudeList.add(((TempAltitude)/TempPoint));
	   		 CadenceList.add((TempCadence)/TempPoint);
	   		 TempPoint=0;
	   		 TempSpeed=0;
	   		 TempAltitude=0;
	   		 TempCadence=0;
	   	 }
	    }
	    // Moved into float arrays because the drawing code and Filtering.quadratic take float[].
	    OutdoorSpeed=new float[SpeedList.size()];
		OutdoorAltitude=new float[AltitudeList.size()];
		OutdoorCadence=new float[CadenceList.size()];
		
		for(int i=0;i<OutdoorSpeed.length;i++){
		    OutdoorSpeed[i]=SpeedList.get(i);
		    OutdoorAltitude[i]=AltitudeList.get(i);
		    OutdoorCadence[i]=CadenceList.get(i);
	     }    
	    /*平滑处理*/
	    Filtering f=new Filtering();
	    // The extremes below are taken after these calls, so the scales fit the arrays as these
	    // calls leave them.
	    f.quadratic(OutdoorSpeed, OutdoorSpeed.length);
	    f.quadratic(OutdoorAltitude, OutdoorAltitude.length);
	    f.quadratic(OutdoorCadence, OutdoorCadence.length);
	    /*获取最大值*/
	    maxSpeed=0;
	    maxAltitude=0;
	    maxCadence=0;
	    for(int i=0;i<OutdoorSpeed.length;i++){	    	
	    	// Maxima start from 0 for each record, so a value is only taken when it is larger
	    	// than the value already held.
	    	if(OutdoorSpeed[i]>maxSpeed)
	    		maxSpeed=OutdoorSpeed[i];
	    	if(OutdoorAltitude[i]>maxAltitude)
	    		maxAltitude=OutdoorAltitude[i];
	    	if(OutdoorCadence[i]>maxCadence)
	    		maxCadence=OutdoorCadence[i];
	    }   
	    /*获取最小值*/
	    minAltitude=maxAltitude;
	    // Minima start from the maxima, so they are always values present in the arrays; with
	    // empty arrays both stay at 0.
	    minCadence=maxCadence;
	    for(int i=0;i<OutdoorSpeed.length;i++){
	    	if(OutdoorAltitude[i]<minAltitude)
	    		minAltitude=OutdoorAltitude[i];
	    	if(OutdoorCadence[i]<minCadence)
	    		minCadence=OutdoorCadence[i];
	    } 
	}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only two-finger moves change the zoom, yet every event invalidates and returns true, so
		// the view consumes all its touches.
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
		    if(event.getPointerCount()==2)
		    {
		        // Straight-line spacing between the two pointers.
		        float newLineDistance=(float)Math.sqrt((Math.pow(event.getX(1)-event.getX(0), 2))+(Math.pow(event.getY(1)-event.getY(0), 2)));
		    	if(newLineDistance>oldLineDistance){
		    		// Spreading raises MultipleX only while it is below 1, so from the starting
		    		// value of 1 it does nothing until a pinch has lowered it.
		    		if(width-marginLeft-marginRight>(width-marginLeft-marginRight)*MultipleX)
		    		MultipleX+=0.012f;	    	
		    		oldLineDistance=newLineDistance;}
		    	else if(newLineDistance<oldLineDistance){
		    		// Pinching lowers it while the stretched plot is wider than half the view:
		    		// with width 1000 and plot 940 it stops near 0.532, at most one step below.
		    		if(width/2<(width-marginLeft-marginRight)*MultipleX)
		    		MultipleX-=0.012f;
		    		// The reference spacing updates whenever the spacing changes, even when a
		    		// limit blocks the step, so each step compares with the previous event only.
		    		oldLineDistance=newLineDistance;}
		    	
		    }
		}		
	this.invalidate();	
	return true;
	}

	
}
