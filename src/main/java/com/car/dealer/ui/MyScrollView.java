/*
 * Subclasses ScrollView with only the XML constructor, so it behaves as a plain ScrollView.
 */
package com.car.dealer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 车辆详情页的滚动区域
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
