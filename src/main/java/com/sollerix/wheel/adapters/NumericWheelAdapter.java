/*
 * A wheel adapter over an inclusive integer range. SpeedWheelAdapter, in the same package, reads
 * these fields directly.
 */
package com.sollerix.wheel.adapters;

import android.content.Context;

/** Items minValue..maxValue; item i is minValue + i, printed with format when one is given. */
public class NumericWheelAdapter implements WheelViewAdapter {
	int minValue, maxValue;
	String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Inclusive: 60 to 250 gives 191 items, and a maxValue below minValue gives a count of
		// zero or less.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		// format receives an int here, so it needs an integer conversion such as %d.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
