/*
 * Counts steps from accelerometer readings and posts an empty message with what 0 to the supplied
 * Handler for each step. Each reading's three axes are mapped onto a 480-unit scale and averaged.
 * The code tracks when that average changes direction, records the last peak and trough, and
 * treats their gap as a swing. A step is counted when a swing exceeds mLimit, is similar in size
 * to the previous swing, and does not follow a counted extreme of the opposite type. Only slot 0
 * of the six-element arrays is ever read or written.
 */
package com.amap.location.demo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/* 计步算法
 * 
 */
public class MySensorEventListener implements SensorEventListener {
	
	private static final String TAG = "StepDetector";
	
	/**
	 * A swing (peak-to-trough gap on the scaled average) must exceed this many units before it can
	 * count as a step.
	 */
	private float	mLimit= 9;//阈值
	private float   mLastValues[] = new float[3*2];//前一次X,Y,Z轴方向加速计数值
	private float   mScale[] = new float[2];
	private float   mYOffset;
	
	private float   mLastDirections[] = new float[3*2];//前一次X,Y,Z轴方向
	private float   mLastExtremes[][] = { new float[3*2], new float[3*2] };//前一次X，Y,Z轴上正负的最大值
	private float   mLastDiff[] = new float[3*2];//最近一次X，Y,Z轴上正负的最大数的差，即峰值
	private int     mLastMatch = -1;//最近一次峰值和波谷
	
	/**
	 * Receives one empty message with what 0 per detected step.
	 */
	Handler handler;
	
	public MySensorEventListener(Handler handler,Context paramContext) {
		super();
		this.handler = handler;
		int h = 480;
		mYOffset = h * 0.5f;//Y轴偏移
		// Maps acceleration onto the 240-unit half scale. 0 m/s² gives 240 and 9.8 m/s² gives
		// about 240 - 9.8 * 12.24 ≈ 120, so stronger acceleration yields a smaller value.
		mScale[0] = - (h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));//SensorManager.STANDARD_GRAVITY 的意思是 地心引力 （9.80665）  h * 0.5f 在这里是 Y轴 的偏移量
		mScale[1] = - (h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Keeps the detector state consistent if events arrive from more than one thread.
		synchronized (this) {
			defineStep(event);
		}
	}
	
	public void defineStep(SensorEvent event){
		
		Sensor sensor = event.sensor;
		if(sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return ;
		
		// This is always 1 because other sensor types returned above, so only mScale[1] (the
		// accelerometer scale) is used.
		int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
		if (j == 1) {
			float vSum = 0;
			for (int i=0 ; i<3 ; i++) {
				final float v = mYOffset + event.values[i] * mScale[j];//三个轴向的加速度值
				vSum += v;	
			}
			int k = 0;
			float v = vSum / 3;//三个轴向的平均值
			float direction = (v > mLastValues[k] ? 1 : (v < mLastValues[k] ? -1 : 0));//获取变化方向
			// Reached at a turning point. Because -0 equals 0, a run of equal readings with zero
			// direction also enters here.
			if (direction == - mLastDirections[k]) {//方向改变
				int extType = (direction > 0 ? 0 : 1); //extType为0代表正向峰值，为1代表负向峰值
				mLastExtremes[extType][k] = mLastValues[k];//更新峰值波谷
				// The previous sample was the extreme, so this is the distance between it and the
				// last extreme of the other type.
				float diff = Math.abs(mLastExtremes[extType][k] - mLastExtremes[1 - extType][k]);//算出两个峰值的差	
				if (diff > mLimit) 
				{
					
					// Together with the next condition this accepts swings between 2/3 and 3 times
					// the previous one. With a previous swing of 12 and a new one of 10: 10 > 8
					// and 12 > 3.33, so a step is counted.
					boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k]*2/3);//当前的峰值要大于最近一次记录的峰值2/3
					boolean isPreviousLargeEnough = mLastDiff[k] > (diff/3);//最近一次的峰值要大于当前峰值的1/3
					// Rejects a step when the last counted extreme was of the opposite type.
					boolean isNotContra = (mLastMatch != 1 - extType);//判定是否有新的峰值出现
					
					if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) 
					{
						// 记步
						handler.sendEmptyMessage(0);//发送handler消息记步
						mLastMatch = extType;
					} 
					else 
					{
						// A swing of the wrong size breaks the chain, so the next qualifying swing
						// is accepted regardless of type.
						mLastMatch = -1;
					}
				}
				// Every turning point updates the reference swing, even when it is below mLimit.
				mLastDiff[k] = diff;
			}
			mLastDirections[k] = direction;
			mLastValues[k] = v;
		}
	}
}
