/*
 * Carries two lists of city names, tcity and ycity, plus an int id. The setters keep the list
 * references they are given, so later changes a caller makes to a passed list show through the
 * getters.
 */
package com.car.dealer.entity;

import java.util.List;

public class UploadQiugouCarResultList {

	// 以下为保存词条内容的多个成员变量
	private List<String> tcity;
	private List<String> ycity;

	private int id;

	/**
	 * 我的求购城市
	 * 
	 * @return
	 */
	public List<String> getTcity() {
		return tcity;
	}

	public void setTcity(List<String> tcity) {
		this.tcity = tcity;
	}

	/**
	 * 求多城市
	 * 
	 * @return
	 */
	public List<String> getYcity() {
		return ycity;
	}

	public void setYcity(List<String> ycity) {
		this.ycity = ycity;
	}

	/**
	 * id
	 * 
	 * @return
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
