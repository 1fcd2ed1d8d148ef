/*
 * Plain data holder that pairs two string values, count_p and p, each with a getter and a setter.
 */
package com.car.dealer.purchase.model;

public class DymanicCount {
	private String count_p;
	private String p;
	public String getCount_p() {
		return count_p;
	}
	public void setCount_p(String count_p) {
		this.count_p = count_p;
	}
	public String getP() {
		return p;
	}
	public void setP(String p) {
		this.p = p;
	}
	
}
