/*
 * Hosts the outdoor sport screen: six circular buttons, three picker popups for distance, time and
 * calories, and an AMap map that tracks the user. After construction the host must call initMap to
 * bind the map and text views. It must then forward onResume, onPause, onSaveInstanceState and
 * onDestroy. The map calls activate to start GPS updates. Each accepted fix passes through
 * onLocationChanged, which moves the camera and appends the fix to aMapLocationList; once enough
 * fixes have arrived, it marks the start and extends the drawn track and distance total through
 * drawPolyLine.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.location.demo.AMapUtil;
import com.amap.location.demo.MySensorEventListener;
import com.sollerix.util.CircleTextView;
import com.sollerix.util.SetupUtil;
import com.telvatec.sollerix.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class LocaltionMap extends LinearLayout implements View.OnClickListener,LocationSource,
AMapLocationListener,AMap.CancelableCallback{
	
	
	View myView;
	CircleTextView walk,run,more;
	CircleTextView distance,minute,kcal;
	
	DistancePopuWindowWheel distancePopuWindowWheel;
	TimerPopuWindowWheel timerPopuWindowWheel;
	ClaoriesPopuWindowWheel claoriesPopuWindowWheel;
	
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;

	private AMap aMap;
	private MapView mapView;

	TextView textDistance,textStep;
	
	/**
	 * Every accepted fix, in arrival order; drawPolyLine reads its last two entries, so the list
	 * must hold at least two when that runs.
	 */
	ArrayList<LatLng> aMapLocationList = new ArrayList<LatLng>();
	/**
	 * Running total of the segment lengths returned by calculateLineDistance, shown in
	 * textDistance; nothing here resets it.
	 */
	double distanceData = 0;
	
	MySensorEventListener mySensorEventListener;
	SensorManager mSensorManager;
	
	Handler handler;
	/**
	 * Raised by one for each message handler receives, and shown in textStep.
	 */
	int step = 0;
	/**
	 * Set once the start marker is placed, so later fixes draw segments instead of adding more
	 * markers.
	 */
	boolean initgps = false;
	Context context;
	/**
	 * Only sets focus; it neither inflates the layout nor binds the views, so initMap and the
	 * click handling rely on the two-argument constructor.
	 */
	public  LocaltionMap(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	public LocaltionMap(Context context,AttributeSet attrs) {
		super(context,attrs);
		// Kept for initView, initMap and activate, which all need a Context after construction.
		this.context = context;

		// Inflated without a parent, so the layout params are set by hand to make the content fill
		// this LinearLayout.
		myView =LayoutInflater.from(context).inflate(R.layout.outdoor_sport, null);
		myView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		addView(myView);	

		initView();
	}

	
	/**
	 * Binds the six circular buttons, gives each an RGB triple, and routes their clicks to
	 * onClick. It then builds the three picker popups tied to the distance, minute and kcal
	 * buttons; the distance picker is labelled Mi or Km according to the unit setting.
	 */
	private void initView(){
		walk = (CircleTextView)myView.findViewById(R.id.walk);
		walk.setColor(new int[]{98,156,214});
		walk.setOnClickListener(this);
		
		run = (CircleTextView)myView.findViewById(R.id.run);
		run.setColor(new int[]{98,156,214});
		run.setOnClickListener(this);

		more = (CircleTextView)myView.findViewById(R.id.more);
		more.setColor(new int[]{120,211,56});
		more.setOnClickListener(this);
		
		distance = (CircleTextView)myView.findViewById(R.id.km);
		distance.setColor(new int[]{227,141,65});
		distance.setOnClickListener(this);
		
		minute = (CircleTextView)myView.findViewById(R.id.minute);
		minute.setColor(new int[]{227,141,65});
		minute.setOnClickListener(this);
		
		kcal = (CircleTextView)myView.findViewById(R.id.kcal);
		kcal.setColor(new int[]{227,141,65});
		kcal.setOnClickListener(this);
		
		claoriesPopuWindowWheel = new ClaoriesPopuWindowWheel(context, kcal);
		
		timerPopuWindowWheel = new TimerPopuWindowWheel(context, minute);
		
		distancePopuWindowWheel = new DistancePopuWindowWheel(context, distance, new SetupUtil(context).isEnglishUnit() ? "Mi" : "Km");
	}
	
	
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. The three metric buttons also open their picker
		// anchored at the bottom centre of sport_view; walk, run and more only get onClink.
		if(v == walk)
			walk.onClink();
		else if(v == more)
			more.onClink();
		else if(v == run)
			run.onClink();
		else if(v == distance)
		{
			distance.onClink();
			distancePopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}	
		else if(v == minute)
		{
			minute.onClink();
			timerPopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}	
		else if(v == kcal)
		{
			kcal.onClink();
			claoriesPopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}	
	}
	

	/**
	 * Must run before onResume, onPause, onSaveInstanceState or onDestroy, because they all use
	 * mapView. aMap is fetched and set up only on the first call, so repeated calls don't reapply
	 * setUpMap.
	 */
	public void initMap(Bundle savedInstanceState){
		mapView = (MapView) myView.findViewById(R.id.map);
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		textDistance = (TextView)myView.findViewById(R.id.textDistance);
		textStep = (TextView)myView.findViewById(R.id.textStep);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// The MapView needs onCreate with the saved state before its later lifecycle calls.
		mapView.onCreate(savedInstanceState);
		// Any message, whatever its content, raises step by one and redraws the step label; the
		// handler is bound to the thread that calls initMap.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				textStep.setText(getResources().getString(R.string.step)+(++step));
			}			
		};
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		// Hides the zoom buttons while the my-location button stays enabled.
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationStyle(myLocationStyle);

	}

	/**
	 * Lifecycle forwards from the hosting screen; onPause also calls deactivate, so GPS updates
	 * stop while paused.
	 */
	public void onResume() {
		mapView.onResume();
	}
	
	public void onPause() {
		mapView.onPause();
		deactivate();
	}

	protected void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	protected void onDestroy() {
		mapView.onDestroy();
		mSensorManager.unregisterListener(this.mySensorEventListener);
	}

	/**
	 * Callbacks from the android.location listener interface, left empty; fixes are handled by the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}


	/**
	 * Ignores fixes while no map listener is attached. A fix is used only when its error code is 0
	 * and its accuracy is 30 or less; otherwise its error code is logged.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getAMapException().getErrorCode() == 0&&amapLocation.getAccuracy()<=30) {
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                LatLng	position = new LatLng(geoLat, geoLng);	
        		// Animates to the fix over one second at zoom 15, with no tilt or bearing.
        		changeCamera(
        				CameraUpdateFactory.newCameraPosition(new CameraPosition(position, 15, 0, 0)), this);
        		aMapLocationList.add(position);
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                // the first fixes only settle the position; drawing starts afterwards
                if(aMapLocationList.size()>6)
            	{     	
                	// Counting by list size: the seventh accepted fix places the start marker and
                	// draws nothing. From the eighth on, each fix adds a segment from the previous
                	// point; for example, the eighth joins entries 7 and 8.
                	if(!initgps)
            		{  	
                		initgps = true;
                		setUpMap(position);
            		}
                	else 
                		drawPolyLine();
                }
            } else {
                Log.e("AmapErr","Location ERR:" + amapLocation.getAMapException().getErrorCode());
            }
        }
		
	}
	
	/**
	 * Called by the map with its listener. Updates are requested from the gps provider every 2000
	 * ms with a minimum distance of 10, and only when no manager exists, so repeated calls just
	 * swap the listener until deactivate clears the manager.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
        mListener = listener;	
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(context);
            mAMapLocationManager.requestLocationData(
					"gps", 2000, 10, this);
        }
    }
	
	/**
	 * Draws the segment between the last two fixes twice: a black line of width 12 under a blue
	 * line of width 10, which leaves a thin black edge on each side. It then adds that segment's
	 * length to distanceData and shows the new total.
	 */
	public void drawPolyLine(){
		
		PolylineOptions polylineOption = new PolylineOptions();
		polylineOption.add(aMapLocationList.get(
				aMapLocationList.size()-2), aMapLocationList.get(aMapLocationList
						.size()-1));	
		polylineOption.color(Color.BLACK);
		polylineOption.width(12);
		aMap.addPolyline(polylineOption);
		
		PolylineOptions polylineOptionBroad = new PolylineOptions();
		polylineOptionBroad.add(aMapLocationList.get(
				aMapLocationList.size()-2), aMapLocationList.get(aMapLocationList
						.size()-1));
		polylineOptionBroad.color(Color.BLUE);
		polylineOptionBroad.width(10);
		aMap.addPolyline(polylineOptionBroad);
		
		distanceData += AMapUtil.calculateLineDistance(
				aMapLocationList.get(
				aMapLocationList.size()-2), aMapLocationList.get(aMapLocationList
						.size()-1));	

		textDistance.setText(getResources().getString(R.string.distance)+distanceData);
	}
	
	/**
	 * Drops the map listener so onLocationChanged ignores further fixes, then stops and destroys
	 * the manager. The manager is nulled so the next activate creates a fresh one.
	 */
	@Override
	public void deactivate() {
		mListener = null;
	    if (mAMapLocationManager != null) {
	        mAMapLocationManager.removeUpdates(this);
	        mAMapLocationManager.destroy();
	    }
	    mAMapLocationManager = null;
		
	}
	/**
	 * Animates over 1000 ms; the callback passed in is this class, whose onCancel and onFinish do
	 * nothing.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.animateCamera(update, 1000, callback);
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onFinish() {
	}
	
	/**
	 * Start marker at the first drawn position, with the same icon as the location dot and no
	 * perspective scaling.
	 */
	private void setUpMap(LatLng latlng){
		aMap.addMarker(new MarkerOptions()
				.perspective(false).position(latlng).icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_location)));
	}
}
