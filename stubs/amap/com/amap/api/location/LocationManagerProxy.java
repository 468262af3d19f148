// Stands in for the AMap SDK (location): hands the fixes of android.location.LocationManager on
// as AMapLocations.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final HashMap<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		requests.put(listener, forward);
		// Fixes asked for under AMapNetwork come from Android's own network provider in this stub,
		// unlike the AMap SDK, which serves them from its own network positioning.
		manager.requestLocationUpdates(LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance, forward, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = requests.remove(listener);
		if (forward != null)
			manager.removeUpdates(forward);
	}

	public void destroy() {
		for (LocationListener forward : requests.values())
			manager.removeUpdates(forward);
		requests.clear();
	}
}
