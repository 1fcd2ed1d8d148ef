/*
 * Static helpers for screens: toasts, a numeric input check, the year part of a date string,
 * screen height, a date picker that writes yyyy-MM-dd into a TextView, and one shared progress
 * dialog. showProgressDialog and closeProgressDialog share a single static dialog, so it must be
 * closed before a later show can create a new one for another screen.
 */
package com.car.dealer.utils;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 小工具
 */
public class Tools extends com.easemob.untils.Tools {
	/**
	 * Only one dialog exists at a time; null means none is open.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示提示信息
	 */
	public static void showMsg(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 输入框只接受数字和小数点，这里判断输入是否为数字（单独的"."不是）
	 */
	public static boolean isNumber(String text) {
		// Examples: "12", "12.", "12.5" and ".5" match; "." and "" do not.
		return text.matches("\\d+(\\.\\d*)?|\\.\\d+");
	}

	/**
	 * 出厂日期的年份部分，如"2015年6月"为"2015年"；没有"年"字的日期原样显示，没有日期时为""
	 */
	public static String year(String date) {
		if (date == null) {
			return "";
		}
		return date.indexOf("年") < 0 ? date : date.substring(0, date.indexOf("年")) + "年";
	}

	/**
	 * 屏幕高度
	 */
	public static int getHeight(Context c) {
		return c.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 选择日期，选中后以 yyyy-MM-dd 显示在 tv 中
	 */
	public static void datePicker(Context c, final TextView tv) {
		Calendar now = Calendar.getInstance();
		new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// month arrives zero-based from the picker, as Calendar.set expects, so it passes
				// through unchanged.
				picked.set(year, month, day);
				tv.setText(DateFormat(picked.getTime()));
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 日期格式化为 yyyy-MM-dd
	 */
	public static String DateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * 显示进度框，已显示时只更新文字
	 */
	public static void showProgressDialog(Context c, String msg) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(c, null, msg);
		} else {
			progressDialog.setMessage(msg);
		}
	}

	/**
	 * 关闭showProgressDialog打开的进度框
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so the next show builds a fresh dialog
		// for the caller's context.
		progressDialog = null;
	}
}
