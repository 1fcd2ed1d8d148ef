/*
 * Stores one lookup row as strings. autoid, autoname and level can be rewritten in code, while
 * firstletter and img only arrive from outside.
 */
package com.car.dealer.entity;

/**
 * One row of auto/getautobrand: a brand, a series or a model. level is the depth of the row
 * (1 brand, 2 series, 3 model), which the pickers use to decide which list the next answer fills.
 */
public class SelectCarBrandResultList {

	private String autoid;
	private String autoname;
	private String firstletter;
	private String img;
	/**
	 * level is text, so a depth check is a string comparison, as in "2".equals(level), or needs
	 * parsing first.
	 */
	private String level;

	public String getAutoid() {
		return autoid;
	}

	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}

	public String getAutoname() {
		return autoname;
	}

	public void setAutoname(String autoname) {
		this.autoname = autoname;
	}

	public String getFirstletter() {
		return firstletter;
	}

	public String getImg() {
		return img;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
