package com.sollerix.wheel.adapters;

import android.content.Context;

/** Speeds in tenths from min to max: item i shows (min + i) / 10 with format, e.g. 15 as "1.5". */
public class SpeedWheelAdapter extends NumericWheelAdapter {

	public SpeedWheelAdapter(Context context, int min, int max, String format) {
		super(context, min, max, format);
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.format(format, (minValue + index) / 10.0);
	}
}
