// Stands in for the AMap SDK (maps): camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	static final float MAX_ZOOM = 19;

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	/** Centres the bounds and takes the largest zoom that fits them in width x height less padding on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
		double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
		double scale = Math.min((width - 2 * padding) / (east - west), (height - 2 * padding) / (south - north));
		double zoom = Math.min(MAX_ZOOM, Math.log(scale / Projection.TILE) / Math.log(2));
		double y = (north + south) / 2;
		LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))),
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraUpdate(new CameraPosition(centre, (float) zoom, 0, 0));
	}
}
