/*
 * Wraps a car lookup reply: an int response, a message and SelectCarBrandResultList rows.
 */
package com.car.dealer.entity;

import java.util.List;

public class SelectCarBrandResult {

	private int response;
	private String message;
	private List<SelectCarBrandResultList> list;

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public List<SelectCarBrandResultList> getList() {
		return list;
	}
}
