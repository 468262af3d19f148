/*
 * A custom LinearLayout screen for starting an outdoor workout. It shows two favourite sport
 * buttons, a "more" button, three target circles for distance, time and calories, and an AMap map
 * with the user's position and a GPS signal label. Once the map calls activate, location fixes
 * arrive in onLocationChanged(AMapLocation); each fix updates the stored accuracy, recentres the
 * camera and redraws one marker. Tapping a sport checks the GPS setting, the login flag and that
 * accuracy, then either opens a DialogUtil dialog or sends the sport code to beginHandler, which
 * starts OutdoorRunActivity with the three wheel targets. The host calls initMap and then onResume
 * before a sport is started, because onResume builds the distance wheel and registers the "rank"
 * receiver that relabels the sport buttons.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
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
import com.sollerix.util.CircleTextView;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class OutdoorSport extends LinearLayout implements View.OnClickListener,LocationSource, AMapLocationListener, AMap.CancelableCallback {
	Context context;
	View myView;
	SetupUtil setupUtil;
	CircleTextView walk;
	CircleTextView run;
	CircleTextView more;
	CircleTextView distance;
	CircleTextView minute;
	CircleTextView kcal;
	double distanceData = 0;
	int step = 0;
	private int firstSport;
	private int secondSport;

	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy mAMapLocationManager;
	ArrayList<String> textList = new ArrayList<String>();
	TextView gpssignal;
	boolean initgps = false;
	/**
	 * Accuracy of the latest successful fix in metres. It starts at 100, so a sport started before
	 * any fix counts as over 50 and goes through the OutdoorBegin dialog.
	 */
	float thecurrentAccuracy = 100;
	private rankBroadcastReceiver receiver;
	DistancePopuWindowWheel distancePopuWindowWheel;
	ClaoriesPopuWindowWheel claoriesPopuWindowWheel;
	TimerPopuWindowWheel timerPopuWindowWheel;
	Handler beginHandler;
	String unit;

	/**
	 * Only sets the focus flags. context, myView and every child view stay null on this path, so
	 * onClick, initMap and onResume rely on the attrs constructor.
	 */
	public OutdoorSport(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public OutdoorSport(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		// The view is inflated without a parent, so it has no layout params of its own; they are
		// set next so the content fills this layout.
		myView = LayoutInflater.from(context).inflate(R.layout.outdoor_sport, null);
		myView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setupUtil = new SetupUtil(context);
		addView(myView);
		// Order matters here. initData fills textList and initView finds walk and run before
		// updateUI indexes the list and sets their text.
		initData();
		initView();
		updateUI();
		beginHandler();
	}

	public void beginHandler() {
		// msg.what is the sport code from onClick (10 to 17) and is passed on as the "type" extra.
		// The three targets are read when the message is handled, so the latest wheel choices are
		// sent.
		beginHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Intent intent = new Intent(context, OutdoorRunActivity.class);
				intent.putExtra("type", msg.what);
				// getDistanceData reads the wheel that onResume creates, so a message must not
				// arrive before the first onResume.
				intent.putExtra("distanceData", getDistanceData());
				intent.putExtra("claoriesData", getClaoriesData());
				intent.putExtra("timerData", getTimerData());
				context.startActivity(intent);
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * The order of these strings defines the 1-based sport numbers used in rankstr: 1 is walk, 2
	 * is run, and so on up to 8 for mountaineering.
	 */
	private void initData() {
		textList.add(getResources().getString(R.string.walk));
		textList.add(getResources().getString(R.string.run));
		textList.add(getResources().getString(R.string.cycle));
		textList.add(getResources().getString(R.string.rollerskating));
		textList.add(getResources().getString(R.string.swimming));
		textList.add(getResources().getString(R.string.row));
		textList.add(getResources().getString(R.string.skiing));
		textList.add(getResources().getString(R.string.mountaineering));
	}

	private void initView() {
		walk = (CircleTextView) myView.findViewById(R.id.walk);
		walk.setColor(new int[] { 98, 156, 214 });
		walk.setOnClickListener(this);

		run = (CircleTextView) myView.findViewById(R.id.run);
		run.setColor(new int[] { 98, 156, 214 });
		run.setOnClickListener(this);

		more = (CircleTextView) myView.findViewById(R.id.more);
		more.setColor(new int[] { 69, 143, 15 });
		more.setOnClickListener(this);

		distance = (CircleTextView) myView.findViewById(R.id.outdoor_km);
		distance.setColor(new int[] { 207, 121, 45 });
		distance.setOnClickListener(this);

		minute = (CircleTextView) myView.findViewById(R.id.minute);
		minute.setColor(new int[] { 207, 121, 45 });
		minute.setOnClickListener(this);

		kcal = (CircleTextView) myView.findViewById(R.id.kcal);
		kcal.setColor(new int[] { 207, 121, 45 });
		kcal.setOnClickListener(this);

		// Looked up on this layout rather than myView; because myView is a child of this layout,
		// the search still reaches it.
		gpssignal = (TextView) findViewById(R.id.gpssignal);
		
		// The distance wheel is not built here. onResume builds it, because it needs the current
		// unit.
		claoriesPopuWindowWheel = new ClaoriesPopuWindowWheel(context, kcal);
		timerPopuWindowWheel = new TimerPopuWindowWheel(context, minute);
	}

	/**
	 * Each of the first two characters of rankstr is parsed as a sport number from 1 to 8. For
	 * example, "31" puts cycle on the walk button and walk on the run button. A non-digit throws
	 * NumberFormatException, and a 0 or 9 indexes outside textList.
	 */
	private void updateUI() {
		String rankstr = setupUtil.getRankstr();

		String substring1 = rankstr.substring(0, 1);
		String substring2 = rankstr.substring(1, 2);
		firstSport = Integer.parseInt(substring1);
		secondSport = Integer.parseInt(substring2);
		walk.setText(textList.get(firstSport - 1));
		run.setText(textList.get(secondSport - 1));
	}

	@Override
	public void onClick(View v) {
		if (v == walk) {
			walk.onClink();
			boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);

			if (!gpsEnabled) {
				DialogUtil.openGPS(context);
			} else {
				// With GPS on, a logged-out user gets the beginNoLogin dialog. Accuracy over 50
				// also shows OutdoorBegin, whatever the login state. Only a logged-in user with
				// accuracy of 50 or less starts at once. The code is firstSport + 9, so sport 1
				// gives 10 and sport 8 gives 17.
				if(Utility.isLogin == false)
				DialogUtil.beginNoLogin(context, beginHandler,firstSport + 10 - 1);
				if(thecurrentAccuracy > 50)
				DialogUtil.OutdoorBegin(context, beginHandler,firstSport + 10 - 1);
				else
				{
				if(Utility.isLogin == true)
				beginHandler.sendEmptyMessage(firstSport + 10 - 1);
				}
			}

		} else if (v == run) {
			run.onClink();
			boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);

			if (!gpsEnabled) {
				DialogUtil.openGPS(context);
			} else {
				// Same gating as the walk branch, using the second favourite; for example,
				// secondSport 2 sends code 11.
				if(Utility.isLogin == false)
				DialogUtil.beginNoLogin(context, beginHandler,secondSport + 10 - 1);
				if(thecurrentAccuracy > 50)
				DialogUtil.OutdoorBegin(context, beginHandler,secondSport + 10 - 1);
				else
				{	
				if(Utility.isLogin == true)
				beginHandler.sendEmptyMessage(secondSport + 10 - 1);
				}

			}
		} else if (v == more) {
			more.onClink();

			Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);

			// MoreSportActivity opens whatever the GPS setting is.
			Intent intent = new Intent(context, MoreSportActivity.class);
			context.startActivity(intent);
		} else if (v == distance) {
			distance.onClink();
			// All three wheels pop up at the bottom centre of sport_view. distancePopuWindowWheel
			// exists only after onResume has run.
			distancePopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		} else if (v == minute) {
			minute.onClink();
			timerPopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		} else if (v == kcal) {
			kcal.onClink();
			claoriesPopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 初始化AMap对象
	 */

	public void initMap(Bundle savedInstanceState) {
		mapView = (MapView) myView.findViewById(R.id.map);
		// The null check means repeated initMap calls reuse the map and run setUpMap only once
		// here. onCreate is still forwarded each time, as MapView needs its lifecycle calls.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		mapView.onCreate(savedInstanceState);
	}

	private void setUpMap() {
		// Registering this class as the location source makes the map call activate and
		// deactivate, which start and stop the AMap location requests.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// The map type is re-read from settings on every call; since onResume calls setUpMap
		// again, a changed setting takes effect on return.
		if (!setupUtil.isSatelliteMap())

			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		else
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.BLACK);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(0.1f);

		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationStyle(myLocationStyle);
	}

	public void onResume() {
		// On every resume the distance circle is reset to a "---" placeholder in the current unit.
		// A new distance wheel is also built with "Mi" or "Km", so it matches the setting.
		if (setupUtil.isEnglishUnit()) {
			distance.setText("---\n" + context.getResources().getString(R.string.mi));
			unit = "Mi";
		}
		else
		{
			distance.setText("---\n" + context.getResources().getString(R.string.km));
			unit = "Km";
		}

		distancePopuWindowWheel = new DistancePopuWindowWheel(context, distance, unit);
		mapView.onResume();
		setUpMap();
		// The receiver of the last resume is let go first, so one stays registered however often this resumes.
		if (receiver != null)
			context.unregisterReceiver(receiver);
		receiver = new rankBroadcastReceiver();
		IntentFilter filter = new IntentFilter("rank");
		context.registerReceiver(receiver, filter);
	}

	public void onPause() {
		mapView.onPause();
	}

	protected void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	protected void onDestroy() {
		deactivate();
		mapView.onDestroy();

		// Unregisters the receiver registered by the last onResume.
		context.unregisterReceiver(receiver);
	}


	/**
	 * On each "rank" broadcast, re-reads rankstr and relabels the two favourite sport buttons.
	 */
	public class rankBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI();
		}

	}

	/**
	 * This method and the three that follow come from the Location listener interface and do
	 * nothing here; fixes are handled only in the AMapLocation overload.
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
		// Fixes with a non-zero error code are ignored entirely, so the previous accuracy and
		// label stay in place.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
		
			thecurrentAccuracy = amapLocation.getAccuracy();
			// Example accuracies: 12 shows Strong, 22 shows Medium and 45 shows Weak. An accuracy
			// of exactly 30 matches no branch, so the label keeps its earlier text.
			if (amapLocation.getAccuracy() < 15)
				gpssignal.setText(getResources().getString(R.string.GPS_signal_Strong));
			else if (amapLocation.getAccuracy() < 30)
				gpssignal.setText(getResources().getString(R.string.GPS_signal_Medium));
			else if (amapLocation.getAccuracy() > 30)
				gpssignal.setText(getResources().getString(R.string.GPS_signal_Weak));

			// Clearing first removes the previous fix's marker, so only the newest position is
			// drawn.
			aMap.clear();// 清理掉地图上所有覆盖物
			// Centres on the fix at zoom 15 with no tilt or bearing, animating over 1000 ms.
			// onCancel and onFinish are empty, so the callback has no effect.
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 15, 0, 0)),
					this);

			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			LatLng position = new LatLng(geoLat, geoLng);

			FloowMark(position);
		}

	}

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
	 * Marks the position with the same ic_location icon used for the location style.
	 */
	private void FloowMark(LatLng latlng) {

		aMap.addMarker(new MarkerOptions().perspective(false).position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)));
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(context);
			// Requests network-based AMap fixes at most every 2000 ms or every 10 m. The null
			// guard keeps a second activate from creating another manager while one is live.
			mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 10, this);// 第三个参数为最小距离，也就是每隔10米获取一次位置
		}
	}

	/**
	 * 定位停止,需要手动调用
	 */
	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Reset to null so that the next activate builds a fresh manager.
		mAMapLocationManager = null;
	}

	/**
	 * These getters return each wheel's current selection; the distance one needs onResume to have
	 * run.
	 */
	public int getDistanceData() {
		return distancePopuWindowWheel.getData();
	}

	public int getClaoriesData() {
		return claoriesPopuWindowWheel.getData();
	}

	public int getTimerData() {
		return timerPopuWindowWheel.getData();
	}

}
