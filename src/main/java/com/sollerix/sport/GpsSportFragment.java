/*
 * Shows a map-based outdoor workout screen. It hosts an AMap MapView, forwards the fragment
 * lifecycle to it, and serves as the map's location source, so the map calls activate to start GPS
 * fixes and deactivate to stop them. Each accepted fix recenters the camera, is appended to
 * aMapLocationList and is passed to the map's listener to move the location dot. After enough
 * fixes, a start marker is placed, and each later fix adds a segment through drawPolyLine, which
 * also sums distanceData. Six round buttons toggle their own state, and three of them open wheel
 * pickers for distance, time and calories.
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.sollerix.util.CircleTextView;
import com.sollerix.util.SetupUtil;
import com.telvatec.sollerix.R;

import java.util.ArrayList;

/**
 * HandlerLeak is suppressed for the anonymous Handler created in onCreateView.
 */
@SuppressLint("HandlerLeak")
public class GpsSportFragment extends Fragment implements View.OnClickListener, LocationSource,
		AMapLocationListener,AMap.CancelableCallback{

	 private AMap aMap;
	    private MapView mapView;
	    /**
	     * Listener the map hands over in activate; it is null before activate and after
	     * deactivate, and while null onLocationChanged ignores every fix.
	     */
	    private LocationSource.OnLocationChangedListener mListener;
		/**
		 * Created in activate only when null, and destroyed and cleared in deactivate, so a second
		 * activate without a deactivate keeps the existing request.
		 */
		private LocationManagerProxy mAMapLocationManager;
		private Context mContext = null;
		View view;
		CircleTextView begin, model, heart_rate, distance, minute, kcal;
		SensorManager mSensorManager;

		DistancePopuWindowWheel distancePopuWindowWheel;
		ClaoriesPopuWindowWheel claoriesPopuWindowWheel;
		TimerPopuWindowWheel timerPopuWindowWheel;
		Handler handler;
		/**
		 * Holds every accepted fix in arrival order for the fragment's lifetime; drawPolyLine
		 * reads its last two entries.
		 */
		ArrayList<LatLng> aMapLocationList = new ArrayList<LatLng>();//位置信息列表
		/**
		 * Set on the first fix after the list passes six entries, so the start marker is added
		 * once and later fixes draw segments instead.
		 */
		boolean initgps = false;

		

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

		}
	     @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	mContext = container.getContext();
			view = inflater.inflate(R.layout.gps_sport, container, false);
	    	mapView = (MapView)view.findViewById(R.id.map);
	        // MapView needs onCreate with the saved state before getMap is used in init, so this
	        // call must stay ahead of init().
	        mapView.onCreate(savedInstanceState);// 此方法必须重写
	        init();
	        handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};
	        initView();
	        return view;
	    }
	    private void initView() {
			begin = (CircleTextView) view.findViewById(R.id.begin);
			begin.setColor(new int[] { 98, 156, 214 });
			begin.setOnClickListener(this);
			model = (CircleTextView) view.findViewById(R.id.model);
			model.setColor(new int[] { 120, 211, 56 });
			model.setOnClickListener(this);
			heart_rate = (CircleTextView) view.findViewById(R.id.heart_rate);
			heart_rate.setColor(new int[] { 120, 211, 56 });
			heart_rate.setOnClickListener(this);
			distance = (CircleTextView) view.findViewById(R.id.km);
			distance.setColor(new int[] { 227, 141, 65 });
			distance.setOnClickListener(this);
			minute = (CircleTextView) view.findViewById(R.id.minute);
			minute.setColor(new int[] { 227, 141, 65 });
			minute.setOnClickListener(this);
			kcal = (CircleTextView) view.findViewById(R.id.kcal);
			kcal.setColor(new int[] { 227, 141, 65 });
			kcal.setOnClickListener(this);

			// Each picker is bound to the button it edits; the distance picker also gets the unit
			// label, "Mi" when SetupUtil reports English units and "Km" otherwise.
			claoriesPopuWindowWheel = new ClaoriesPopuWindowWheel(getActivity(), kcal);
			timerPopuWindowWheel = new TimerPopuWindowWheel(getActivity(), minute);
			distancePopuWindowWheel = new DistancePopuWindowWheel(getActivity(), distance, new SetupUtil(getActivity()).isEnglishUnit() ? "Mi" : "Km");
		}
		/**
		 * Running sum of AMapUtil.calculateLineDistance over the drawn segments; it starts at 0
		 * and is never reset in this class.
		 */
		double distanceData;
		@Override
		public void onClick(View v) {
			// Every button first calls its own onClink; only distance, minute and kcal also open a
			// picker, anchored at the bottom centre of sport_view.
			if (v == begin) {
				begin.onClink();
			} else if (v == model) {
				model.onClink();
			} else if (v == heart_rate) {
				heart_rate.onClink();
			} else if (v == distance) {
				distance.onClink();
				distancePopuWindowWheel.showAtLocation((View) view.findViewById(R.id.sport_view),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v == minute) {
				minute.onClink();
				timerPopuWindowWheel
						.showAtLocation((View) view.findViewById(R.id.sport_view),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (v == kcal) {
				kcal.onClink();
				claoriesPopuWindowWheel.showAtLocation((View) view.findViewById(R.id.sport_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		}
	    private void init() {
	        // The null check keeps the map setup from running twice when onCreateView runs again
	        // for the same fragment instance.
	        if (aMap == null) {
	            aMap = mapView.getMap();
	            setUpMap();//做地图初始化设置
	        }
	    }

	    private void setUpMap() {
	        // Registering this fragment as the location source is what makes the map call activate
	        // and deactivate.
	        aMap.setLocationSource(this);// 设置定位监听
	        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
	        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	        // 自定义系统定位小蓝点
	        MyLocationStyle myLocationStyle = new MyLocationStyle();
	        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
	                .fromResource(R.drawable.ic_location));// 设置小蓝点的图标
	        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
	        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
	        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
	        aMap.getUiSettings().setZoomControlsEnabled(false);
	        aMap.setMyLocationStyle(myLocationStyle);
	    }
	    
	    @Override
	    public void onResume() {
	        super.onResume();
	        mapView.onResume();
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        mapView.onPause();
	        // Stopping location updates on pause also nulls mListener, so fixes that arrive while
	        // paused are dropped.
	        deactivate();
	    }

	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        mapView.onSaveInstanceState(outState);
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        mapView.onDestroy();
	    }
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

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			 // A fix is used only while mListener is set, the library reports error code 0 and the
			 // accuracy is 30 or less. An accepted fix moves the camera to zoom 15 with no tilt or
			 // bearing, is stored and is shown as the location dot.
			 if (mListener != null && amapLocation != null) {
			        if (amapLocation != null
			                && amapLocation.getAMapException().getErrorCode() == 0
			                && amapLocation.getAccuracy() <= 30) {
			        	  Double geoLat = amapLocation.getLatitude();
			        	  Double geoLng = amapLocation.getLongitude();
			        	  LatLng position = new LatLng(geoLat,geoLng);
			  			 changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(position, 15, 0, 0)),
			  			this);
			  			
			        	  aMapLocationList.add(position);   		
			                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			                // The size is checked after adding, so the 7th accepted fix places the
			                // start marker, and drawing begins with the 8th, which joins fixes 7
			                // and 8.
			                if(aMapLocationList.size()>6){
			    				if(!initgps){
			    				initgps = true;
			                    setUpMap(position);
			    				}else{
			    					drawPolyLine();
			    				}
			    			}
			          
			        } else {
			            // Fixes rejected only for accuracy also land here and are logged with
			            // error code 0.
			            String errText = "Location ERR:" + amapLocation.getAMapException().getErrorCode();
			            Log.e("AmapErr",errText);
			        }
			    }
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			// Requests GPS fixes every 2000 ms with a minimum distance of 10, as passed to
			// requestLocationData, and reports them to this fragment's onLocationChanged.
			mListener = listener;
		      if (mAMapLocationManager == null) {
		            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		            mAMapLocationManager.requestLocationData("gps", 2000, 10, this);
		        }
		}
		 /**
		 * 绘制线路，用于显示轨迹
		 * */
		public void drawPolyLine(){
			 PolylineOptions polylineOption = new PolylineOptions();
			 polylineOption.add(aMapLocationList.get(aMapLocationList.size()-2), aMapLocationList.get(aMapLocationList.size()-1));
			 polylineOption.color(Color.BLACK);
			 polylineOption.width(12);
			 aMap.addPolyline(polylineOption);
			 PolylineOptions polylineOptionBroad = new PolylineOptions();
			 polylineOptionBroad.add(aMapLocationList.get(aMapLocationList.size()-2), aMapLocationList.get(aMapLocationList.size()-1));
			 polylineOptionBroad.color(Color.BLUE);
			 polylineOptionBroad.width(10);
			 aMap.addPolyline(polylineOptionBroad);
			 // Adds only the length of the newest segment, so distanceData covers the route from
			 // the 7th fix onward.
			 distanceData += AMapUtil.calculateLineDistance(aMapLocationList.get(aMapLocationList.size()-2), aMapLocationList.get(aMapLocationList.size()-1));
		}
		@Override
		public void deactivate() {
			 mListener = null;
		      if (mAMapLocationManager != null) {
		            mAMapLocationManager.removeUpdates(this);
		            mAMapLocationManager.destroy();
		        }
		        mAMapLocationManager = null;
		}
		private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		    // The 1000 ms animation reports to onCancel and onFinish, which do nothing here.
		    aMap.animateCamera(update, 1000, callback);//动态移动视角
		}
		@Override
		public void onCancel() {
			
		}
		@Override
		public void onFinish() {
			
		}  
		private void setUpMap(LatLng latlng) {
	        // The start marker uses the same icon as the location dot.
	        aMap.addMarker(new MarkerOptions().perspective(false).position(latlng)
	                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)));
	    }
}
