// Stand-in for ShareSDK's Yixin callback activity: Yixin is not on this device, so no message arrives.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public abstract class YixinHandlerActivity extends Activity {
	public abstract void onReceiveMessageFromYX(YXMessage message);
}
