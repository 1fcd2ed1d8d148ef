// Stand-in for the Baidu location SDK's client: there is no location device here, so it reports no fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Empty here, so no listener is ever called; Baidu's client starts locating.
	 */
	public void start() {
	}

	public void stop() {
	}
}
