package com.car.dealer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 小工具
 */
public class Tools extends com.easemob.untils.Tools {

	/**
	 * 显示提示信息
	 */
	public static void showMsg(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}
}
