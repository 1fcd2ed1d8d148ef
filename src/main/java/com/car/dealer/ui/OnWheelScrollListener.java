package com.car.dealer.ui;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * @param wheel
	 */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
