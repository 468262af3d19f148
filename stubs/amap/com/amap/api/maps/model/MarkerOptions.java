// Stands in for the AMap SDK (maps): what a marker shows and where.
package com.amap.api.maps.model;

public class MarkerOptions {

	public boolean perspective;
	public LatLng position;
	public BitmapDescriptor icon;

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
