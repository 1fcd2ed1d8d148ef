/*
 * Describes one uploaded car picture as a bean of String fields, all null until set. autoid, uid,
 * dateline, picurl, picurl_logo, order, desp and ismainpic are stored exactly as given, with no
 * parsing or validation.
 */
package com.car.dealer.entity;

public class UploadCarPicResultList {

	// 以下为保存词条内容的多个成员变量
	private String autoid;
	private String uid;
	private String dateline;
	private String picurl;
	/**
	 * order is kept as text, so nothing here compares or sorts it numerically.
	 */
	private String order;
	private String desp;
	private String picurl_logo;
	/**
	 * ismainpic is a String, not a boolean. Whatever flag text the setter receives is returned
	 * unchanged by the getter.
	 */
	private String ismainpic;

	/**
	 * 汽车源编码
	 * 
	 * @return
	 */
	public String getAutoid() {
		return autoid;
	}

	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public String getPicurl_logo() {
		return picurl_logo;
	}

	public void setPicurl_logo(String picurl_logo) {
		this.picurl_logo = picurl_logo;
	}

	public String getIsmainpic() {
		return ismainpic;
	}

	public void setIsmainpic(String ismainpic) {
		this.ismainpic = ismainpic;
	}
}
