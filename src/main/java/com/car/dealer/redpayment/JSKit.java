/*
 * Bridge object that lets page JavaScript call showMsg, which passes its string to the owning
 * activity's shareRedPacket.
 */
package com.car.dealer.redpayment;

import android.webkit.JavascriptInterface;

/**
 * webview js交互类
 * */
public class JSKit{

	private RobPaymentActivity activity;

	public JSKit(RobPaymentActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void showMsg(String sb){
		activity.shareRedPacket(sb);
	}
}
