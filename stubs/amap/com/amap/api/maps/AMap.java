// Stands in for the AMap SDK (maps): the map's state. It keeps what is set on it (read by tests
// through its public fields), moves the camera with the camera callbacks on the main looper, and
// activates the LocationSource once the my-location layer is on.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private OnCameraChangeListener cameraListener;
	OnMapTouchListener touchListener;
	private LocationSource source;

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	public int mapType = MAP_TYPE_NORMAL;
	public int myLocationType;
	public boolean myLocationEnabled;
	public MyLocationStyle myLocationStyle;
	/** The last fix the LocationSource gave the my-location layer. */
	public Location myLocation;
	public OnMarkerClickListener markerClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setLocationSource(LocationSource source) {
		this.source = source;
		if (myLocationEnabled)
			activate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		boolean was = myLocationEnabled;
		myLocationEnabled = enabled;
		if (enabled && !was)
			activate();
	}

	private void activate() {
		if (source != null)
			source.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	/** Removes the markers and lines. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		move(update.position, 0, null);
	}

	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		move(update.position, durationMs, callback);
	}

	/**
	 * The camera takes the new position at once; onCameraChange follows on the main looper, and
	 * onCameraChangeFinish and the callback's onFinish when the move's time is up.
	 */
	private void move(final CameraPosition position, long durationMs, final CancelableCallback callback) {
		camera = position;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null)
					cameraListener.onCameraChange(position);
			}
		});
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null)
					cameraListener.onCameraChangeFinish(position);
				if (callback != null)
					callback.onFinish();
			}
		}, durationMs);
	}
}
