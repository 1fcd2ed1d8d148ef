// Stand-in for the Baidu location SDK's location record.
package com.baidu.location;

public class BDLocation {
	private String province;

	/**
	 * Always null in this stub, since nothing sets province; Baidu fills it from the location
	 * result.
	 */
	public String getProvince() {
		return province;
	}
}
