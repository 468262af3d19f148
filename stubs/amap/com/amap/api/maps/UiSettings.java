// Stands in for the AMap SDK (maps): which controls the map shows.
package com.amap.api.maps;

public class UiSettings {

	public boolean myLocationButtonEnabled, zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
