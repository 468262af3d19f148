package com.sollerix.wheel.adapters;

import android.content.Context;

/** Speeds in tenths from min to max: item i shows (min + i) / 10 with format, e.g. 15 as "1.5". */
public class SpeedWheelAdapter implements WheelViewAdapter {
	private int min, max;
	private String format;

	public SpeedWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.format(format, (min + index) / 10.0);
	}
}
