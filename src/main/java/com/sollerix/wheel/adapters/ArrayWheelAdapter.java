package com.sollerix.wheel.adapters;

import android.content.Context;

/** One item per array element; a null element shows as empty. */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index] == null ? "" : items[index].toString();
	}
}
