/*
 * Holds one mutable float x and y coordinate pair, overwritten in place by set.
 */
package com.sollerix.draw;

/**
 * 坐标参数
 */
public class Point {
	public float x;
	public float y;

	public void set(float X, float Y) {
		this.x = X;
		this.y = Y;
	}
}
