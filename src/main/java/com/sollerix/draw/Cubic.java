package com.sollerix.draw;

/**
 * One segment of a cubic spline: a + b·u + c·u² + d·u³ for u from 0 to 1.
 */
public class Cubic {

	float a, b, c, d;

	public Cubic(float a, float b, float c, float d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	public float eval(float u) {
		return ((d * u + c) * u + b) * u + a;
	}
}
