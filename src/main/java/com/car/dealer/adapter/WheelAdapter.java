package com.car.dealer.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * Gets the item at the index, or null
	 */
	String getItem(int index);

	/**
	 * Gets the count of items
	 */
	int getItemsCount();

	/**
	 * Gets the maximum item length, -1 when unknown
	 */
	int getMaximumLength();
}
