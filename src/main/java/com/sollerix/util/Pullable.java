/*
 * Declares two checks a scrolling view answers: whether pull-up loading and pull-down refresh are
 * possible.
 */
package com.sollerix.util;

public interface Pullable {
	/** 判断是否可以上拉加载 */
	boolean canPullUp();

	/**
	 * 判断是否可以下拉刷新
	 */
	boolean canPullDown();
}
