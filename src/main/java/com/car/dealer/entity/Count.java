/*
 * Holds paging statistics as a mutable bean with plain getters and setters. count and page stay as
 * String, while limit_num and page_num are int, so callers parse or format those two themselves.
 */
package com.car.dealer.entity;

/**
 * 分页统计信息
 * 
 * page_num  每页显示数量
 * page      当前显示分页
 * count     统计总量
 * limit_num Limit sql
 */
public class Count {

	private String count;
	/**
	 * Like any int field this starts at 0 until setLimit_num is called.
	 */
	private int limit_num;
	private int page_num;
	private String page;
	/**
	 * 计数
	 * @return
	 */
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public int getLimit_num() {
		return limit_num;
	}
	public void setLimit_num(int limit_num) {
		this.limit_num = limit_num;
	}
	/**
	 * 每页显示数量
	 * @return
	 */
	public int getPage_num() {
		return page_num;
	}
	/**
	 * 每页数量
	 * @param page_num
	 */
	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
	/**
	 *  当前显示分页
	 * @return
	 */
	public String getPage() {
		return page;
	}
	/**
	 * 当前显示分页
	 * @param page
	 */
	public void setPage(String page) {
		this.page = page;
	}

}
