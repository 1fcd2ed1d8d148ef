/*
 * Holds one points-history record with id, creidts_item, creidts_change and change_time, all as
 * Strings. IntegralDetailAdapter reads the last three to fill a list row, and none of them is
 * parsed here.
 */
package com.car.dealer.integral.entity;

public class IntegralDetailResultList {

	// 以下为保存词条内容的多个成员变量
	private String id;
	private String creidts_item;
	/**
	 * The change amount is kept as text, so no arithmetic is done on it in this class.
	 */
	private String creidts_change;
	private String change_time;

	/**
	 * ID
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 积分事项
	 * 
	 * @return
	 */
	public String getCreidts_item() {
		return creidts_item;
	}

	public void setCreidts_item(String creidts_item) {
		this.creidts_item = creidts_item;
	}

	/**
	 * 积分变更数量
	 * 
	 * @return
	 */
	public String getCreidts_change() {
		return creidts_change;
	}

	public void setCreidts_change(String creidts_change) {
		this.creidts_change = creidts_change;
	}

	/**
	 * 变更时间
	 * 
	 * @return
	 */
	public String getChange_time() {
		return change_time;
	}

	public void setChange_time(String change_time) {
		this.change_time = change_time;
	}

}
