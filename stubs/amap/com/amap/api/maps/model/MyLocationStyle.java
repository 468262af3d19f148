// Stands in for the AMap SDK (maps): how the my-location dot and its accuracy circle look.
package com.amap.api.maps.model;

public class MyLocationStyle {

	public BitmapDescriptor icon;
	public int strokeColor;
	public int radiusFillColor;
	public float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
