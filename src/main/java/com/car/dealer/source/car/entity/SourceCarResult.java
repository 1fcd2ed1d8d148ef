/*
 * Wraps a server reply carrying a status code, an error code, a message, a list of car listings
 * and a Count, each read and written through accessors.
 */
package com.car.dealer.source.car.entity;

import com.car.dealer.entity.Count;

import java.util.List;

/**
 * 我的店铺内 查看所有在售车源 VO
 * 
 */
public class SourceCarResult {

	private int response;
	private int error;
	private String message;
	private List<SourceCarResultList> list;
	private Count count;

	public int getResponse() {
		return response;
	}

	public void setResponse(int response) {
		this.response = response;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<SourceCarResultList> getList() {
		return list;
	}

	/**
	 * Appends to list, which has no initializer or setter here, so it must already be non-null or
	 * a NullPointerException follows.
	 */
	public void addList(SourceCarResultList list) {
		this.list.add(list);
	}

	@Override
	public String toString() {
		// Null message and list are left out, and count never appears; for example, response 1,
		// error 0 and both null give "GetCityResult [response=1, error=0, ]".
		return "GetCityResult [response=" + response + ", error=" + error
				+ ", "
				+ (message != null ? "message=" + message + ", " : "")
				+ (list != null ? "list=" + list : "") + "]";
	}

	public Count getCount() {
		return count;
	}

	public void setCount(Count count) {
		this.count = count;
	}

}
