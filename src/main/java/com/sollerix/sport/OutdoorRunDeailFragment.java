/*
 * Tracks an outdoor workout on an AMap map. GPS fixes with accuracy under 15 m are stored, and
 * drawPolyLine adds each new segment to distanceData, recomputes 1000 m lap points, refreshes the
 * readouts and appends a sample to sportdatas. drawLine hands screen positions of the stored
 * points to the Rendering view after each fix and each camera move. An OutdoorRunBegin broadcast
 * starts a one-second timer thread feeding handlerTime, which shows speed and triggers an upload
 * when a countdown target is met; OutdoorRunFinish triggers the upload directly. The upload posts
 * and saves the record, then finishes the activity, with isLoadUp limiting it to one run.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.location.demo.AMapUtil;
import com.amap.location.demo.MySensorEventListener;
import com.sollerix.custom.Rendering;
import com.sollerix.db.HistoryTemp_db;
import com.sollerix.db.History_db;
import com.sollerix.history.HistoryItemEntity;
import com.sollerix.net.NetConnect;
import com.sollerix.util.ContextUtil;
import com.sollerix.util.HHMMSS;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/***
 * 
 * 户外跑步详细界面
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale", "HandlerLeak",
		"ValidFragment" })
public class OutdoorRunDeailFragment extends Fragment implements
		LocationSource, AMapLocationListener, AMap.CancelableCallback,
		AMap.OnMarkerClickListener {
	// Obtained from mapView in initMap and set up only once, because initMap checks it for null.
	private AMap aMap;
	private MapView mapView;

	private TextView distance_unite, speed_unite, pace_unite, altitude_unite;

	private Rendering xr;
	// Broadcast actions this fragment listens for: the begin action starts the timer thread and
	// the finish action starts the upload.
	public static String OutdoorRunBegin = "OutdoorRunBegin";
	public static String OutdoorRunFinish = "OutdoorRunFinish";
	// Accepted GPS positions in arrival order; listSpeed gets one entry for each element added
	// here, so the two lists stay index-aligned.
	ArrayList<LatLng> aMapLocationList = new ArrayList<LatLng>();

	ArrayList<Point> listPoint = new ArrayList<Point>();
	ArrayList<Float> listSpeed = new ArrayList<Float>();
	// Elapsed seconds since the last OutdoorRunBegin broadcast, written by the timer thread and
	// read on the UI thread; drawPolyLine raises it to 1 while it is still 0.
	int time;
	TextView textDistance, textAltitude, textHeartRate, textSpeed, textPace,
			textTime, textKcal;

	// Total distance in metres, summed segment by segment in drawPolyLine; raised to 1 if still 0
	// after a segment so pace never divides by zero.
	int distanceData = 0;
	TextView gpssignal;
	// Step count, raised by one per sensor message but only while it is below distanceData, so it
	// never exceeds the distance in metres.
	int step = 0;
	float calorie = 0;

	private float zoom;// 放大系数
	// Countdown targets compared against distanceData in metres, calorie and time in seconds
	// respectively.
	int CountdowndistanceData, CountdownclaoriesData, CountdowntimerData;

	private PolylineOptions polylineOptions;// 画线
	private Projection projection;

	private LocationManagerProxy mAMapLocationManager;
	private Bitmap mFloowMark, bitmap, bitmap2;
	int SportType = -1;// 运动种类
	String sportdata;
	// One bracketed sample string per processed fix, joined by sportdata() for upload and history.
	List<String> sportdatas = new ArrayList<String>();

	SensorManager mSensorManager;
	MySensorEventListener mySensorEventListener;

	// Screen positions of listCircle, rebuilt on each drawLine call.
	ArrayList<Point> listCircleDistance = new ArrayList<Point>();
	// 画线临时存储
	ArrayList<LatLng> listCircle = new ArrayList<LatLng>();
	// 画线临时存储
	View view;
	volatile boolean isLoadUp = false;// 上传开始或界面销毁后计时线程结束
	boolean initgps = false;
	boolean isPointFirst = false;// 判断是否是第一个点
	// Metres per lap: each time the running sum along the track reaches this value, the point
	// reached becomes a lap marker.
	int circleDistance = 1000;// 圈距离长度
	double circleDistanceTemp = 0;// 达到一圈距离时清空
	int circleCount = 0;// 圈数圈数

	NetConnect mConnect;
	Handler handlerTime, handler;
	// Start of the timer, reset by each OutdoorRunBegin broadcast before the timer loop reads it.
	long begin = System.currentTimeMillis();

	SetupUtil setupUtil;
	Context mContext = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.outdoor_rundeail, container, false);

		// Extras default to 0 when the intent lacks them, and a target of 0 is skipped by the
		// check in handlerTime.
		CountdowndistanceData = getActivity().getIntent().getIntExtra(
				"distanceData", 0);
		CountdownclaoriesData = getActivity().getIntent().getIntExtra(
				"claoriesData", 0);
		CountdowntimerData = getActivity().getIntent().getIntExtra("timerData",
				0);

		SportType = getActivity().getIntent().getIntExtra("type", 0);

		// The container must be non-null here; its context is used for the receiver, sensors,
		// databases and network.
		mContext = container.getContext();
		setupUtil = new SetupUtil(mContext);
		// In English units the distance target is scaled by 1.6093 so it compares with
		// distanceData: a target of 5000 becomes 8046.
		if (setupUtil.isEnglishUnit())
			CountdowndistanceData = (int) (CountdowndistanceData * 1.6093);

		init(savedInstanceState);
		return view;

	}

	protected void init(Bundle savedInstanceState) {
		textDistance = (TextView) view.findViewById(R.id.textDistance);
		textAltitude = (TextView) view.findViewById(R.id.textAltitude);
		textHeartRate = (TextView) view.findViewById(R.id.textHeartRate);
		textSpeed = (TextView) view.findViewById(R.id.textSpeed);
		textPace = (TextView) view.findViewById(R.id.textPace);
		textTime = (TextView) view.findViewById(R.id.textTime);
		textKcal = (TextView) view.findViewById(R.id.textKcal);

		gpssignal = (TextView) view.findViewById(R.id.gpssignal);
		distance_unite = (TextView) view
				.findViewById(R.id.outdoor_rundeail_distance_unite);// 单位（公里）
		speed_unite = (TextView) view
				.findViewById(R.id.outdoor_rundetail_speed_unite);// 速度/每小时
		pace_unite = (TextView) view
				.findViewById(R.id.outdoor_rundetail_pace_unite);// 配速
		altitude_unite = (TextView) view
				.findViewById(R.id.outdoor_rundeail_aititude_unite);// 海拔
		if (setupUtil.isEnglishUnit()) {
			distance_unite.setText(getResources().getString(R.string.mi));
			speed_unite
					.setText(getResources().getString(R.string.mi_hour_unit));
			pace_unite.setText(getResources().getString(R.string.pace_mi_unit));
			pace_unite.setText(getResources().getString(R.string.pace_mi_unit));
			altitude_unite.setText(getResources().getString(
					R.string.speed_foot_unit));
		} else {
			distance_unite.setText(getResources().getString(R.string.km));
			speed_unite.setText(getResources().getString(R.string.speed_km));
			pace_unite.setText(getResources()
					.getString(R.string.pace_km_unit));
			altitude_unite.setText(getResources().getString(
					R.string.speed_meter_unit));
		}
		// The receiver is registered before handlerTime is assigned, which works because
		// broadcasts are delivered on the main thread only after this method returns.
		Receiver();
		// 显示时间
		handlerTime = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {

				// Runs on the main thread once per second after the timer thread updates time.
				// Example: 5000 m in 1800 s gives 5 / 0.5 = 10.00 km/h, or 6.21 mi/h in English
				// units.
				textTime.setText(HHMMSS.secToTime(time));
				SetupUtil setupUtil = new SetupUtil(ContextUtil.getInstance());

				if (setupUtil.isEnglishUnit()) {
					double milesPerHour = (distanceData / 1000f / 1.6093)
							/ (time / 3600f);
					textSpeed.setText(String.format("%.2f", milesPerHour));
				} else {
					textSpeed.setText(String.format("%.2f", (distanceData
							/ 1000f / (time / 3600f))));
				}

				// Any non-zero target that has been reached starts an upload; this repeats every
				// second afterwards, but UploadRecordTask does nothing once isLoadUp is set.
				if ((CountdowndistanceData != 0 && CountdowndistanceData <= distanceData)
						|| (CountdownclaoriesData != 0 && CountdownclaoriesData <= calorie)
						|| (CountdowntimerData != 0 && CountdowntimerData <= time)) {
					new UploadRecordTask().start();
				}

				super.handleMessage(msg);
			}
		};
		mConnect = new NetConnect(mContext);
		initMap(savedInstanceState);

		// Stored points are in map coordinates, so their screen positions are recomputed whenever
		// the camera moves.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				if (aMapLocationList.size() >= 1) {
					drawLine();
				}
			}

			@Override
			public void onCameraChange(CameraPosition arg0) {
				if (aMapLocationList.size() >= 1) {
					drawLine();
				}
			}
		});
		// Captured once and reused by drawLine for every coordinate-to-screen conversion.
		projection = aMap.getProjection();

	}

	// 地图初始化
	public void initMap(Bundle savedInstanceState) {
		mapView = (MapView) view.findViewById(R.id.map);
		xr = (Rendering) view.findViewById(R.id.rendering1);
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		mapView.onCreate(savedInstanceState);
		// Messages from MySensorEventListener arrive here; each adds a step only while step is
		// below distanceData, so no steps count before any distance is covered.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (distanceData > step) {
					step++;
				}
			}
		};
		mySensorEventListener = new MySensorEventListener(handler, mContext);
		initSensor();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this fragment as the location source makes the map call activate and
		// deactivate, which start and stop GPS updates.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位

		if (!setupUtil.isSatelliteMap()) {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);

		} else {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}

		// 小蓝点样式设置
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(0.1f);

		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setOnMarkerClickListener(this);// 设置点击事件监听

		// Stops parent views from intercepting touch events, so a scrolling container does not
		// take over map gestures.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent arg0) {
				mapView.getParent().requestDisallowInterceptTouchEvent(true);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	// isLoadUp is set first so the timer thread leaves its loop and any later UploadRecordTask
	// does nothing; location updates, the receiver and the sensor listener are then released.
	@Override
	public void onDestroy() {
		super.onDestroy();
		isLoadUp = true;
		mapView.onPause();
		deactivate();
		mapView.onDestroy();

		mContext.unregisterReceiver(mReceiver);
		mSensorManager.unregisterListener(mySensorEventListener);
	}

	/**
	 * 方法必须重写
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

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes with a non-zero AMap error code are ignored entirely.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			float speed = amapLocation.getSpeed();

			LatLng position = new LatLng(geoLat, geoLng);
			// 第一个定位点设置中心点移动到此
			if (!isPointFirst) {
				// Only the first valid fix moves the camera, to zoom 15 centred on it; later fixes
				// do not move it.
				isPointFirst = true;
				FloowMark(position);
				changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
						position, 15, 0, 0)), this);
			}

			// The label uses accuracy in metres: under 15 strong, under 30 medium, over 30 weak.
			if (amapLocation.getAccuracy() < 15) {
				gpssignal.setText(getResources().getString(
						R.string.GPS_signal_Strong));
			} else if (amapLocation.getAccuracy() < 30) {
				gpssignal.setText(getResources().getString(
						R.string.GPS_signal_Medium));
			} else if (amapLocation.getAccuracy() > 30) {
				gpssignal.setText(getResources().getString(
						R.string.GPS_signal_Weak));
			}
			// Only strong fixes feed the track; weaker ones just update the label and fall to the
			// else branch, which logs the error code.
			if (amapLocation.getAccuracy() < 15) {

				// Clearing the map removes its overlays on every strong fix, so the follow bitmap
				// is set again right after.
				aMap.clear();
				FloowMark(position);

				// 画线的点
				if (position.latitude != 0 && position.longitude != 0) {
					aMapLocationList.add(position);
					listSpeed.add(speed);

				}

				// With two or more points the newest segment is measured; with exactly one there
				// is nothing to measure yet, so only the screen points are refreshed.
				if (aMapLocationList.size() > 1) {
					BeginMark(aMapLocationList.get(0));
					// drawLine runs before drawPolyLine, so the lap points it projects are those
					// computed on the previous fix; the next camera change or fix picks up the new
					// ones.
					drawLine();
					drawPolyLine(amapLocation);

				} else if (aMapLocationList.size() == 1) {
					drawLine();

				}

			} else {
				Log.e("AmapErr", "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode());
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The proxy is created once per activate/deactivate cycle and asks for GPS fixes with a
		// 2000 ms and 10 m update interval, delivered to onLocationChanged.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
			mAMapLocationManager.requestLocationData(
					"gps", 2000, 10, this);
		}
	}

	@SuppressLint("DefaultLocale")
	public void drawPolyLine(AMapLocation amapLocation) {
		// Only the segment between the last two stored points is added, so distanceData is a
		// running sum rather than a recomputation.
		distanceData = (int) (distanceData + AMapUtil.calculateLineDistance(
				aMapLocationList.get(aMapLocationList.size() - 2),
				aMapLocationList.get(aMapLocationList.size() - 1)));

		// Laps are recomputed from scratch over the whole track on every fix. The sum resets to 0
		// on reaching 1000 m instead of carrying the excess: segments of 600 and 450 m mark the
		// second point, and the next lap counts from 0.
		circleDistanceTemp = 0;
		circleCount = 0;
		listCircle.clear();
		// 画圈
		BitmapDescriptor bd3 = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location);
		bitmap2 = bd3.getBitmap();
		for (int j = 0; j < aMapLocationList.size() - 1; j++) {
			circleDistanceTemp = circleDistanceTemp
					+ AMapUtil.calculateLineDistance(aMapLocationList.get(j),
							aMapLocationList.get(j + 1));

			if (circleDistanceTemp >= circleDistance) {
				circleDistanceTemp = 0;
				circleCount++;
				listCircle.add(aMapLocationList.get(j + 1));

			}
		}

		// Zero values are raised to 1 so the pace and cadence divisions below never divide by
		// zero; the raised values stay in the fields.
		if (distanceData == 0) {
			distanceData = 1;
		}
		if (time == 0) {
			time = 1;
		}
		if (step == 0) {
			step = 1;
		}

		SetupUtil setupUtil = new SetupUtil(ContextUtil.getInstance());

		if (setupUtil.isEnglishUnit()) {

			// Example: 5000 m in 1800 s shows 5.00 km and a pace of 360 seconds per km, or 3.11 mi
			// and 579 seconds per mile; altitude in metres is divided by 0.3048 to show feet.
			textDistance.setText(String.format("%.2f", distanceData / 1000f
					/ 1.6093));
			textAltitude.setText(String.format("%.2f",
					amapLocation.getAltitude() / 0.3048));
			textPace.setText(HHMMSS.secToTime((int) (time / (distanceData / 1000f / 1.6093))));
		} else {
			textDistance.setText(String.format("%.2f", distanceData / 1000f));
			textAltitude.setText(String.format("%.2f",
					amapLocation.getAltitude()));
			textPace.setText(HHMMSS.secToTime((int) (time / (distanceData / 1000f))));
		}

		/**
		 * 卡路里 = 距离*体重/1000，未登录时按体重75计算
		 */
		if (Utility.isLogin) {
			// Example: 5000 m at 60 kg gives 300, and the ride factor below makes it 84; sport
			// types without a factor keep the base value.
			calorie = distanceData * Float.valueOf(Utility.PERSON.getWeight())
					/ 1000f;
		} else {
			calorie = distanceData * 75 / 1000f;
		}

		if (SportType == Utility.SPORT_RIDE) {
			// 骑车
			calorie = calorie * 0.28f;

		} else if (SportType == Utility.SPORT_Rollerskating) {
			// 轮滑
			calorie = calorie * 0.58f;
		} else if (SportType == Utility.SPORT_SKIING) {
			// 滑雪
			calorie = calorie * 0.38f;
		} else if (SportType == Utility.SPORT_Mountaineering) {
			// 登山
			calorie = calorie * 1.5f;
		}
		textKcal.setText(String.format("%.2f", calorie));// 卡路里

		// Speed from the fix in m/s is stored as km/h: 2.5 m/s becomes 9.0.
		Float speed = amapLocation.getSpeed() * 3.6f;
		String SaveSpeed = speed.toString();
		String SaveAltitude = String.format("%.1f",
				amapLocation.getAltitude() * 1d);
		// Cadence is steps per minute of elapsed time: 300 steps in 120 s gives 150.
		String SaveCadence = (int) (step * 1f / (time * 1f / 60f)) + "";
		// Heart rate is always stored as 0.
		String SaveHeartRate = "0";
		String SaveTime = time + "";
		String Latitude = String.format("%.6f", amapLocation.getLatitude());// 纬度
		String Longitude = String.format("%.6f", amapLocation.getLongitude());// 经度
		String Distance = distanceData + "";
		addSportData(SaveSpeed, SaveAltitude, SaveCadence, SaveHeartRate,
				SaveTime, Latitude, Longitude, Distance);

		// 超过100米的数据存放到临时历史记录
		if (distanceData >= 100) {
			// Once 100 m is reached, every further fix passes HistoryTemp_db a snapshot holding
			// the full sample list so far.
			addTempHistory();
		}

	}

	@Override
	public void deactivate() {
		// The field is cleared even when already null, so the next activate creates a fresh proxy.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;

	}

	// Animates over 1000 ms; onCancel and onFinish below are the callbacks and do nothing.
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.animateCamera(update, 1000, callback);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onFinish() {

	}

	private void BeginMark(LatLng latlng) {

		// Picks the start icon by SportType; for a type not listed here bitmap keeps its previous
		// value, which is null before any match.
		if (SportType == Utility.SPORT_WALK) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.walk_small);
			bitmap = bd.getBitmap();
		} else if (SportType == Utility.SPORT_RUN) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.running_small);
			bitmap = bd.getBitmap();
		} else if (SportType == Utility.SPORT_RIDE) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.cycle_small);
			bitmap = bd.getBitmap();
		} else if (SportType == Utility.SPORT_Rollerskating) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.rollerskating_small);
			bitmap = bd.getBitmap();
		} else if (SportType == Utility.SPORT_SKIING) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.skiing_small);
			bitmap = bd.getBitmap();
		} else if (SportType == Utility.SPORT_Mountaineering) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.mountaineering_small);
			bitmap = bd.getBitmap();
		} else if (SportType == Utility.SPORT_ROW) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.row_small);
			bitmap = bd.getBitmap();
		} else if (SportType == Utility.SPORT_Swimming) {
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.swimming_small);
			bitmap = bd.getBitmap();
		}

		xr.setBeginMark(bitmap);
	}

	private void FloowMark(LatLng latlng) {
		BitmapDescriptor bd2 = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location);
		mFloowMark = bd2.getBitmap();
		xr.setFloowMark(mFloowMark);
	}

	public void initSensor() {
		// 获取传感器管理服务
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);

		// The accelerometer is sampled at the fastest rate by MySensorEventListener, which was
		// given handler in initMap.
		Sensor ACCELEROMETER = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		mSensorManager.registerListener(mySensorEventListener, ACCELEROMETER,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	// Runs the final upload off the main thread.
	class UploadRecordTask extends Thread {

		@Override
		public void run() {
			synchronized (OutdoorRunDeailFragment.this) {// 结束广播与达到目标同时到来时只上传一次
			// Setting isLoadUp also ends the timer thread. Tracks shorter than
			// Utility.min_distance finish the activity without saving anything.
			if (!isLoadUp) {
				isLoadUp = true;
				if(distanceData>=Utility.min_distance){
					upload();
				}else{
					getActivity().finish();
				}
			}
			}
		}
	}

	public void upload() {

		// For running and walking, a low step count is raised: 3000 m in 1200 s is 9 km/h, so
		// fewer than 2000 steps become 2400. At 30 km/h or more nothing changes.
		if (SportType == Utility.SPORT_RUN
				|| SportType == Utility.SPORT_WALK) {

			float v = distanceData * 0.001f / (time * 1f / (float) 3600);
			double d = distanceData / 1.5;
			if (v < 30 && d > step)
				step = (int) (distanceData * 0.8);
		}

		SharedPreferences share = mContext.getSharedPreferences("login", 0);
		String result = "";
		// The record time is the start of the workout: now minus the elapsed seconds.
		long currentTime = System.currentTimeMillis() - time * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(currentTime);
		String datetime = formatter.format(date);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", share.getString("uid", "0")));
		params.add(new BasicNameValuePair("username", share.getString(
				"username_tmp", "0")));
		params.add(new BasicNameValuePair("datetime", datetime));
		params.add(new BasicNameValuePair("mid", "0"));
		params.add(new BasicNameValuePair("type", SportType + ""));
		params.add(new BasicNameValuePair("model", "0"));
		params.add(new BasicNameValuePair("serial", "0"));
		params.add(new BasicNameValuePair("runtime", time + ""));
		params.add(new BasicNameValuePair("distance", distanceData + ""));
		params.add(new BasicNameValuePair("calories", String.format("%.2f",
				calorie)));
		params.add(new BasicNameValuePair("steps", step + ""));
		params.add(new BasicNameValuePair("score", "0"));
		params.add(new BasicNameValuePair("sportdata", sportdata()));

		// The request is sent only with network access and a login; otherwise result stays empty
		// and the record is stored with is_upload 1.
		if (mConnect.isNetOpen() && mConnect.isLogin()
				&& mConnect.isNetAvailable()) {
			result = mConnect.sendHttp(Utility.saverecord_url, params);
		}

		// save record
		String rid = "";
		String err = "";

		try {
			// An empty or non-JSON reply throws here and leaves rid and err empty.
			JSONObject jsonobj = new JSONObject(result);
			if (jsonobj.has("rid")) {
				rid = jsonobj.getString("rid");
			}
			if (jsonobj.has("err")) {
				err = jsonobj.getString("err");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HistoryItemEntity item = new HistoryItemEntity();
		// No rid, err 21 or no reply gives is_upload 1 and a local millisecond rid; otherwise the
		// server rid is kept with is_upload 0.
		if ("".equals(rid) || "21".equals(err) || (result==null||result.equals(""))) {
			item.setIs_upload(1);
			item.setRid(System.currentTimeMillis() + "");
		} else {
			item.setIs_upload(0);
			item.setRid(rid);
		}

		if (Utility.isLogin) {
			item.setUid(Integer.valueOf(Utility.PERSON.getUid()));
			item.setUsername(Utility.PERSON.getUsername());
		} else {
			item.setUid(0);
			item.setUsername("0");
		}

		item.setDatetime(datetime);
		item.setMid(0);
		item.setType(SportType + "");
		item.setModel("0");
		item.setSerial("0");
		item.setRuntime(time);
		item.setDistance(distanceData);
		item.setCalories((int) calorie);
		item.setSteps(step);
		item.setScore("");
		item.setSportData(sportdata());
		History_db his = new History_db(mContext);
		his.add(item);
		// After saving, update_info is called on the temporary history for this uid, and then the
		// activity is closed.
		HistoryTemp_db historyTemp_db = new HistoryTemp_db(this.getActivity());
		historyTemp_db.update_info(item.getUid() + "");
		this.getActivity().finish();
	}

	/**
	 * 自定义运动数据 速度，海拔，频率，心率，时间，纬度，经度，距离
	 */
	public void addSportData(String speed, String altitude, String cadence,
			String HeartRate, String SaveTime, String Latitude,
			String Longitude, String Distance) {
		// One sample in the order speed, altitude, cadence, heart rate, time, latitude, longitude,
		// distance, e.g. [9.0,35.2,150,0,120,30.000000,120.000000,400].
		String data = "[" + speed + "," + altitude + "," + cadence + ","
				+ HeartRate + "," + SaveTime + "," + Latitude + "," + Longitude
				+ "," + Distance + "]";
		sportdatas.add(data);
	}

	// Joins the samples with commas inside one more pair of brackets: samples [a] and [b] give
	// [[a],[b]], and no samples give [].
	public String sportdata() {
		String datas = "";
		for (int i = 0; i < sportdatas.size(); i++) {
			if (i == sportdatas.size() - 1) {
				datas += sportdatas.get(i);
			} else {
				datas += sportdatas.get(i) + ",";
			}
		}

		String sportdata = "[" + datas + "]";

		return sportdata;
	}

	// register BroadReceiver from context of activity.
	public void Receiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(OutdoorRunBegin);
		filter.addAction(OutdoorRunFinish);

		// Registered on the container's context; onDestroy unregisters it from that same context.
		mContext.registerReceiver(mReceiver, filter);

	}

	// action
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Each begin broadcast resets begin and starts a new timer thread; it ticks about once
			// a second until isLoadUp is set, deriving time from the wall clock so late ticks do
			// not lose seconds.
			if (action.equals(OutdoorRunBegin)) {
				new Thread() {

					public void run() {
						begin = System.currentTimeMillis();
						while (!isLoadUp) {
							try {
								sleep(1000);
								time = (int) (System.currentTimeMillis() - begin) / 1000;

								handlerTime.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			} else if (action.equals(OutdoorRunFinish)) {
				// If a reached target already started the upload, the isLoadUp check makes this
				// one do nothing.
				new UploadRecordTask().start();

			}

		}

	};

	/**
	 * 设有以下方法才能够响应marker的点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the map's default marker click handling in place.
		return false;
	}

	/**
	 * 将当前运动数据存放到临时历史记录
	 */
	public void addTempHistory() {
		// Builds the same fields as upload, but always with a local millisecond rid and is_upload
		// 1, and without any network request.
		long currentTime = System.currentTimeMillis() - time * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(currentTime);
		String datetime = formatter.format(date);
		HistoryItemEntity historyItemEntity = new HistoryItemEntity();

		if (Utility.isLogin) {
			historyItemEntity.setUid(Integer.valueOf(Utility.PERSON.getUid()));
			historyItemEntity.setUsername(Utility.PERSON.getUsername());
		} else {
			historyItemEntity.setUid(0);
			historyItemEntity.setUsername("0");
		}

		historyItemEntity.setRid(System.currentTimeMillis() + "");
		historyItemEntity.setDatetime(datetime);
		historyItemEntity.setMid(0);
		historyItemEntity.setType(SportType + "");
		historyItemEntity.setModel("0");
		historyItemEntity.setSerial("0");
		historyItemEntity.setRuntime(time);
		historyItemEntity.setDistance(distanceData);
		historyItemEntity.setCalories((int) calorie);
		historyItemEntity.setSteps(step);
		historyItemEntity.setScore("0");
		historyItemEntity.setSportData(sportdata());
		historyItemEntity.setIs_upload(1);

		HistoryTemp_db historyTemp_db = new HistoryTemp_db(mContext);
		historyTemp_db.add(historyItemEntity);

	}

	/** 画线 */
	private void drawLine() {
		// Both point lists are rebuilt from scratch through the projection on each call, so they
		// follow the current camera.
		listPoint.clear();
		listCircleDistance.clear();

		for (int i = 0; i < listCircle.size(); i++) {

			Point p = projection.toScreenLocation(listCircle.get(i));
			listCircleDistance.add(p);
		}
		xr.setCircleDistance(bitmap2, listCircleDistance);

		for (int i = 0; i < aMapLocationList.size(); i++) {
			Point p = projection.toScreenLocation(aMapLocationList.get(i));
			listPoint.add(p);
		}
		// The current zoom is passed along with the points and their index-aligned speeds.
		zoom = aMap.getCameraPosition().zoom;

		xr.setPoint(listPoint, listSpeed, zoom);

	}
}
