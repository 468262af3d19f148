// Stands in for the AMap SDK (maps): icons decoded from the app's resources.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {

	/** The app's context, set by the first MapView (the SDK needs a map view before any icon). */
	public static Context context;

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId));
	}
}
