/*
 * Receives messages that the Yixin SDK routes to the app, with the handling inherited from
 * YixinHandlerActivity.
 */
package com.example.cardealer.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * 易信接收消息的Activity，不能改动包名
 */
public class YXEntryActivity extends YixinHandlerActivity {

	/**
	 * The body is empty, so incoming messages are accepted and ignored.
	 */
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}

}
