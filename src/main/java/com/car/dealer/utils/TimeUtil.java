/*
 * Logs milliseconds elapsed since construction under a caller's tag; every showTime measures from
 * the same start, not from the previous call.
 */
package com.car.dealer.utils;

public class TimeUtil {
	long start ,end;
	
	public TimeUtil() {
		 start = System.currentTimeMillis();
		 LogUtil.i("startTime", String.valueOf(start));
	}
	public void showTime(String tag){
		 end = System.currentTimeMillis();
		 LogUtil.i(tag, "时间差="+(end-start));
	}
	
	

}
