// Stands in for the AMap SDK (location): provider names.
package com.amap.api.location;

public class LocationProviderProxy {

	/** AMap's network positioning; LocationManagerProxy serves it from the network provider. */
	public static final String AMapNetwork = "lbs";
}
