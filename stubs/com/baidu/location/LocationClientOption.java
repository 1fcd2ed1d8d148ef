// Stand-in for the Baidu location SDK's request options; the stand-in client has no device to apply them to.
package com.baidu.location;

/**
 * Every setter ignores its argument here; Baidu's option keeps the values.
 */
public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float distance) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}
}
