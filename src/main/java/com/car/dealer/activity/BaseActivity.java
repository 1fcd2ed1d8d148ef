package com.car.dealer.activity;

import android.app.Activity;

/**
 * 大部分页面的基类
 */
public class BaseActivity extends Activity {
}
