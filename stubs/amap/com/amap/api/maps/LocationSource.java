// Stands in for the AMap SDK (maps): the app's source of my-location fixes, which the map
// activates once its my-location layer is on.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
