/*
 * Shows one saved outdoor workout. It reads the record from the hosting activity's intent, fills
 * the summary texts and the chart, and draws the recorded track over an AMap map. onCreateView
 * sets up the views and the map, then parses the sample string on a background thread in outDoor.
 * Back on the main thread, drawPolyLine builds the track, lap points and start and end marks. The
 * parsed samples, the position list and the speed list are shared fields; drawLine projects them
 * to screen points for the Rendering view after parsing and again on every camera change.
 */
package com.sollerix.history;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.location.demo.AMapUtil;
import com.sollerix.custom.Rendering;
import com.sollerix.draw.Filtering;
import com.sollerix.draw.HistoryItemOutdoorDraw;
import com.sollerix.sport.RuningUtil;
import com.sollerix.util.HHMMSS;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * DefaultLocale is suppressed because several String.format calls below format with the device
 * locale.
 */
@SuppressLint("DefaultLocale")
public class HistoryOutdoorSportFragment extends Fragment implements AMap.CancelableCallback,AMap.OnMarkerClickListener{
	private View myView;
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	private Rendering xr;
	
	/**
	 * Bitmaps handed to the Rendering view: the start icon, the end icon, and bitmap2, the icon
	 * drawn at each lap point.
	 */
	private Bitmap mBeginMark;
	private Bitmap mFloowMark;
	private Bitmap bitmap2;
	/**
	 * Fetched in init and reused by drawLine for every screen projection.
	 */
	private Projection projection;
	/**
	 * Camera zoom read in drawLine and passed to the Rendering view with the points.
	 */
	private float zoom;
	
	private LinearLayout topLayout;
	
	HistoryItemEntity itemEntity;
	/**
	 * Running track length in whole metres, summed in drawPolyLine and reset in onCreateView
	 * before parsing.
	 */
	int distanceData;
	TextView nickname , signature , distance , timer , pace , speed , calories , steps , maxSpeed , step_minute;
	ImageView username_photo;
	HistoryItemOutdoorDraw historyItemOutdoorDraw;
	/**
	 * Per-sample coordinates taken from itemData in outDoor, filtered, then written back; entries
	 * stay 0 for samples without a position.
	 */
	float[] latitudes;
	float[] longitudes;
	/**
	 * One float array per parsed sample: field 0 is the speed, field 4 the offset added to the
	 * start time, and fields 5 and 6 latitude and longitude.
	 */
	List<float[]> itemData = new ArrayList<float[]>();
	
	ArrayList<Point> listPoint = new ArrayList<Point>();//所有线点
	ArrayList<Float> listSpeed_real = new ArrayList<Float>();//实际速度
	/**
	 * Filled in outDoor as field 0 divided by 3.6 and passed with listPoint to the Rendering view.
	 */
	ArrayList<Float> listSpeed = new ArrayList<Float>();//有效速度
	
