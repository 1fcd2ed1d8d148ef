/*
 * Writes integers into the private preference file "app", committing each write synchronously
 * before the call returns.
 */
package com.car.dealer.utils;

import android.content.Context;

/**
 * 偏好存储：保存整数
 */
public class SPUtil {
	private final Context context;

	public SPUtil(Context context) {
		this.context = context;
	}

	public void saveToSp(String key, int value) {
		context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
