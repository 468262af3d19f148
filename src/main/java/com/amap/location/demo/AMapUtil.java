package com.amap.location.demo;

import com.amap.api.maps.model.LatLng;

public class AMapUtil {

	/** The Earth's mean radius in metres. */
	private static final double EARTH_RADIUS = 6371000;

	/** Metres between two points along the great circle (haversine formula). */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		double lat1 = Math.toRadians(start.latitude), lat2 = Math.toRadians(end.latitude);
		double sinLat = Math.sin((lat2 - lat1) / 2), sinLng = Math.sin(Math.toRadians(end.longitude - start.longitude) / 2);
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}
}
