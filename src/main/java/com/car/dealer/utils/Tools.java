package com.car.dealer.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 小工具
 */
public class Tools extends com.easemob.untils.Tools {
	private static ProgressDialog progressDialog;

	/**
	 * 显示提示信息
	 */
	public static void showMsg(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭showProgressDialog打开的进度框
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
