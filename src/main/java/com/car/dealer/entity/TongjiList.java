/*
 * Holds one set of statistics figures. The four count fields are Strings defaulting to "0", while
 * the three ys_ figures are floats defaulting to 0.0.
 */
package com.car.dealer.entity;

public class TongjiList {

	// 以下为保存词条内容的多个成员变量
	private String publish ="0";
	private String ys ="0";
	private String kcl ="0";
	private String kcl_je ="0";
	private float ys_jyj ;
	private float ys_sgj ;
	private float ys_lr ;

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	/**
	 * getSold and setSold read and write ys. The stock accessors below likewise map onto kcl and
	 * kcl_je.
	 */
	public String getSold() {
		return ys;
	}

	public void setSold(String sold) {
		this.ys = sold;
	}

	public String getStock() {
		return kcl;
	}

	public void setStock(String stock) {
		this.kcl = stock;
	}

	public String getStockValue() {
		return kcl_je;
	}

	public void setStockValue(String stockValue) {
		this.kcl_je = stockValue;
	}

	public float getPrice_sale() {
		return ys_jyj;
	}

	/**
	 * The int argument widens to float, so for example 12 is stored and returned as 12.0.
	 */
	public void setPrice_sale(int price_sale) {
		this.ys_jyj = price_sale;
	}

	public float getPrice_cost() {
		return ys_sgj;
	}

	public void setPrice_cost(int price_cost) {
		this.ys_sgj = price_cost;
	}

	public float getGain() {
		return ys_lr;
	}

	public void setGain(int gain) {
		this.ys_lr = gain;
	}
}
