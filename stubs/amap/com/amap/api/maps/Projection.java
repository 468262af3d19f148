// Stands in for the AMap SDK (maps): screen points of the map's current camera, by Web Mercator
// (a world 256 * 2^zoom pixels wide) with the camera's target at the map view's centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

	static final int TILE = 256;
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng point) {
		CameraPosition camera = map.getCameraPosition();
		double size = TILE * Math.pow(2, camera.zoom);
		return new Point(
				(int) Math.round((x(point.longitude) - x(camera.target.longitude)) * size) + map.view.getWidth() / 2,
				(int) Math.round((y(point.latitude) - y(camera.target.latitude)) * size) + map.view.getHeight() / 2);
	}

	/** Mercator x in 0..1 from the antimeridian eastwards. */
	static double x(double longitude) {
		return longitude / 360 + 0.5;
	}

	/** Mercator y in 0..1 from the north. */
	static double y(double latitude) {
		double lat = Math.toRadians(latitude);
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}
}
