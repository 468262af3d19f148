/*
 * Smooths float sample series in place, either with a one-dimensional Kalman filter whose estimate
 * and covariance persist across calls until reset, or with 5-point linear and quadratic smoothing
 * that work from a copy.
 */
package com.sollerix.draw;

//卡尔曼滤波与平滑滤波算法
public class Filtering {
				
	float x_last = 0, p_last = 0;
	boolean b_first = true;
	// Process noise Q = 1/6 of R gives a steady gain of 1/3, an average that lags 2 samples like
	// the 5-point smoothing the charts use.
	float Q = 1/6f, R = 1;

	/**
	 * Call before filtering a new series, or its first sample is blended with the previous series'
	 * last estimate.
	 */
	public void reset(){
		x_last = 0;
		p_last = 0;
		b_first = true;
	}
	/**
	 * The first sample is returned unchanged; with p_last at 0 the next gain is (1/6)/(7/6)=1/7,
	 * so samples 10 then 17 give 10 and 11.
	 */
	public float kalmanData(float data){
		float x_mid = 0, x_now = 0, p_mid = 0, p_now = 0, kg = 0;	
		if(b_first){
			b_first = false;
			x_last = data;
		}else{	
			x_mid = x_last;												//x_last=x(k-1|k-1) , x_mid=x(k|k-1) , x_now=x(k|k)
			p_mid = p_last + Q;											//p_mid=p(k|k-1) , p_last=p(k-1|k-1) , Q=Q
			kg = p_mid / (p_mid + R);									//kg=kalman filter ,R=R
			x_now = x_mid + kg*(data - x_mid);							//估测到当前时刻的数据
			p_now = (1 - kg)*p_mid;										//更新当前时刻的协方差
			
			p_last = p_now;												//更新协方差
			x_last = x_now;												//更新数据
		}
		return x_last;
	}
	
	public void kalman(float[] data, int len){
		int i;
		for(i=0; i<len; i++){
			data[i] = kalmanData(data[i]);
		}
	}
	
	//5点线性平滑滤波
	public void linear(float[] data, int len){
		if( data==null || len<5 )
			return;
		int i, n;
		n = len;
		// The copy is needed because each output reads neighbours that earlier steps have already
		// overwritten; the end formulas keep a straight line, e.g. 0,1,2,3,4 stays 0,1,2,3,4.
		float d[] = new float[n];
		for(i=0; i<n; i++)  
        {  
            d[i] = data[i];
        } 
		data[0] = ((3.f * d[0] + 2.f * d[1] + d[2] - d[4]) / 5.f);
		data[1] = ((4.f * d[0] + 3.f * d[1] + 2.f * d[2] + d[3]) / 10.f);
		for(i=2; i<n-2; i++){
			data[i] = (( d[i - 2] + d[i - 1] + d[i] + d[i + 1] + d[i + 2]) / 5.f);
		}
		data[n-2] = ((4.f * d[n - 1] + 3.f * d[n - 2] + 2.f * d[n - 3] + d[n - 4]) / 10.f);
		data[n-1] = ((3.f * d[n - 1] + 2.f * d[n - 2] + d[n - 3] - d[n - 5]) / 5.f);
	}
	
	//二次平滑滤波，= 用5点线性平滑滤波 + 5点二次平滑
	public void quadratic(float[] data, int len){
		if( data==null || len<5 )
			return;
		int i, n;
		// Every weight row below sums to 35, so a constant series passes unchanged.
		linear(data, len);
		n = len;
		float d[] = new float[n];
		for(i=0; i<n; i++)  
        {  
            d[i] = data[i];
        } 
		data[0] = ((31.f*d[0] + 9.f*d[1] - 3.f*d[2] - 5.f*d[3] + 3.f*d[4]) / 35.f);
		data[1] = ((9.f*d[0] + 13.f*d[1] + 12.f*d[2] + 6.f*d[3] - 5.f*d[4]) / 35.f);
		for(i=2; i<n-2; i++){
			data[i] = ((-3.f*(d[i - 2] + d[i + 2]) + 12.f*(d[i - 1] + d[i + 1]) + 17.f*d[i]) / 35.f);		//五点二次平滑
		}
		data[n-2] = ((9.f*d[n-1] + 13.f*d[n-2] + 12.f*d[n-3] + 6.f*d[n-4] - 5.f*d[n-5]) / 35.f);
		data[n-1] = ((31.f*d[n-1] + 9.f*d[n-2] - 3.f*d[n-3] - 5.f*d[n-4] + 3.f*d[n-5]) / 35.f);	
	}
}
