// Stands in for the AMap SDK (maps): a marker added to the map.
package com.amap.api.maps.model;

public class Marker {

	public final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}
}
