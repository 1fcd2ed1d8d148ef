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

	public String getOld_sold() {
		return ys;
	}

	public void setOld_sold(String old_sold) {
		this.ys = old_sold;
	}

	public String getSold() {
		return kcl;
	}

	public void setSold(String sold) {
		this.kcl = sold;
	}

	public String getIsspecsale() {
		return kcl_je;
	}

	public void setIsspecsale(String isspecsale) {
		this.kcl_je = isspecsale;
	}

	public float getPrice_sale() {
		return ys_jyj;
	}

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
