/*
 * Static Android helpers with no shared state. Running services and processes are checked through
 * ActivityManager, and dialogs and toasts are shown on the given context. Date strings are
 * converted to weekday names or to another date pattern, and the screen width is read. Each date
 * method builds its own SimpleDateFormat per call, so the formatters, which are not thread-safe,
 * are never shared between threads.
 */
package com.easemob.untils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 小工具
 * 
 */
public class Tools {
	/**
	 * 判断某个Service是否已经启动
	 * 
	 * @param context
	 * @param serviceName
	 * @return
	 */
	public static boolean isWorked(Context context, String serviceName) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are fetched, so a service beyond that limit is
		// reported as not running. The match compares the full class name exactly.
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断Activity是否已经启动
	 * 
	 * @param context
	 * @param appName
	 * @return
	 */
	public static boolean isActivityWorked(Context context, String appName) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		ArrayList<ActivityManager.RunningAppProcessInfo> runningTask = (ArrayList<ActivityManager.RunningAppProcessInfo>) myManager
				.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo running : runningTask) {
			// This is a substring match, so appName "foo" also returns true for any process whose
			// name merely contains "foo".
			if (running.processName.indexOf(appName) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示对话框
	 * 
	 * @param c
	 * @param title
	 * @param msg
	 * @param neutralBtnText
	 * @param neutralBtnListen
	 */
	public static void showDialog(Context c, String title, String msg,
			String neutralBtnText, DialogInterface.OnClickListener neutralBtnListen) {
		// Only a neutral button is shown. A null listener just dismisses the dialog when the
		// button is pressed.
		new AlertDialog.Builder(c).setTitle(title).setMessage(msg)
				.setNeutralButton(neutralBtnText, neutralBtnListen).show();
	}

	/**
	 * 显示对话框
	 * 
	 * @param c
	 * @param title
	 * @param msg
	 * @param neutralBtnText
	 * @param neutralBtnListen
	 * @param negativeBtnText
	 * @param negativeBtnListen
	 */
	public static void showDialog(Context c, String title, String msg,
			String neutralBtnText, DialogInterface.OnClickListener neutralBtnListen,
			String negativeBtnText, DialogInterface.OnClickListener negativeBtnListen) {
		new AlertDialog.Builder(c)
				.setTitle(title)
				.setMessage(msg)
				.setNeutralButton(neutralBtnText, neutralBtnListen)
				.setNegativeButton(negativeBtnText, negativeBtnListen).show();
	}

	/**
	 * 显示一个短的通知
	 * 
	 * @param c
	 * @param msg
	 */
	public static void showToast(Context c, String msg) {
		// Toast display needs a thread with a Looper, normally the UI thread.
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static String showWeek(String dateString) {

		// parse(String) only needs the leading text to match, so "2015-10-11 08:00" is accepted as
		// 2015-10-11. Parsing and Calendar both use the default time zone, so the weekday is
		// consistent.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For "2015-10-11", a Sunday,
		// weekday is 1 and "星期日" is returned.
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		String returnResault="";

		// All values 1 to 7 have a case, so the empty default is only returned after a parse
		// failure.
		switch (weekday) {
			case 1:
				returnResault = "星期日";
				break;
			case 2:
				returnResault = "星期一";
				break;
			case 3:
				returnResault = "星期二";
				break;
			case 4:
				returnResault = "星期三";
				break;
			case 5:
				returnResault = "星期四";
				break;
			case 6:
				returnResault = "星期五";
				break;
			case 7:
				returnResault = "星期六";
				break;
		}
		return returnResault;
	}

	public static String showWeek1(String dateString) {

		// A time part is required here, so a date-only string such as "2015-10-11" raises
		// ParseException and the method returns "".
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		String returnResault="";

		switch (weekday) {
			case 1:
				returnResault = "星期日";
				break;
			case 2:
				returnResault = "星期一";
				break;
			case 3:
				returnResault = "星期二";
				break;
			case 4:
				returnResault = "星期三";
				break;
			case 5:
				returnResault = "星期四";
				break;
			case 6:
				returnResault = "星期五";
				break;
			case 7:
				returnResault = "星期六";
				break;
		}
		return returnResault;
	}

	/**
	 * 根据获得回价2015年10月11日返回 2015-10-11
	 */
	public static String getDateStr(String date) {
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sdformat1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		String ss = null;
		// An empty input skips parsing and returns null. A null input throws NullPointerException
		// at length().
		if (date.length() != 0) {
			try {
				date1 = sdformat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			ss = sdformat1.format(date1);
		}
		return ss;
	}

	/**
	 * 根据获得回价2015-10-11返回 2015年10月11日
	 */
	public static String SetDateStr(String date) {
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdformat1 = new SimpleDateFormat("yyyy年MM月dd日");
		Date date1 = null;
		String ss = null;
		// Same empty-input rule as getDateStr: "" returns null without any parsing.
		if (date.length() != 0) {
			try {
				date1 = sdformat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			ss = sdformat1.format(date1);
		}
		return ss;
	}

	/**
	 * 获取当前设备屏幕的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHW(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The value is in pixels and follows the current rotation, so width and height swap when
		// the device is in landscape. Only the width is returned.
		int width = display.getWidth();
		int height = display.getHeight();

		return width;
	}

}
