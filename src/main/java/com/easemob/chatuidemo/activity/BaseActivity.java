package com.easemob.chatuidemo.activity;

/**
 * 环信页面的基类
 */
public class BaseActivity extends com.car.dealer.activity.BaseActivity {
}
