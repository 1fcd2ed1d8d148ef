/*
 * Application object holding app-wide state: itself as a static instance, the installed version
 * name, the logged-in member, login name and password, contacts, and a list of screens to finish
 * together. onCreate sets the instance, then reads the version name and starts the image loader
 * and CityUtil's data before any screen runs; logout signs out of chat and then clears the session
 * fields.
 */
package com.easemob.chatuidemo;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.car.dealer.utils.CityUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.model.userlist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemoApplication extends Application {
	/**
	 * Set in onCreate; null before the application has been created.
	 */
	private static DemoApplication instance;
	/** 当前用户的昵称，用于离线推送 */
	public static String currentUserNick = "";
	/** 当前安装的版本名 */
	public String localVersionName;
	private String userName;
	private String password;
	private userlist user;
	private Map<String, User> contactList;
	/** 发布、修改车源的各步页面，提交成功后一起关闭 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			localVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to an empty version name when the package cannot be found.
			localVersionName = "";
		}
		// The shared image loader is initialised here, before any screen can use it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 基础数据：地区和车辆的各项代码表
		CityUtil.getProvince(this);
		CityUtil.getCarWcolor(this);
		CityUtil.getcarBsu(this);
		CityUtil.getcarUxz(this);
		CityUtil.getcarHBbz(this);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUser(userlist user) {
		this.user = user;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every registered screen, then empties the list so the next flow starts with none.
	 */
	public void exitActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public String getUserName() {
		return userName;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/** 当前登录的会员 */
	public userlist getLoginUser() {
		return user;
	}

	/**
	 * 退出登录：退出聊天服务器，清除当前会员和联系人
	 */
	public void logout() {
		EMChatManager.getInstance().logout();
		userName = null;
		password = null;
		user = null;
		contactList = null;
	}
}
