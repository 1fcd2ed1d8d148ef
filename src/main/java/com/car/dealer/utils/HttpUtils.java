/*
 * Returns true when the active network is connected or still connecting, false when there is none;
 * the ConnectivityManager comes from getSystemService inherited through BaseActivity.
 */
package com.car.dealer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.car.dealer.activity.BaseActivity;

public class HttpUtils extends BaseActivity {

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	
}
