// Stand-in for ShareSDK's entry point (the SDK is not served by any registry): nothing to set up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing in this stub; ShareSDK's initSDK sets up the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