	SetupUtil setupUtil;
	TextView distance_unit,pace_unit,speed_unit,maxSpeed_unit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.history_item_outdoor_sport_fragment, null);
		setupUtil=new SetupUtil(getActivity());
		xr = (Rendering)myView.findViewById(R.id.drawline_type);
		
		topLayout = (LinearLayout) myView.findViewById(R.id.history_item_outdoor_sport_fragment_toplayout);
		topLayout.setFocusable(true);
		topLayout.setFocusableInTouchMode(true);
		topLayout.requestFocus();
		
		// The record comes from the hosting activity's intent under "data", and every later step
		// reads it.
		itemEntity = (HistoryItemEntity) getActivity().getIntent().getSerializableExtra("data");
		
		// Both branches give the chart the same kilometre-based distance and average speed; only
		// the label texts differ. For example, 5000 m in 1800 s gives 5.0 and 10.0.
		if(setupUtil.isEnglishUnit()){
		historyItemOutdoorDraw = (HistoryItemOutdoorDraw)myView.findViewById(R.id.historyItemOutdoorDraw);
		
		historyItemOutdoorDraw.setLeftTopText(getResources().getString(R.string.speed_mi_hour_unit));
		historyItemOutdoorDraw.setLeftbottomText(getResources().getString(R.string.mi));
		historyItemOutdoorDraw.setRightTopText(getResources().getString(R.string.altitude_meter_unit));
		historyItemOutdoorDraw.setMidTopText(getResources().getString(R.string.cadence_step_minute_unit));
		
		// Locale.US keeps a decimal point in the formatted text, so Float.valueOf can parse it
		// back; the round trip rounds each value to two decimals.
		historyItemOutdoorDraw.initOutdoorData(Float.valueOf(String.format(Locale.US, "%.2f",(itemEntity.getShowDistance() / 1000f))), itemEntity.getSportData(), Float.valueOf(String.format(Locale.US, "%.2f",(itemEntity.getShowDistance() / 1000f) / (itemEntity.getRuntime() / 3600f))));
		historyItemOutdoorDraw.initData();
		}else{
			historyItemOutdoorDraw = (HistoryItemOutdoorDraw)myView.findViewById(R.id.historyItemOutdoorDraw);
			historyItemOutdoorDraw.setLeftTopText(getResources().getString(R.string.speed_km_hour_unit));
			historyItemOutdoorDraw.setLeftbottomText(getResources().getString(R.string.km));
			historyItemOutdoorDraw.setRightTopText(getResources().getString(R.string.altitude_meter_unit));
			historyItemOutdoorDraw.setMidTopText(getResources().getString(R.string.cadence_step_minute_unit));
			
			historyItemOutdoorDraw.initOutdoorData(Float.valueOf(String.format(Locale.US, "%.2f",(itemEntity.getShowDistance() / 1000f))), itemEntity.getSportData(), Float.valueOf(String.format(Locale.US, "%.2f",(itemEntity.getShowDistance() / 1000f) / (itemEntity.getRuntime() / 3600f))));
			historyItemOutdoorDraw.initData();
			}
		//实例化控件
		distance_unit=(TextView) myView.findViewById(R.id.distance_item_unit);
		pace_unit=(TextView) myView.findViewById(R.id.pace_item_unit);
		speed_unit=(TextView) myView.findViewById(R.id.speed_item_unit);
		maxSpeed_unit = (TextView) myView.findViewById(R.id.maxSpeed_item_unit);
		// In English units only the unit labels change; the numbers below are still computed from
		// metres and seconds.
		if(setupUtil.isEnglishUnit()){
			distance_unit.setText(getResources().getString(R.string.mi));
			pace_unit.setText(getResources().getString(R.string.pace_mi_unit));
			speed_unit.setText(getResources().getString(R.string.mi_hour_unit));
			maxSpeed_unit.setText(getResources().getString(R.string.mi_hour_unit));
		}
		
		mapView = (MapView) myView.findViewById(R.id.map);
		// The map view must get its saved state here, before init reads its map.
		mapView.onCreate(savedInstanceState);
		
		//昵称
		nickname = (TextView) myView.findViewById(R.id.nickname);
		if(Utility.isLogin){
			nickname.setText(Utility.PERSON.getNickname());
		}else{
			nickname.setText(getResources().getString(R.string.guest));
		}
		//信息
		signature = (TextView) myView.findViewById(R.id.signature);
		// Type codes 10 to 17 pick the activity word; any other code leaves the signature text as
		// laid out.
		if("11".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.run) + ":");
		}else if("10".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.walk) + ":");
		}else if("12".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.cycle) + ":");
		}else if("13".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.rollerskating) + ":");
		}else if("16".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.skiing) + ":");
		}else if("17".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.mountaineering) + ":");
		}else if("15".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.row) + ":");
		}else if("14".equals(itemEntity.getType())){
			signature.setText(itemEntity.getDatetime() + " " + getResources().getString(R.string.usedSolleRix_start) + getResources().getString(R.string.swimming) + ":");
		}
		
		//距离
		distance = (TextView) myView.findViewById(R.id.distance);
		// Kilometres with two decimals, formatted in the device locale.
		distance.setText(String.format("%.2f",(itemEntity.getShowDistance() / 1000f)));
		//时间
		timer = (TextView) myView.findViewById(R.id.timer);
		timer.setText(RuningUtil.secToTime(itemEntity.getRuntime()) + "");
		//配速
		pace = (TextView) myView.findViewById(R.id.pace);
		// Seconds per kilometre: 1800 s over 5000 m gives (int)(1800 / 5.0) = 360, which
		// paceToTime formats.
		pace.setText(RuningUtil.paceToTime((int) (itemEntity.getRuntime() / (itemEntity.getShowDistance() / 1000f))) + "");
		//速度
		speed = (TextView) myView.findViewById(R.id.speed);
		// Average speed in km/h: kilometres divided by hours.
		speed.setText(String.format("%.2f",(itemEntity.getShowDistance() / 1000f) / (itemEntity.getRuntime() / 3600f)));
		//卡路里
		calories = (TextView) myView.findViewById(R.id.calories);
		calories.setText(itemEntity.getCalories() + "");
		//步数
		steps = (TextView) myView.findViewById(R.id.steps);
		steps.setText(itemEntity.getSteps() + "");
		//最快速度
		maxSpeed = (TextView) myView.findViewById(R.id.maxSpeed);
		// The sample string is parsed a second time here, on the main thread, separately from
		// outDoor.
		maxSpeed.setText(fastestSpeed(getData(itemEntity.getSportData())) + "");
		//步频
		step_minute = (TextView) myView.findViewById(R.id.step_minute);
		// Steps per minute: 5400 steps in 1800 s gives 5400 / 30.0 = 180.
		step_minute.setText((int)(itemEntity.getSteps() / (itemEntity.getRuntime() / 60.0)) + "");
		//图片
		username_photo = (ImageView) myView.findViewById(R.id.username_photo);
		if(Utility.isLogin){
			username_photo.setImageBitmap(Utility.PERSON.getPhoto_bitmap());
		}else{
			username_photo.setImageResource(R.drawable.usericon2x);
		}
		
		// init assigns aMap and projection, so it must run before the camera listener below and
		// before drawLine.
		init();
		
		// A view made again for this fragment parses and draws the track afresh.
		itemData.clear();
		listSpeed.clear();
		LinelatLngs.clear();
		distanceData = 0;
		//画图
		new AsyncTask<String, String, String>() {
	        @Override  
	        protected String doInBackground(String... params) {  
	        	// Runs on a background thread and fills itemData and listSpeed before
	        	// onPostExecute reads them.
	        	outDoor();
	            return null;  
	        }  
	          
	        @Override  
	        protected void onPostExecute(String result) {  
				// The marks and the camera are set on the main thread. The track is drawn only with
				// more than two samples and when the first sample has exactly 8 fields; otherwise
				// LinelatLngs stays empty while listSpeed is filled.
				if(itemData.size() > 2 && itemData.get(0).length == 8){//有效数据
				drawPolyLine(itemData);
				}
	        	drawLine();
	        }  
		}.execute(); 
		
		// Each camera move re-projects the points so the Rendering overlay follows the map;
		// nothing is drawn until parsing has produced speeds.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				if(listSpeed.size() >= 1){
					drawLine();
				}
			}
			
			@Override
			public void onCameraChange(CameraPosition arg0) {
				if(listSpeed.size() >= 1){
				drawLine();
				}
			}
		});
		
		return myView;
	}
	
	/**
	 * Hides the root view while the fragment's menu is hidden and shows it again when it is
	 * visible; before the view exists only the superclass call runs.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		if (menuVisibile != false) {
			if (getView() != null) {
				this.getView().setVisibility(View.VISIBLE);
			}
		} else {
			if (getView() != null) {
				this.getView().setVisibility(View.GONE);
			}
			return;
		}
	}
	
	List<LatLng> LinelatLngs = new ArrayList<LatLng>();
	int circleDistance = 1000;
	ArrayList<LatLng> listCircle = new ArrayList<LatLng>();
	ArrayList<Point> listCircleDistance = new ArrayList<Point>();
	
	/**
	 * Parses the record's sample string into itemData and listSpeed. For example,
	 * "[7.2,0,0,0,30,22.5,113.9,0],[3.6,..." splits on ",[" into one piece per sample. Each piece
	 * is split on commas and stripped of brackets before Float.valueOf, so a non-numeric field
	 * throws NumberFormatException.
	 */
	public void outDoor() {
		String sportData = itemEntity.getSportData();
		// Parsing runs only for a string that isn't the literal "null" and has at least five
		// characters; otherwise itemData stays empty and no track is drawn.
		if ((sportData == null || !"null".equals(sportData)) && sportData.length() >= 5) {
			String[] sports = sportData.split(",\\[");
			for (int i = 0; i < sports.length; i++) {
				String[] itemSports = sports[i].split(",");
				float[] tempData = new float[itemSports.length];
				for (int j = 0; j < itemSports.length; j++) {
					tempData[j] = Float.valueOf(itemSports[j].replaceAll(
							"\\[", "").replaceAll("\\]", ""));
				}
				itemData.add(tempData);
			}
			latitudes = new float[itemData.size()];
			longitudes = new float[itemData.size()];
			
			for (int k = 0; k < itemData.size(); k++) {
				// Older samples of two fields have no position.
				if (itemData.get(k).length > 6) {
					latitudes[k] = itemData.get(k)[5];
					longitudes[k] = itemData.get(k)[6];
				}
				// Converts km/h to m/s: 7.2 becomes 2.0. Every sample adds a speed, whether or not
				// it has a position.
				listSpeed.add(itemData.get(k)[0] / 3.6f);
			}
			
			//曲线滤波
			Filtering f = new Filtering();
			// Each coordinate series is handed to quadratic with its length, and the same arrays
			// are then copied back into fields 5 and 6, so later steps see the filtered positions.
			f.quadratic(latitudes, latitudes.length);
			f.quadratic(longitudes, longitudes.length);
			for (int k = 0; k < itemData.size(); k++) {
				if (itemData.get(k).length > 6) {
					itemData.get(k)[5] = latitudes[k];
					itemData.get(k)[6] = longitudes[k];
				}
			}
			
		}
	}
	
	private void init() {
		// The map and its projection are fetched once for each map view, and drawLine reuses this
		// projection.
		if (aMap != mapView.getMap()) {
			// setUpMap installs styles and listeners, so it runs only when a new map is taken.
			aMap = mapView.getMap();
			projection=aMap.getProjection();
			setUpMap();
		}
	}
	
	/**
	 * Turns off the location and zoom buttons, shows the user's location with a custom icon and
	 * circle style, and picks the base map from the satellite setting.
	 */
	private void setUpMap() {
		// 自定义系统定位小蓝点
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		//设置地图模式
		if(!setupUtil.isSatelliteMap()){
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}else{
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.getUiSettings().setZoomControlsEnabled(false); // 地图右下角的缩放按钮
		aMap.setMyLocationStyle(myLocationStyle);
		// Marker clicks go to onMarkerClick below.
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			// Runs on every touch of the map, so each gesture reaches the map rather than the
			// parent.
			@Override
			public void onTouch(MotionEvent arg0) {
				// mapView 也是布局 因为只有Viewpager 才可以拦截的
				mapView.getParent().requestDisallowInterceptTouchEvent(true);
			}
		});
	}
	
	/**
	 * MapView must receive the fragment's lifecycle calls; each override below forwards after the
	 * superclass call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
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
	
	
	/**
	 * 画图
	 * */
	
	public void drawPolyLine(List<float[]> itemData) {

		// Runs on the main thread after outDoor, only with more than two samples of eight fields.
		// It walks consecutive positions, adding each segment length both to distanceData and to a
		// lap counter, and records a lap point whenever the counter reaches circleDistance. It
		// then builds the full position list, sets the start and end icons and fits the camera.
		List<Object[]> CirclelatLngs = new ArrayList<Object[]>();//圈点
		float tempDistanceData = 0f;
 		// distanceData is an int, so the compound assignment drops the fraction at each step: 0 +
 		// 650.7 stores 650.
 		for (int i = 1; i < itemData.size(); i++) {
			LatLng latLng1 = new LatLng(itemData.get(i - 1)[5],itemData.get(i - 1)[6]);
			LatLng latLng2 = new LatLng(itemData.get(i)[5],itemData.get(i)[6]);
			//实际公里
			distanceData += AMapUtil.calculateLineDistance(latLng1, latLng2);
			//圈公里
			tempDistanceData += AMapUtil.calculateLineDistance(latLng1, latLng2);
			// The counter is reset to 0 rather than reduced by 1000, so overshoot is dropped. With
			// 600 m segments the second step reaches 1200 and adds a lap point, and the next one
			// comes at 2400 m in total, not 2000.
			if(tempDistanceData >= circleDistance){
				tempDistanceData = 0f;
				Object[] obj =new Object[3];
				obj[0] = latLng2;
				// The label uses the running total: a distanceData of 1200 gives "1.2 km".
				obj[1] = String.format("%.1f",(distanceData / 1000f)) + " km";
				// The clock time adds this sample's field 4, as whole seconds, to the record's
				// start time; only the position is carried into listCircle.
				String markTime = HHMMSS.AdditionTime(itemEntity.getDatetime(),(int) itemData.get(i)[4]);
				obj[2]=markTime;
				CirclelatLngs.add(obj);
				}
			}
 		for (int i = 0; i < itemData.size(); i++) {
			LatLng latLng1 = new LatLng(itemData.get(i)[5],itemData.get(i)[6]);
 			LinelatLngs.add(latLng1);
 			}
 		listCircle.clear();
 		
		// The location icon is reused as the lap marker bitmap.
		BitmapDescriptor mDescriptor = BitmapDescriptorFactory
		.fromResource(R.drawable.ic_location);
		bitmap2 = mDescriptor.getBitmap();
 		
		for (int i = 0; i < CirclelatLngs.size(); i++) {
			listCircle.add((LatLng) CirclelatLngs.get(i)[0]);
 		}
		
		LatLng latLng = new LatLng(itemData.get(0)[5], itemData.get(0)[6]);
		// An empty type is passed as -1; a type that isn't a number makes Integer.valueOf throw.
		setBeginImage(latLng,"".equals(itemEntity.getType()) ? -1 : Integer.valueOf(itemEntity.getType()), getResources().getString(R.string.start_zero), HHMMSS.AdditionTime(itemEntity.getDatetime(), 0));
		// The last sample's field 4 gives the offset for the end time.
		float runtime = itemData.get(itemData.size()-1)[4];
		LatLng latLng3 = new LatLng(itemData.get(itemData.size() - 1)[5], itemData.get(itemData.size() - 1)[6]);
		setEndImage(latLng3, getResources().getString(R.string.end), HHMMSS.AdditionTime(itemEntity.getDatetime(), (int) runtime));
		
		if (!LinelatLngs.equals("") && LinelatLngs.size() != 0) {
			setCenter(LinelatLngs);
		}

	}
	
	/**
	 * Empty: required by AMap.CancelableCallback. The camera move in setCenter passes no callback.
	 */
	@Override
	public void onCancel() {
		
	}
	
	@Override
	public void onFinish() {
	}
	
	/**
	 * 设置起点标记图片
	 */
	private void setBeginImage(LatLng latLng,int SportType, String title, String time) {
		// Only walking, running and cycling set a start icon on the Rendering view; for any other
		// type no start bitmap is set here.
		if (SportType == Utility.SPORT_WALK) {
			BitmapDescriptor descriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.walk_small);
			mBeginMark = descriptor.getBitmap();
			xr.setBeginMark(mBeginMark);
		} 
		else if (SportType == Utility.SPORT_RUN) {
			BitmapDescriptor descriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.running_small);
			mBeginMark = descriptor.getBitmap();
			xr.setBeginMark(mBeginMark);
		}else if (SportType == Utility.SPORT_RIDE) {
			BitmapDescriptor descriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.cycle_small);
			mBeginMark = descriptor.getBitmap();
			xr.setBeginMark(mBeginMark);
		}
	}

	/**
	 * The end icon is the same for every sport type.
	 */
	private void setEndImage(LatLng latLng, String title, String time) {
		BitmapDescriptor descriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_end);
		mFloowMark = descriptor.getBitmap();
		xr.setFloowMark(mFloowMark);
	}

	/**
	 * Returning false leaves the click to the map's default handling.
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}
	
	/****
	 * 获取所有的数据
	 * ***/
	public List<float[]> getData(String sportData) {
		// Uses the same parsing as outDoor, but returns a new list and changes no fields; for
		// "null" or an empty string it returns null.
		List<float[]> items = null;
		if (sportData.equals("null") || sportData.equals("")) {
		} else {
			items = new ArrayList<float[]>();
			String[] sports = sportData.split(",\\[");
			for (int i = 0; i < sports.length; i++) {
				String[] itemSports = sports[i].split(",");
				float[] tempData = new float[itemSports.length];
				for (int j = 0; j < itemSports.length; j++) {
					tempData[j] = Float.valueOf(itemSports[j].replaceAll("\\[", "").replaceAll("\\]", ""));
				}
				items.add(tempData);
			}
		}
		return  items;
	}
	
	/****
	 * 获取最快速度
	 * ***/
	public String fastestSpeed(List<float[]> datas){
		// Takes field 0 of every sample, passes the series to Filtering.linear and reports the
		// largest resulting value with two decimals. With a null or empty list it falls back to
		// the average speed, distance over runtime in km/h.
		if(datas != null && datas.size() != 0){
		float[] speedDatas = new float[datas.size()];
		boolean isNewVersion;

		for(int i = 0; i < datas.size(); i++){
			// Field 0 is read from every sample, so each sample needs at least one field.
			speedDatas[i] =  datas.get(i)[0];
		}
		Filtering f = new Filtering();
		f.linear(speedDatas, speedDatas.length);
		
		List<Float> speedDatasList = new ArrayList<Float>();
		for(int i = 0; i < datas.size(); i++){
			speedDatasList.add(speedDatas[i]);
		}
		
		// Sorted then reversed, element 0 is the highest smoothed speed.
		Collections.sort(speedDatasList);
		// After sorting and reversing, element 0 is the highest filtered value.
		Collections.reverse(speedDatasList);
		String maxSpeed = "0";
		if(speedDatasList.size() > 0){
			
			// The first sample's length alone decides the format for the whole list: exactly two
			// fields means the value is divided by 10, so a top of 123 gives "12.30".
			if(datas.get(0).length == 2){
				isNewVersion = false;
			}else{
				isNewVersion = true;
			}
		
			if(isNewVersion){
				maxSpeed = String.format("%.2f",speedDatasList.get(0));
			}else{
				maxSpeed = String.format("%.2f",(speedDatasList.get(0) / 10f));
			}
			return maxSpeed + "";
		}
		
		return "0";
		}else{
			return String.format("%.2f",(itemEntity.getShowDistance() / 1000f) / (itemEntity.getRuntime() / 3600f));
		}
	}
	
	/****
	 * 地图标点居中
	 * ***/
	public void setCenter(List<LatLng> latLngs) {
		// Fits the camera to the box around all given points.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// An empty list leaves the camera where it is.
		if (latLngs.size() > 0 && latLngs != null) {
			for (LatLng latLng : latLngs) {
				builder.include(latLng);
			}
			LatLngBounds bounds = builder.build();
			// In this call the bounds are fitted into a 350 by 350 pixel area with 15 pixels of
			// padding.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350, 350, 15));
		}
	}
	    
	 /**
	  * Rebuilds the screen points from scratch on each call. Lap positions go first, handed with
	  * bitmap2 to the Rendering view, then every track position, handed with listSpeed and the
	  * current zoom. It uses the projection cached in init.
	  */
	 private void drawLine() {
			listCircleDistance.clear();
			listPoint.clear();
			
			for(int i = 0; i < listCircle.size(); i++){
				Point point = projection.toScreenLocation(listCircle.get(i));
				listCircleDistance.add(point);
			}
			//传入所有距离点
			xr.setCircleDistance(bitmap2, listCircleDistance);
			
			for(int i = 0; i < LinelatLngs.size(); i++){
  				Point point = projection.toScreenLocation(LinelatLngs.get(i));
 				listPoint.add(point);
            }
			// The zoom is read at each call, so the Rendering view gets the value for the camera
			// position just reached.
			zoom = aMap.getCameraPosition().zoom;
			xr.setPoint(listPoint,listSpeed,zoom);
 	 }
}
