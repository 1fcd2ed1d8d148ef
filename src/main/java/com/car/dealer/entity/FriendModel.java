/*
 * Carries one friend's display name and avatar URL as a plain bean. Both fields start null, and
 * the setters store values unchanged.
 */
package com.car.dealer.entity;

/**
 * 好友实体
 */
public class FriendModel {

	/** 好友名称 */
	private String FriendName;
	/** 头像Url */
	private String photoUrl;
	/**
	 * 好友名称
	 * @return
	 */
	public String getFriendName() {
		return FriendName;
	}
	public void setFriendName(String friendName) {
		FriendName = friendName;
	}
	/**
	 * 头像url
	 * @return
	 */
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

}
