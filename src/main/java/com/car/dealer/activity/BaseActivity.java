package com.car.dealer.activity;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 大部分页面的基类
 */
public class BaseActivity extends Activity {
	/** 页面当前弹出的窗口 */
	public PopupWindow popupWindow;
}
