// Stands in for the AMap SDK (maps): the map view, a plain view holding its AMap. It draws no
// tiles; touches go to the map's OnMapTouchListener.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class MapView extends View {

	private final AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDescriptorFactory.context = context.getApplicationContext();
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.touchListener != null)
			map.touchListener.onTouch(event);
		return true;
	}
}
