// Stands in for the AMap SDK (location): the error state of a fix.
package com.amap.api.location;

public class AMapLocException {

	public int getErrorCode() {
		return 0;
	}
}
