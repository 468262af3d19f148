// Stands in for the AMap SDK (location): a fix handed on from android.location.LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapLocException exception = new AMapLocException();

	public AMapLocation(Location location) {
		super(location);
	}

	/** A fix from LocationManager is a good fix, so its error code is 0. */
	public AMapLocException getAMapException() {
		return exception;
	}
}
